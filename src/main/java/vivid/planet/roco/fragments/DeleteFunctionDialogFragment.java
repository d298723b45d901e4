/*
 * Yes/cancel dialog that asks whether to delete a given view's function. Both button listeners
 * read and clear the view reference held here.
 */
package vivid.planet.roco.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import vivid.planet.roco.R;
import vivid.planet.roco.views.FunctionView;

public final class DeleteFunctionDialogFragment extends DialogFragment {

    /**
     * Set only by newInstance and not stored in the arguments bundle. It is null after either
     * button handler has run.
     */
    private FunctionView function;

    public static DeleteFunctionDialogFragment newInstance(FunctionView function) {

        DeleteFunctionDialogFragment fragment = new DeleteFunctionDialogFragment();

        fragment.function = function;

        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setPositiveButton(android.R.string.yes, new DeleteDialogConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, new DeleteDialogCancelListener(this))
                .setMessage(R.string.form_functions_dialog_delete_message)
                .create();
    }

    public final FunctionView getFunction() {
        return function;
    }

    /**
     * Called by both button handlers, so later clicks find no function.
     */
    public final void clearFunction() {
        function = null;
    }
}
