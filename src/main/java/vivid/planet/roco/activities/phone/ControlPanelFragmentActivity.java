/*
 * Hosts the phone loco control panel: it puts a ControlPanelFragment in a placeholder, reselects
 * the last driven loco from a saved setting, and wires a StatusBar below it. When the fragment
 * reports onCleared, the activity hands over to ControlsFragmentActivity, and navigatingAway keeps
 * the keep-alive thread running across that switch. onPause saves the selected loco id and
 * unsubscribes the fragment and status bar from the central. onResume clears the flag and runs
 * ControlPanelRefreshRunnable on a worker thread. Feedback packets go to a dispatch result
 * display, and entered text opens VideoStreamActivity.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import vivid.planet.roco.KeepAliveThread;
import vivid.planet.roco.NumberFieldValidator;
import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.RocoCentralManagerActivity;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.fragments.ControlPanelFragment;
import vivid.planet.roco.fragments.StatusListener;
import vivid.planet.roco.views.StatusBar;

public class ControlPanelFragmentActivity extends RocoCentralManagerActivity implements StatusListener {

    ControlPanelFragment controlPanelFragment;
    StatusBar statusBar;
    /**
     * Settings key under which onPause stores the selected loco id as a decimal string and
     * onCreate reads it back; for example, id 12 is stored as "12".
     */
    static public String locoStateKey = "phone_loco_state";

    // whether we're on the way to the controls activity,
    // so we don't stop the keep-alive
    boolean navigatingAway = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // go fullscreen
        getWindow().setFlags ( WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.act_control_loco_panel);

        // A new fragment is built and configured before it is added, so a restored loco selection is
        // in place before it attaches.
        controlPanelFragment = (ControlPanelFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_control_loco_panel_controlpanel_fragment_placeholder);
        // After a configuration change the fragment manager already holds the fragment, so
        // restored is true and the fragment must not be added a second time. The listener and
        // callbacks are still set, because they must point at this new activity instance.
        boolean restored = controlPanelFragment != null;
        if (!restored) {
            controlPanelFragment = new ControlPanelFragment();
        }
        controlPanelFragment.setListener(this);
        // These callbacks show or hide the status bar's dispatch area. statusBar is assigned only
        // further down, which is why ControlPanelStatusListener checks it for null.
        controlPanelFragment.setCallbacks(new ControlPanelStatusListener(ControlPanelFragmentActivity.this));

        String storedLocoState = GlobalData.getInstance(ControlPanelFragmentActivity.this).loadSetting(locoStateKey);

        // A missing or empty setting means no loco was saved. Only a non-empty value is parsed, so
        // "12" becomes 12.
        if (storedLocoState != null && !storedLocoState.equals("")) {
            // The id is selected only if it still resolves to a train, so a loco deleted since the
            // last session leaves the panel with no selection.
            if (GlobalData.getInstance(ControlPanelFragmentActivity.this).findTrain(Integer.valueOf(storedLocoState)) != null) {
                controlPanelFragment.selectLocoById(Integer.valueOf(storedLocoState));
            }
        }

        if (!restored) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.c_act_control_loco_panel_controlpanel_fragment_placeholder, controlPanelFragment);
            ft.commit();
        }

        statusBar = (StatusBar) findViewById(R.id.c_act_control_loco_panel_statusbar);
        // Taps on the status bar's dispatch control are handled by ControlPanelTouchListener,
        // which is bound to this activity.
        statusBar.setDispatchListener(new ControlPanelTouchListener(this));

        // Registers the status bar as this activity's listener with the inherited central manager.
        this.setListener(statusBar);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // if there is a loco selected, save its id
        if (controlPanelFragment != null && controlPanelFragment.getStatus() != null) {
            // getStatus() is null when no loco is selected; in that case the id saved earlier is
            // left as it is rather than cleared.
            GlobalData.getInstance(ControlPanelFragmentActivity.this).saveSetting(locoStateKey, String.valueOf(controlPanelFragment.getStatus().getId()));
        }

        // stop listening to the keep-alive
        KeepAliveThread.getInstance().setListener(null);

        // unsubscribe the fragment and the status bar from the central
        RocoCentral instance = RocoCentral.getInstance(false);
        // getInstance(false) can yield null, as the check shows, and then there is nothing to
        // unsubscribe from. Both the fragment and the status bar lose their observer and their
        // connection listener registrations.
        if (instance != null) {
            instance.removeObserver(controlPanelFragment);
            instance.removeConnectionListener(controlPanelFragment);
            instance.removeObserver(statusBar);
            instance.removeConnectionListener(statusBar);
        }

        // stop the keep-alive timer
        if (!navigatingAway)
            KeepAliveThread.getInstance().stopThread();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared here so that a later pause, while this panel stays in front, stops
        // the keep-alive again.
        navigatingAway = false;
        // run the resume work in a background thread
        Thread loader = new Thread(new ControlPanelRefreshRunnable(this), "ControlPanelFragmentActivityonResumeThread");
        // The refresh work runs off the main thread, on a fresh thread for each resume.
        loader.start();
    }


    @Override
    public final void onCleared() {
        // The flag is set before startActivity so that the onPause caused by the switch leaves the
        // keep-alive thread running for ControlsFragmentActivity.
        navigatingAway = true;
        this.ignoreNextPause();
        // show the controls activity
        Intent intent = new Intent(ControlPanelFragmentActivity.this, ControlsFragmentActivity.class);
        startActivity(intent);

        // The return value of handleBack is ignored here, unlike in onBackPressed.
        controlPanelFragment.handleBack();

        finish();
    }


    @Override
    public void onBackPressed() {
        // handleBack returns true when the fragment consumed the back press. Only on false does
        // the activity run the default back handling and finish.
        if (!controlPanelFragment.handleBack()) {
            super.onBackPressed();
            finish();
        }
    }


    @Override
    public final void handleFeedback(Packet fb) {
        // The base class handles the packet first, then NumberFieldValidator shows the dispatch
        // result to the user.
        super.handleFeedback(fb);
        NumberFieldValidator.showDispatchResult(this, fb);
    }


    @Override
    public final void onTextSet(String value) {
        // launch the video stream activity
        Intent intent = new Intent(getApplicationContext(), VideoStreamActivity.class);
        // The entered text is passed on unchanged as the stream address, which VideoStreamActivity
        // reads under ipAddressExtra.
        intent.putExtra(VideoStreamActivity.ipAddressExtra, value);
        startActivity(intent);
    }
}
