package vivid.planet.roco.views;

/** Runnable that is used to show the status bar's Stop Button. */
final class StatusBarRefreshRunnable implements Runnable
{
	/**
	 * Status bar whose Stop button is shown when this runs.
	 */
	final StatusBar statusBar;
	
	StatusBarRefreshRunnable(StatusBar statusBar)
	{
		this.statusBar = statusBar;
	}

	@Override
	public void run()
	{
		statusBar.showStopButton();
	}
}
