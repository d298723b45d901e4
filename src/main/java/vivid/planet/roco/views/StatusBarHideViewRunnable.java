package vivid.planet.roco.views;

import android.view.View;

/** Runnable that is used to hide the status bar's ProgressView. */
final class StatusBarHideViewRunnable implements Runnable
{
	final StatusBar statusBar;
	
	StatusBarHideViewRunnable(StatusBar statusBar)
	{
		this.statusBar = statusBar;
	}

	@Override
	public void run()
	{
		// GONE also frees the view's layout space, unlike INVISIBLE.
		statusBar.progressView.setVisibility(View.GONE);
	}
}
