/*
 * Makes the progress bar visible and resets it to zero; loadControls posts it so this runs on the
 * UI thread.
 */
package vivid.planet.roco.views;

import android.view.View;
import android.widget.ProgressBar;

final class ShowProgressRunnable implements Runnable {
	final ControlPaneView panel;
	final ProgressBar bar;

	ShowProgressRunnable(ControlPaneView content,ProgressBar bar) {
		panel = content;
		this.bar = bar;
	}

	@Override
	public final void run() {
		bar.setVisibility(View.VISIBLE);
		bar.setProgress(0);

	}

}
