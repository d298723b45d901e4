/*
 * Gallery button of the image picker: opens a chooser for any image picking app, with the pick
 * arriving at the host under REQUEST_GALLERY.
 */
package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class GalleryClickListener implements View.OnClickListener
{
    final ImageSelectDialogFragment fragment;
    final Dialog dialog;

    GalleryClickListener(ImageSelectDialogFragment fragment, Dialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Without a host the chooser is not shown and the dialog stays open.
        if(fragment.host != null)
        {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            fragment.host.startActivityForResult(Intent.createChooser(i, "Complete action using"), ImageSelectDialogFragment.REQUEST_GALLERY);
            dialog.dismiss();		
        }
    }
}
