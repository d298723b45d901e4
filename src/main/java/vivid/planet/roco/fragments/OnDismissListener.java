/*
 * One-method callback named onDismiss, with no arguments and no result.
 */
package vivid.planet.roco.fragments;

public interface OnDismissListener {
    void onDismiss();
}
