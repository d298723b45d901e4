package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.ImportListFragment;
import vivid.planet.roco.fragments.SdcardSelectedListener;

/**
 * Callback that shows the sd card import package selection.
 */
final class ImportSdCardCallback implements SdcardSelectedListener {
    final ImportSelectCallback parent;

    /**
     * Creates a new ImportSdCardCallback instance to invoke parent.
     * @param _parent The ImportSelectCallback to use for method
     *                invocation.
     */
    ImportSdCardCallback(final ImportSelectCallback _parent) {
        parent = _parent;
    }

    /**
     * Opens the local import list under the tag "importSDCard". Both listeners get this callback,
     * so they reach the activity through parent.parent.
     */
    @Override
    public void onSdcardSelected() {
        //start storage fragment
        final FragmentTransaction transaction = parent.parent.activity.getSupportFragmentManager().beginTransaction();
        // SOURCE_LOCAL picks the sd card source described in the class comment.
        final ImportListFragment listFragment = ImportListFragment.newInstance(ImportListFragment.SOURCE_LOCAL);
        listFragment.setPermissionListener(new StoragePermissionRequest(this));
        listFragment.setItemListener(new NameRequestHandler(this));
        listFragment.show(transaction, "importSDCard");
    }
}
