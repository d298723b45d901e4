/*
 * Dialog fragment for editing the text of one note. loadNote creates or fetches the note, and
 * bindText copies its text into the field. A watcher on the field saves every edit and notifies
 * the result listener, so bindText detaches it while setting the text.
 */
package vivid.planet.roco.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import vivid.planet.roco.R;
import vivid.planet.roco.activities.forms.ResultCallback;
import vivid.planet.roco.model.ControlNote;
import vivid.planet.roco.model.GlobalData;

/*
* fragment allowing the user to edit and save a text note
* */
public final class NoteFragment extends DialogFragment {

    EditText editText;
    ControlNote note;

    // listener triggered on note change
    ResultCallback listener;

    /**
     * Created together with the fragment, so bindText can remove and re-add the same instance.
     */
    TextWatcher textWatcher = new NoteTextWatcher(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.form_controlpane_note, container, false);

        editText = (EditText) view.findViewById(R.id.c_form_controlpane_note_edittext_text);
        editText.addTextChangedListener(textWatcher);

        // loadNote may run before the view exists; in that case the text is bound here once the
        // field has been created.
        if (note != null) {
            bindText();
        }

        return view;
    }

    public final void loadNote(int sectionId, int controlPaneId) {

        // A negative section id creates a new note, and a negative pane id leaves the pane
        // unassigned.
        if (sectionId < 0) {
            // create new note
            note = new ControlNote();
        } else {
            // load note
            note = GlobalData.getInstance(getActivity()).getSection(sectionId);
        }

        if (controlPaneId >= 0) {
            // assign control pane
            note.setControlPaneId(controlPaneId);
        }
    }

    /**
     * Returns false when no view exists yet; onCreateView binds the text later.
     */
    public final boolean bindText() {

        boolean changed = false;

        if (editText != null) {

            // remove text listener to avoid falsely triggering note save
            editText.removeTextChangedListener(textWatcher);
            editText.setText(note.getText());
            editText.addTextChangedListener(textWatcher);

            changed = true;
        }

        return changed;
    }

    public final void setListener(ResultCallback listener) {
        this.listener = listener;
    }
}
