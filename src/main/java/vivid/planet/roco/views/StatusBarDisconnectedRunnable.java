package vivid.planet.roco.views;

import vivid.planet.roco.R;

/** Runnable that is used to update the status bar if the app is not connected
 * to any command station.
 */
final class StatusBarDisconnectedRunnable implements Runnable
{
	final StatusBar statusBar;
	
	StatusBarDisconnectedRunnable(StatusBar statusBar)
	{
		this.statusBar = statusBar;
	}

	@Override
	public void run()
	{
		// The tag is set together with the icon so both describe the same state.
		statusBar.connectionStateView.setTag(StatusBar.disconnectedTag);
		statusBar.connectionStateView.setImageResource(R.drawable.ic_control_z21noconnection);
	}
}
