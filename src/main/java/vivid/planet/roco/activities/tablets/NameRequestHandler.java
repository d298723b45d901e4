/*
 * Opens ImportNameDialogFragment for a package chosen in the sd card import list.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.fragments.ImportNameDialogFragment;
import vivid.planet.roco.fragments.LayoutSelectedListener;
import vivid.planet.roco.model.FileItem;

final class NameRequestHandler  implements LayoutSelectedListener {
    final ImportSdCardCallback parent;

    NameRequestHandler(final ImportSdCardCallback _parent) {
        parent = _parent;
    }

    @Override
    public void onLayoutSelected(final FileItem path) {
        // parent.parent.parent walks from ImportSdCardCallback to ImportSelectCallback to
        // ShowDialogClickListener to reach the activity. The activity is passed to the dialog and
        // also supplies its fragment manager.
        final ImportNameDialogFragment dialogFragment = ImportNameDialogFragment.newInstance(path, parent.parent.parent.activity);
        dialogFragment.show(parent.parent.parent.activity.getSupportFragmentManager().beginTransaction(), "requestNameDialog");
    }
}
