/*
 * Opens a chooser for picking any image from the gallery, with the result going to the activity
 * under pickRequest, and then closes the image selection dialog.
 */
package vivid.planet.roco.driverscab;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class GalleryClickListener implements View.OnClickListener {
	final ImageSelectDialogFragment fragment;
	
	final Dialog dialog;
	
	GalleryClickListener(ImageSelectDialogFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        fragment.getActivity().startActivityForResult(
                Intent.createChooser(photoPickerIntent,
                        "Complete action using"),
                DriverscabTabletActivity.pickRequest);

        // Dismissed after the launch, so the dialog is already gone when the picker result comes
        // back.
        dialog.dismiss();
	}
}
