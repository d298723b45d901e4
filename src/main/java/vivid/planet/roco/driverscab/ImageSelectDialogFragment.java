/*
 * Dialog offering three ways to set the cab image: take a photo, pick one from the gallery, or
 * reset it. Each button gets a listener that holds this fragment. The camera listener reads the
 * activity field to store the photo uri there.
 */
package vivid.planet.roco.driverscab;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;

import vivid.planet.roco.R;

public final class ImageSelectDialogFragment extends DialogFragment {
	/**
	 * Set by newInstance; an instance recreated by the system takes the activity it is shown in.
	 */
	DriverscabTabletActivity activity;
	
	public static ImageSelectDialogFragment newInstance(final DriverscabTabletActivity activity) {
		ImageSelectDialogFragment f = new ImageSelectDialogFragment();
		f.activity = activity;
		return f;
	}

	public ImageSelectDialogFragment() {
        super();
    }
	
	@Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // An instance the system recreated has no activity from newInstance, so the host activity
        // is cast in, and it must be a DriverscabTabletActivity.
        if (activity == null) {
            activity = (DriverscabTabletActivity) getActivity();
        }
        final Dialog dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.driverscab_activity_dialog_image_select);
        dialog.setTitle(getResources().getString(
                R.string.driverscab_act_dialog_headerLabel));

        Button capturePicture = (Button) dialog
                .findViewById(R.id.c_driverscab_act_dialog_btn_cam);
        capturePicture.setOnClickListener(new CameraClickListener(this));

        Button selectFromGallery = (Button) dialog
                .findViewById(R.id.c_driverscab_act_dialog_btn_gallery);
        // The gallery listener also gets the dialog so it can dismiss it after launching the
        // picker.
        selectFromGallery.setOnClickListener(new GalleryClickListener(this, dialog));

        Button reset = (Button) dialog
                .findViewById(R.id.c_driverscab_act_dialog_btn_reset);
        reset.setOnClickListener(new ResetClickListener(this));

        return dialog;
    }
}
