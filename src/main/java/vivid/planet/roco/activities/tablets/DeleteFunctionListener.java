/*
 * When a function view is selected, opens a confirmation dialog for deleting that view.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.DeleteFunctionDialogFragment;
import vivid.planet.roco.fragments.OnFunctionViewSelectedListener;
import vivid.planet.roco.views.FunctionView;

final class DeleteFunctionListener implements OnFunctionViewSelectedListener {
    final LocoSettingsActivity activity;

    DeleteFunctionListener(LocoSettingsActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onFunctionViewSelected(FunctionView view) {
        // The dialog is shown through a fresh transaction under the tag deletefunctiondialog;
        // DialogFragment.show commits it, so no commit call is needed.
        FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();

		DeleteFunctionDialogFragment dlg = DeleteFunctionDialogFragment
				.newInstance(view);
		dlg.show(t, "deletefunctiondialog");
	}
}
