package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.ActionCallback;
import vivid.planet.roco.fragments.ImportMenuFragment;

/**
 * Callback used for showing the ImportMenuFragment that allows choosing
 * the import source.
 */
final class ImportSelectCallback implements ActionCallback {
    final ShowDialogClickListener parent;

    /**
     * Creates a new ImportSelectCallback to invoke parent.
     * @param _parent The ShowDialogClickListener that created this instance.
     */
    ImportSelectCallback(final ShowDialogClickListener _parent) {
        parent = _parent;
    }

    /**
     * Opens the import source menu under the tag "selectImport". The sd card listener holds this
     * callback, so later import steps reach parent.activity through it.
     */
    @Override
    public void onAction() {
        final FragmentTransaction transaction = parent.activity.getSupportFragmentManager().beginTransaction();
        final ImportMenuFragment menu = new ImportMenuFragment();
        menu.setSdcardListener(new ImportSdCardCallback(this));
        menu.show(transaction, "selectImport");
    }
}
