/*
 * Callback pair that tells a listener a ZoomableControlView was zoomed in or zoomed out.
 */
package vivid.planet.roco.views;

public interface ZoomListener {
	/**
	 * onZoomIn
	 * 
	 * @param paramZoomableControlView
	 */
	abstract void onZoomIn(ZoomableControlView paramZoomableControlView);

	/**
	 * onZoomOut
	 * 
	 * @param paramZoomableControlView
	 */
	abstract void onZoomOut(ZoomableControlView paramZoomableControlView);
}
