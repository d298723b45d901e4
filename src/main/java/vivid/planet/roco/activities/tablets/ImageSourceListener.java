/*
 * When notified of a close, opens the image source selection dialog for the activity's controls
 * edit fragment, under the tag "select_image_source".
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.ImageSelectDialogFragment;
import vivid.planet.roco.fragments.OnCloseListener;

final class ImageSourceListener implements OnCloseListener
{

	ImageSourceListener(ControlsEditTabletActivity controlsEditTabletActivity)
	{
		activity = controlsEditTabletActivity;
	}

	final ControlsEditTabletActivity activity;

	@Override public final void onClose()
	{
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// DialogFragment.show adds the dialog to the given transaction and commits it, so no
		// separate commit is needed here.
		ImageSelectDialogFragment
				.create(activity.controlsEditFragment)
				.show(ft, "select_image_source");
	}
}
