package vivid.planet.roco.views;

import android.view.View;
import android.widget.ImageView;

import vivid.planet.roco.R;

/** Runnable that is used to show the Go Button and the lightning icon of the status bar. */
final class StatusBarShowLightningRunnable implements Runnable
{
	final StatusBar statusBar;
	
	StatusBarShowLightningRunnable(StatusBar statusBar)
	{
		this.statusBar = statusBar;
	}

	@Override
	public void run()
	{
		// Unlike the hide runnable, this one also switches to the Go button.
		statusBar.showGoButton();
		
		// Looked up on every run; the layout must contain this view or the next line throws.
		final ImageView lightning = (ImageView) statusBar.findViewById(R.id.c_view_statusbar_iv_lightning);
		lightning.setVisibility(View.VISIBLE);
	}
}
