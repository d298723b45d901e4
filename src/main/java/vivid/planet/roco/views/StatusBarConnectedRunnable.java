package vivid.planet.roco.views;

import vivid.planet.roco.R;

/** Runnable that is used to update the status bar if the app is connected to
 * any command station.
 */
final class StatusBarConnectedRunnable implements Runnable
{
	final StatusBar statusBar;
	
	StatusBarConnectedRunnable(StatusBar statusBar)
	{
		this.statusBar = statusBar;
	}

	@Override
	public void run()
	{
		// Set together with the connected icon so tag and image stay in step.
		statusBar.connectionStateView.setTag(StatusBar.connectedTag);
		statusBar.connectionStateView.setImageResource(R.drawable.ic_control_z21connected);
	}
}
