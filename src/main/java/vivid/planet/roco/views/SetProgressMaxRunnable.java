/*
 * On the UI thread, sets the progress bar's maximum to the pane's sprite count, if a bar exists.
 */
package vivid.planet.roco.views;

final class SetProgressMaxRunnable implements Runnable {
	final LoadControlsRunnable owner;

	SetProgressMaxRunnable(LoadControlsRunnable obj) {
		owner=obj;
	}

	public final void run() {
		if (owner.bar != null)
			owner.bar.setMax(owner.panel.getModel().getSpriteCount());

	}

}
