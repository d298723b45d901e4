/*
 * Delete button of the image picker: asks the host to drop its image when a host is set, and
 * closes the dialog either way.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class DeleteClickListener2 implements View.OnClickListener
{
    final ImageSelectDialogFragment fragment;

    DeleteClickListener2(ImageSelectDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        if(fragment.host != null) fragment.host.onDelete();
        fragment.dismiss();
    }
}
