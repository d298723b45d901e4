/*
 * Runnable with the mapping reversed from DirectionStartRunnable: show true selects backward on
 * the LocoDirectionView, and false selects forward.
 */
package vivid.planet.roco.views;

final class DirectionStopRunnable implements Runnable {
	final LocoDirectionView view;
	final boolean show;

	DirectionStopRunnable(LocoDirectionView paramTrainDirectionView, boolean paramBoolean) {
		this.view = paramTrainDirectionView;
		this.show = paramBoolean;
	}

	@Override
	public final void run() {
		if (!this.show)
			this.view.selectForward();
		else
			this.view.selectBackward();
	}
}
