/*
 * ChangeListener for a ZoomableControlView that posts each new value to the view's thread, where
 * ModelChangeRunnable applies it through selectIndex.
 */
package vivid.planet.roco.views;

import vivid.planet.roco.model.ChangeListener;

/**
 * ModelChangeListener
 *
 */
final class ModelChangeListener implements ChangeListener {

    final ZoomableControlView view;

    ModelChangeListener(ZoomableControlView paramZoomableControlView) {
        this.view = paramZoomableControlView;
    }

    @Override
    public final void onValueChanged(int paramInt) {
        view.post(new ModelChangeRunnable(this, paramInt));
    }
}
