package vivid.planet.roco.views;

/** Runnable that is used to show the status bar's Go Button. */
final class StatusBarResetRunnable implements Runnable
{
	/**
	 * Status bar whose Go button is shown when this runs.
	 */
	final StatusBar statusBar;
	
	StatusBarResetRunnable(StatusBar statusBar)
	{
		this.statusBar = statusBar;
	}

	@Override
	public void run()
	{
		statusBar.showGoButton();
	}
}
