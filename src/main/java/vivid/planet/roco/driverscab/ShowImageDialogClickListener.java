/*
 * Shows the image selection dialog in a new transaction with the tag "dialog". newInstance hands
 * the activity to the fragment so its camera listener can store the photo uri there.
 */
package vivid.planet.roco.driverscab;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

final class ShowImageDialogClickListener implements View.OnClickListener {
	final DriverscabTabletActivity activity;
	
	ShowImageDialogClickListener(final DriverscabTabletActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        // Create and show the dialog.
        DialogFragment newFragment = ImageSelectDialogFragment.newInstance(activity);
        newFragment.show(ft, "dialog");
	}
}
