/*
 * Hosts the controls edit screen. It takes the ControlsEditFragment declared in the layout,
 * installs seven activity-bound listeners on it, and shows a status bar without its stop button.
 * Each resume starts ControlsEditRefreshRunnable on a worker thread. Each pause stops the
 * keep-alive and heartbeat threads, stops the central from receiving and unsubscribes the status
 * bar, so the connection work is torn down whenever the screen leaves the foreground.
 */
package vivid.planet.roco.activities.phone;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import vivid.planet.roco.HeartbeatThread;
import vivid.planet.roco.KeepAliveThread;
import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.fragments.ControlsEditFragment;
import vivid.planet.roco.views.StatusBar;

/**
 * Fragment activity wrapper for the controls edit fragment
 */

public class ControlsEditFragmentActivity extends FragmentActivity {

    ControlsEditFragment editFragment;
    StatusBar statusBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // remove title bar
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            // requestWindowFeature must run before setContentView, which is why the title handling
            // comes first. On Honeycomb and later the action bar is kept and only recoloured.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        else
        {
            ActionBar bar = getActionBar();
            bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryDark)));
        }

        setContentView(R.layout.act_controls_edit);

        statusBar = (StatusBar) findViewById(R.id.c_act_controls_edit_controls_statusbar);
        statusBar.hideStopButton();

        // get a reference to the controls edit fragment
        editFragment = (ControlsEditFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_controls_edit_controls_edit_fragment);

        // hook up the implemented callbacks
        editFragment.setSelectListener(new ControlsEditTurnoutSelectListener(this));
        editFragment.setAddListener(new ControlsEditTurnoutComplexOpener(this));
        editFragment.setSaveListener(new ControlsEditTurnoutRouteOpener(this));
        editFragment.setCaptureListener(new ControlsEditImageSourceOpener(this));
        editFragment.setActionListener(new ControlsEditNoteOpener(this));
        editFragment.setTagListener(new ControlsEditNoteForItemOpener(this));
        editFragment.setDialogHelper(new ControlsEditResponseModuleOpener(this));
    }

    @Override
    public void onBackPressed()
    {
        // promptStopCurrentPane runs first, while the fragment is still attached, before the
        // default back handling and finish.
        editFragment.promptStopCurrentPane();

        super.onBackPressed();

        finish();

        System.gc();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // launch the controls edit refresh thread
        Thread loader = new Thread(new ControlsEditRefreshRunnable(this), "ControlsEditFragmentActivityOnResumeThread");
        // A fresh worker thread is started on every resume, with a name that identifies it in
        // thread dumps.
        loader.start();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // stop the keep-alive timer
        KeepAliveThread.getInstance().stopThread();

        // stop the heartbeat thread
        HeartbeatThread.getInstance();
        HeartbeatThread.stopThread();

        RocoCentral instance = RocoCentral.getInstance(false);
        if (instance != null) {
            // getInstance(false) can return null, in which case there is no central to stop or
            // unsubscribe from.
            instance.stopReceiving();
            // onResume subscribes the status bar again
            instance.removeObserver(statusBar);
        }
    }
}
