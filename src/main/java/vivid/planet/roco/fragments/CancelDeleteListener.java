/*
 * Negative-button handler of the delete-relation dialog; it only dismisses the dialog, so the
 * route link and its stored entry stay untouched.
 */
package vivid.planet.roco.fragments;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {

  
   final DeleteRelationDialogFragment fragment;

   CancelDeleteListener(DeleteRelationDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(final DialogInterface dialog, final int which) {
      dialog.dismiss();
   }
}
