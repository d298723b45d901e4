/*
 * One-method callback named onClose, with no arguments and no result.
 */
package vivid.planet.roco.fragments;

public interface OnCloseListener {
    void onClose();
}
