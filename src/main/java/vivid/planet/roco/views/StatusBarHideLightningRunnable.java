package vivid.planet.roco.views;

import android.view.View;
import android.widget.ImageView;

import vivid.planet.roco.R;

/** Runnable that is used to hide the lightning icon of the status bar. */
final class StatusBarHideLightningRunnable implements Runnable
{
	final StatusBar statusBar;
	
	StatusBarHideLightningRunnable(StatusBar statusBar)
	{
		this.statusBar = statusBar;
	}

	@Override
	public void run()
	{
		// The status bar layout must contain this view; otherwise the lookup returns null and the
		// next line throws.
		ImageView lightningView = (ImageView) statusBar.findViewById(R.id.c_view_statusbar_iv_lightning);
		lightningView.setVisibility(View.GONE);
	}
}
