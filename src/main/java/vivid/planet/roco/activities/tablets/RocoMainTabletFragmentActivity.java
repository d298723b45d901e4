/*
 * Tablet start menu whose onCreate wires each menu entry to its own click listener class, each
 * given this activity. Activity results go to a listener that another component sets through
 * setResultListener, then to super. Permission results for the import request code refresh the
 * import list fragment tagged "importSDCard". ConnectionService is started and bound on resume and
 * unbound on pause, and pressing back ends the process.
 */
package vivid.planet.roco.activities.tablets;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentralManagerActivity;
import vivid.planet.roco.activities.SplashScreenActivity;
import vivid.planet.roco.driverscab.editor.ConnectionService;
import vivid.planet.roco.driverscab.editor.EditorDialogController;
import vivid.planet.roco.fragments.ImportListFragment;
import vivid.planet.roco.interfaces.ActivityResultListener;

public class RocoMainTabletFragmentActivity extends RocoCentralManagerActivity
{

	EditorDialogController		connection4;
	ActivityResultListener		resultListener;
	/**
	 * Request code for the import permission, compared in onRequestPermissionsResult.
	 */
	static int					importPermissionRequest	= 1;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature is called before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Shows the toast only when the launching intent carries the fileImportedKey extra set to
		// true.
		if (getIntent().getBooleanExtra(SplashScreenActivity.fileImportedKey, false))
		{
			Toast.makeText(this, R.string.toast_file_imported, Toast.LENGTH_LONG).show();
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_tablet_main_fragment);

		((ImageView) findViewById(R.id.c_act_tablet_main_fragment_start)).setOnClickListener(new OpenControlPanelClickListener(this));

		((TextView) findViewById(R.id.c_act_tablet_main_fragment_import)).setOnClickListener(new ShowDialogClickListener(this));

		((TextView) findViewById(R.id.c_act_tablet_main_fragment_export)).setOnClickListener(new ExportClickListener(this));

		((TextView) findViewById(R.id.c_act_tablet_main_fragment_select_layout)).setOnClickListener(new SelectLayoutClickListener(this));

		((TextView) findViewById(R.id.c_act_tablet_main_fragment_config_loco)).setOnClickListener(new SettingsClickListener(this));

		((TextView) findViewById(R.id.c_act_tablet_main_fragment_z21_settings)).setOnClickListener(new Z21SettingsClickListener(this));

		((TextView) findViewById(R.id.c_act_tablet_main_fragment_app_settings)).setOnClickListener(new AppSettingsClickListener(this));

		((TextView) findViewById(R.id.c_act_tablet_main_fragment_cv_programing)).setOnClickListener(new ProgramClickListener(this));

		((TextView) findViewById(R.id.c_act_tablet_main_fragment_buy_diverscab)).setOnClickListener(new DriversCabClickListener(this));

		((TextView) findViewById(R.id.c_act_tablet_main_fragment_info)).setOnClickListener(new InfoClickListener(this));

		((TextView) findViewById(R.id.c_act_tablet_main_fragment_controls)).setOnClickListener(new ControlsEditOpenClickListener(this));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only the import request code is handled here: the list refreshes whatever the user
		// granted. Any other code goes to super.
		if (requestCode == importPermissionRequest)
		{
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("importSDCard");
			if (fragment != null && fragment instanceof ImportListFragment )
			{
				((ImportListFragment) fragment).refresh();
			}
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Intent intent = new Intent(this, ConnectionService.class);
		startService(intent);
		connection4 = new EditorDialogController(this);
		// With flags 0, bindService does not create the service, so it is started first. A new
		// controller is made on each resume.
		bindService(intent, connection4, 0);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Unbinds after super.onPause, releasing the controller made by the last onResume.
		unbindService(connection4);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// System.exit(0) ends the whole process after super.onBackPressed, not only this activity.
		System.exit(0);
	}

	public final void setResultListener(ActivityResultListener listener)
	{
		// Only one listener is kept: a later call replaces the earlier one, and null stops
		// forwarding.
		resultListener = listener;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultListener != null)
		{
			// The listener gets the result before super handles it.
			resultListener.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
