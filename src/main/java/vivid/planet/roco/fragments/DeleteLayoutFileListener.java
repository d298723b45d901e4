/*
 * Dialog confirm handler that deletes the dialog fragment's layout file from disk, then removes
 * that item from the list adapter and refreshes the list.
 */
package vivid.planet.roco.fragments;

import android.content.DialogInterface;

import java.io.File;

final class DeleteLayoutFileListener
        implements DialogInterface.OnClickListener
{
    final DeleteLayoutDialogFragment fragment;

    DeleteLayoutFileListener(DeleteLayoutDialogFragment deleteLayoutDialogFragment)
    {
        this.fragment = deleteLayoutDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        // The result of delete is not checked, so the list entry is removed either way.
        new File(this.fragment.item.path).delete();
        this.fragment.adapter.remove(this.fragment.item);
        this.fragment.adapter.notifyDataSetChanged();
    }
}
