/*
 * Saves the parent's function form whenever an item is selected; clearing the selection saves
 * nothing.
 */
package vivid.planet.roco.fragments;

import android.view.View;
import android.widget.AdapterView;

/*
* saves function on item selected
* */
final class FunctionItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final FunctionFragment parent;

    FunctionItemSelectedListener(FunctionFragment parent) {
        this.parent = parent;
    }

    /**
     * Unlike the text watcher, this makes no initialized check, so every selection event saves.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent1, View view, int position, long id) {
        parent.saveForm();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent1) {
    }
}
