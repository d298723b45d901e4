/*
 * Dialog button handler that closes the dialog whose button was clicked and does nothing else.
 */
package vivid.planet.roco.fragments;

import android.content.DialogInterface;

final class DialogDismissListener
        implements DialogInterface.OnClickListener
{
    final DeleteLayoutDialogFragment fragment;

    DialogDismissListener(DeleteLayoutDialogFragment deleteLayoutDialogFragment)
    {
        this.fragment = deleteLayoutDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        // Dismissing through the passed interface works for whichever dialog the handler is
        // attached to.
        dialogInterface.dismiss();
    }
}
