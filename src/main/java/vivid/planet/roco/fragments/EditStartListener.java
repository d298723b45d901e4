/*
 * Single callback, onClear, with no arguments and no result.
 */
package vivid.planet.roco.fragments;

public interface EditStartListener {
	public void onClear();
}
