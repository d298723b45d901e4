/*
 * Callback interface whose only method receives a Shortcut.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.Shortcut;

public interface OnFunctionSelectedListener {
    void onFunctionSelected(Shortcut function);
}
