/*
 * Positive-button handler of the delete-relation dialog that removes one route link from every
 * place the parent TurnoutRouteFragment keeps it: the list adapter (then refreshed), GlobalData
 * storage and the route's own link list. It then passes the changed route to the parent's
 * resultCallback, if one is set, and closes the dialog.
 */
package vivid.planet.roco.fragments;

import android.content.DialogInterface;

import vivid.planet.roco.model.GlobalData;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

   final DeleteRelationDialogFragment fragment;

   ConfirmDeleteListener(DeleteRelationDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      TurnoutRouteFragment parent = fragment.parentFragment;
      parent.adapter.removeItem(fragment.route);
      parent.adapter.notifyDataSetChanged();
      GlobalData.getInstance(parent.getActivity())
            .removeSwitchEntry(fragment.route);
      parent.turnoutRoute.getComplexLinks()
            .remove(fragment.route);
      if (parent.resultCallback != null) {
         parent.resultCallback.onResult(parent.turnoutRoute);
      }
      dialog.dismiss();
   }
}
