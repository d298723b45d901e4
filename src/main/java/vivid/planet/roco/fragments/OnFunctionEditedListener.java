package vivid.planet.roco.fragments;

import vivid.planet.roco.model.Shortcut;

/*
* notifies listeners about function edits
* */
public interface OnFunctionEditedListener {
    /**
     * Receives the Shortcut after its fields have been edited.
     */
    void onFunctionEdited(Shortcut function);
}
