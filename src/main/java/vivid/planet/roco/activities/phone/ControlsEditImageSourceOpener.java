/*
 * On a close event, opens the image source selection dialog for the edit fragment in a new
 * fragment transaction tagged selectImageSourceDialog.
 */
package vivid.planet.roco.activities.phone;

import vivid.planet.roco.fragments.ImageSelectDialogFragment;
import vivid.planet.roco.fragments.OnCloseListener;

final class ControlsEditImageSourceOpener implements OnCloseListener {
    final ControlsEditFragmentActivity activity;

    ControlsEditImageSourceOpener(ControlsEditFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClose() {
        ImageSelectDialogFragment.create(this.activity.editFragment).show(this.activity.getSupportFragmentManager().beginTransaction(), "selectImageSourceDialog");
    }
}
