/*
 * When a layout file is picked for import, opens the name request dialog for that file. The import
 * activity is passed to the dialog, which is shown in a new transaction tagged requestNameDialog.
 */
package vivid.planet.roco.activities.phone;

import vivid.planet.roco.fragments.ImportNameDialogFragment;
import vivid.planet.roco.fragments.LayoutSelectedListener;

final class ImportNameDialogOpener implements LayoutSelectedListener {
    final ImportFragmentActivity activity;

    ImportNameDialogOpener(ImportFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutSelected(vivid.planet.roco.model.FileItem file) {
        ImportNameDialogFragment.newInstance(file, this.activity).show(this.activity.getSupportFragmentManager().beginTransaction(), "requestNameDialog");
    }
}
