/*
 * Confirmation dialog for deleting one turnout route link: newInstance stores the parent
 * TurnoutRouteFragment and the link, and onCreateDialog builds an AlertDialog whose OK button runs
 * ConfirmDeleteListener and whose Cancel button runs CancelDeleteListener.
 */
package vivid.planet.roco.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import vivid.planet.roco.R;
import vivid.planet.roco.model.TurnoutRouteToComplex;

public final class DeleteRelationDialogFragment extends DialogFragment {
	public static DeleteRelationDialogFragment newInstance(
			final TurnoutRouteFragment parent,
			final TurnoutRouteToComplex route) {
		DeleteRelationDialogFragment instance = new DeleteRelationDialogFragment();
		instance.parentFragment = parent;
		instance.route = route;
		return instance;
	}

	@Override
	public Dialog onCreateDialog(final Bundle saved) {
		return new AlertDialog.Builder(getActivity())
		.setTitle(R.string.dialog_title_delete_turnout_relation)
		.setMessage(R.string.dialog_message_delete_turnout_relation)
		.setPositiveButton(android.R.string.ok, new ConfirmDeleteListener(this))
		.setNegativeButton(android.R.string.cancel,
				new CancelDeleteListener(this))
		.setIcon(android.R.drawable.ic_delete).create();
	}

	/**
	 * Both fields are set only by newInstance and are read by ConfirmDeleteListener.
	 */
	TurnoutRouteToComplex route;
	TurnoutRouteFragment parentFragment;
}
