/*
 * Lets the loco settings screen answer a cleared edit by opening the image source picker as a
 * dialog, bound to the screen's rail object fragment.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.EditStartListener;
import vivid.planet.roco.fragments.ImageSelectDialogFragment;

final class ImageSourceListener2 implements EditStartListener {
    final LocoSettingsActivity activity;

    ImageSourceListener2(LocoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClear() {
        // Clearing opens the image source picker, which is bound to the rail object fragment.
        ImageSelectDialogFragment selectDialogFragment = ImageSelectDialogFragment.newInstance(activity.railobjectFragment);
        // show commits this transaction itself, so no commit call follows.
        FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
        selectDialogFragment.show(t, "selectImageSourceDialog");
    }
}
