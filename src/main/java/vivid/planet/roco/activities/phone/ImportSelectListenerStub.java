/*
 * Keeps a reference to the import selection activity and implements ImportListener without
 * declaring any methods of its own.
 */
package vivid.planet.roco.activities.phone;

import vivid.planet.roco.fragments.ImportListener;

final class ImportSelectListenerStub implements ImportListener {
    final ImportSelectFragmentActivity activity;

    ImportSelectListenerStub(ImportSelectFragmentActivity activity) {
        this.activity = activity;
    }
}
