package vivid.planet.roco.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** Click listener for the wifi button on the status bar.
 * Opens the system's wifi settings.
 */
final class WifiSettingsClickListener implements View.OnClickListener
{
	final StatusBar statusBar;
	
	WifiSettingsClickListener(StatusBar statusBar)
	{
		this.statusBar = statusBar;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		// Devices without an activity for the wifi settings action throw here; the click then only
		// logs the trace.
		try
		{
			statusBar.getContext().startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
