package vivid.planet.roco.views;

import android.view.View;

/** Runnable that is used to show the status bar's ProgressView. */
final class StatusBarShowViewRunnable implements Runnable
{
	final StatusBar statusBar;
	
	StatusBarShowViewRunnable(StatusBar statusBar)
	{
		this.statusBar = statusBar;
	}

	@Override
	public void run()
	{
		// Makes the progress view visible and lets it take layout space.
		statusBar.progressView.setVisibility(View.VISIBLE);
	}
}
