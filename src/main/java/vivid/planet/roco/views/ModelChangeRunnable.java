/*
 * Runs on the view's UI thread after being posted, and selects the carried value as the index on
 * the listener's ZoomableControlView.
 */
package vivid.planet.roco.views;

final class ModelChangeRunnable implements Runnable {

    final ModelChangeListener listener;
    final int value;

    ModelChangeRunnable(ModelChangeListener paramModelChangeListener, int paramInt) {

        listener = paramModelChangeListener;
        value = paramInt;
    }

    @Override
    public final void run() {

        listener.view.selectIndex(value);
    }
}
