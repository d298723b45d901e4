/*
 * On completion, asks the user for permission to read external storage. The answer comes back to
 * the import activity's permission callback under its permissionRequestCode.
 */
package vivid.planet.roco.activities.phone;

import vivid.planet.roco.fragments.CompletionListener2;

final class ImportPermissionRequester implements CompletionListener2 {
    final ImportFragmentActivity activity;

    ImportPermissionRequester(ImportFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted() {
        android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, ImportFragmentActivity.permissionRequestCode);
    }
}
