/*
 * Dialog offering camera, gallery and delete actions for an ImagePickerHost, each button with its
 * own listener. Results come back through the ImageResultHandler that creation installs on the
 * host. The request codes here tag the capture, gallery and crop results that the handler tells
 * apart.
 */
package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import vivid.planet.roco.R;

public final class ImageSelectDialogFragment extends DialogFragment {
    ImagePickerHost host;
    public static int REQUEST_CAPTURE = 1;
    public static int REQUEST_GALLERY = 2;

    public static ImageSelectDialogFragment newInstance(ImagePickerHost host)
    {
        return create(host);
    }

    public static ImageSelectDialogFragment create(ImagePickerHost host)
    {
        ImageSelectDialogFragment fragment = new ImageSelectDialogFragment();

        fragment.host = host;
        // The handler is installed before any request is started, so the host can route results to
        // it.
        fragment.host.setImageHandler(new ImageResultHandler(fragment.host));
        // Every host is a fragment in the dialog's manager, so a recreated dialog finds it again.
        fragment.setTargetFragment((Fragment) host, 0);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // After re-creation the host field is empty; it is recovered from the target fragment and
        // given a new handler.
        if (host == null) {
            host = (ImagePickerHost) getTargetFragment();
            host.setImageHandler(new ImageResultHandler(host));
        }
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.form_loco_dialog_image_select);
        dialog.setTitle(getResources().getString(R.string.controls_edit_dialog_headerLabel));

        ((Button)dialog.findViewById(R.id.c_form_loco_dialog_btn_cam)).setOnClickListener(new CameraClickListener(this, dialog));
        ((Button)dialog.findViewById(R.id.c_form_loco_dialog_btn_gallery)).setOnClickListener(new GalleryClickListener(this, dialog));
        Button delete = (Button)dialog.findViewById(R.id.c_form_loco_dialog_btn_delete);
        delete.setOnClickListener(new DeleteClickListener2(this));

        // Delete is made visible only when there is an image to delete; otherwise the layout's own
        // visibility stays.
        if(host.hasExistingImage()) delete.setVisibility(View.VISIBLE);

        return dialog;
    }

    public static int REQUEST_CROP = 3;
}
