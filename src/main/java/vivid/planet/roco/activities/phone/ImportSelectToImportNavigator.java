/*
 * When the SD card source is chosen, starts the import activity with its source extra set to
 * sourceFile. It uses a plain startActivity, so no result comes back here.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.fragments.SdcardSelectedListener;

final class ImportSelectToImportNavigator implements SdcardSelectedListener {
    final ImportSelectFragmentActivity activity;

    ImportSelectToImportNavigator(ImportSelectFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSdcardSelected() {
        Intent intent = new Intent(activity.getApplicationContext(), ImportFragmentActivity.class);
        intent.putExtra(ImportFragmentActivity.sourceExtra, ImportFragmentActivity.sourceFile);
        activity.startActivity(intent);
    }
}
