package vivid.planet.roco.activities.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import vivid.planet.roco.KeepAliveThread;
import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.RocoCentralManagerActivity;
import vivid.planet.roco.fragments.ControlsFragment;
import vivid.planet.roco.views.StatusBar;

/**
 * Fragment activity wrapper for the controls panel fragment
 */

public class ControlsFragmentActivity extends RocoCentralManagerActivity {

    ControlsFragment controlsFragment;
    StatusBar statusBar;

    // keep track of whether we're returning to the loco panel
    boolean returningToPanel = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_control_controls_panel);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        statusBar = (StatusBar) findViewById(R.id.c_act_control_controls_panel_statusbar);

        // get a reference to the controls fragment
        controlsFragment = (ControlsFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_control_controls_panel_controls_fragment);

        controlsFragment.setPageListener(new ControlsExitListener(this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Cleared on every resume, so only a back press toward the panel keeps the keep-alive
        // through the pause.
        returningToPanel = false;

        // run the resume work in a background thread
        Thread loader = new Thread(new ControlsRefreshRunnable(this), "ControlsFragmentActivityOnResumeThread");
        loader.start();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        RocoCentral instance = RocoCentral.getInstance(false);

        // don't stop the keep-alive timer if we're returning to the control panel
        if (!returningToPanel)
            KeepAliveThread.getInstance().stopThread();

        // unsubscribe the fragment and the status bar from the central
        if (instance != null) {
            // The fragment is removed only as an observer. The status bar is removed as both an
            // observer and a connection listener.
            instance.removeObserver(controlsFragment);
            instance.removeConnectionListener(statusBar);
            instance.removeObserver(statusBar);
        }
    }

    @Override
    public void onBackPressed() {
        // go back to the control panel
        returningToPanel = true;
        // Set before startActivity and finish, so the onPause that follows sees the flag and
        // leaves the keep-alive running.
        this.ignoreNextPause();

        Intent intent = new Intent(ControlsFragmentActivity.this, ControlPanelFragmentActivity.class);
        startActivity(intent);

        // Views are reset before the activity goes away.
        controlsFragment.resetAllViews();

        super.onBackPressed();

        finish();
    }
}
