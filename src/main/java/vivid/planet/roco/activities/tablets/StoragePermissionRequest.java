package vivid.planet.roco.activities.tablets;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import vivid.planet.roco.fragments.CompletionListener2;

/**
 * Callback that will request permission to access files on
 * sdcard.
 */
final class StoragePermissionRequest implements CompletionListener2 {
    final ImportSdCardCallback parent;

    /**
     * Create a new StoragePermissionRequest instance in order
     * to invoke parent.
     * @param _parent The ImportSdCardCallback instance to invoke.
     */
    StoragePermissionRequest(final ImportSdCardCallback _parent) {
        parent = _parent;
    }

    /**
     * Only READ_EXTERNAL_STORAGE is requested. The result comes back with importPermissionRequest
     * as its request code, so the activity's result handling must check that same code.
     */
    @Override
    public void onCompleted() {
        ActivityCompat.requestPermissions(parent.parent.parent.activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                RocoMainTabletFragmentActivity.importPermissionRequest);
    }
}
