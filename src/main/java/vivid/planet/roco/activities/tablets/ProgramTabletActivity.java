/*
 * Tablet screen for decoder programming, built from four fragments in the layout plus a status
 * bar. The activity registers itself as the ValueListener, and each onValue stores the value and
 * its number and then re-runs ProgramTabletLayoutRunnable on the UI thread. onResume and onPause
 * pair up the status bar observer on the central, the keep-alive thread and the ConnectionService
 * binding.
 */
package vivid.planet.roco.activities.tablets;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import vivid.planet.roco.KeepAliveThread;
import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.RocoCentralManagerActivity;
import vivid.planet.roco.ValueListener;
import vivid.planet.roco.driverscab.editor.ConnectionService;
import vivid.planet.roco.driverscab.editor.EditorDialogController;
import vivid.planet.roco.fragments.withcentral.ProgramAddressFragment;
import vivid.planet.roco.fragments.withcentral.ProgramLNCVFragment;
import vivid.planet.roco.fragments.withcentral.ProgramMainFragment;
import vivid.planet.roco.fragments.withcentral.ProgramTrackFragment;
import vivid.planet.roco.views.StatusBar;

public class ProgramTabletActivity extends RocoCentralManagerActivity implements ValueListener
{

	ProgramMainFragment			mainFragment;
	ProgramTrackFragment		trackFragment;
	ProgramAddressFragment		addressFragment;
	ProgramLNCVFragment			lncvFragment;
	StatusBar					statusBar;
	EditorDialogController		connection3;
	/**
	 * Both start at -1 until the first onValue call sets them.
	 */
	int							cvNumber	= -1;
	double						cvValue		= -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		// The listener is registered before super.onCreate runs.
		setListener(this);
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_tablet_program);

		// FLAG_KEEP_SCREEN_ON keeps the display on while this screen is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Initialises the statusbar.
		statusBar = ((StatusBar) findViewById(R.id.c_act_tablet_programm_statusbar));
		statusBar.hideStopButton();

		mainFragment = (ProgramMainFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_tablet_program_main_fragment);
		trackFragment = (ProgramTrackFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_tablet_program_track_fragment);
		addressFragment = (ProgramAddressFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_tablet_program_address_fragment);
		lncvFragment = (ProgramLNCVFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_tablet_program_lncv_fragment);
		// Runs once at startup, before any value has arrived, so the layout first sees the -1
		// defaults.
		refreshView();
	}

	@Override
	protected void onResume()
	{

		super.onResume();

		if (RocoCentral.getInstance(false) != null)
		{
			RocoCentral.getInstance(false).addObserver(statusBar);
		}

		KeepAliveThread.getInstance();
		KeepAliveThread.ensureStarted();
		KeepAliveThread.getInstance().setListener(statusBar);

		statusBar.refresh();

		Intent intent = new Intent(this, ConnectionService.class);
		startService(intent);
		connection3 = new EditorDialogController(this);
		// With flags 0, bindService does not create the service, so startService runs first. A new
		// controller is made on each resume and unbound in onPause.
		bindService(intent, connection3, 0);
	}

	@Override
	public void onPause()
	{
		// Stop accepting messages from the Central.
		RocoCentral central = RocoCentral.getInstance(false);
		if (central != null)
		{
			central.removeObserver(statusBar);
		}
		// Stop querying the Central.
		KeepAliveThread instance = KeepAliveThread.getInstance();
		if (instance != null)
		{
			instance.stopThread();
		}

		unbindService(connection3);

		super.onPause();
	}

	/**
	 * Updates the view on the UI thread.
	 */
	private void refreshView()
	{
		// runOnUiThread runs the task at once when already on the UI thread and posts it
		// otherwise, so onValue can be called from any thread.
		runOnUiThread(new ProgramTabletLayoutRunnable(this));
	}

	@Override
	public void onBackPressed()
	{
		ignoreNextPause();
		super.onBackPressed();
	}

	@Override public final void onValue(double value, int flags)
	{
		cvValue = value;
		// The int passed as flags is what is stored as cvNumber.
		cvNumber = flags;
		refreshView();
	}

}
