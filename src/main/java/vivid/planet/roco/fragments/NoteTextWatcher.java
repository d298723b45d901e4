/*
 * Writes each edit of the note field into the parent's note, saves it, and passes the note to the
 * listener if one is set.
 */
package vivid.planet.roco.fragments;

import android.text.Editable;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.interfaces.SimpleTextWatcher;

/*
* save note when text changes
* */
final class NoteTextWatcher extends SimpleTextWatcher {

    final NoteFragment parent;

    NoteTextWatcher(NoteFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void afterTextChanged(Editable s) {

        // Saves on every single change, with no batching or delay, and needs the note to be
        // loaded.
        String newText = parent.editText.getText().toString();

        parent.note.setText(newText);

        // save changes
        GlobalData.getInstance(parent.getActivity()).saveSection(parent.note, false);

        // notify listener
        if (parent.listener != null) {
            parent.listener.onResult(parent.note);
        }
    }
}
