/*
 * Callback interface whose only method receives a ControlNote.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.ControlNote;

public interface OnNoteChangedListener {
    void onNoteChanged(ControlNote note);
}
