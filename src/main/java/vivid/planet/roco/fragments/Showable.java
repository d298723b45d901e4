/*
 * Callback pair: onShow and onHide, both taking no arguments.
 */
package vivid.planet.roco.fragments;

public interface Showable {

	public abstract void onShow();
	public abstract void onHide();

}
