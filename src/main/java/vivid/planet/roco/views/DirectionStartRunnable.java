/*
 * Runnable that selects forward on a LocoDirectionView when show is true and backward when it is
 * false.
 */
package vivid.planet.roco.views;

final class DirectionStartRunnable implements Runnable {
	final LocoDirectionView view;
	final boolean show;

	DirectionStartRunnable(LocoDirectionView paramTrainDirectionView, boolean paramBoolean) {
		this.view = paramTrainDirectionView;
		this.show = paramBoolean;
	}

	@Override
	public final void run() {
		if (!this.show)
			view.selectBackward();
		else
			view.selectForward();
	}

}
