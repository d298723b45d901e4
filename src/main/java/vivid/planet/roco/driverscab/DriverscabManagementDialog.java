/*
 * Lists each item GlobalData.getCategories returns, each with a delete button. A row's
 * RemoveClickListener deletes the item from GlobalData, removes the row from list and sets
 * changed. When the view is destroyed and changed is set, the refresher is told to refresh. After
 * the rows are built, a DescRefreshTask holding this dialog is run on a separate thread.
 */
package vivid.planet.roco.driverscab;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import vivid.planet.roco.R;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.cabs.CabItem;
import vivid.planet.roco.views.DriverscabDescView;

/**
 * Verwaltung der heruntergeladenen Führerstände, einzelne Führerstände können gelöscht werden
 */
public final class DriverscabManagementDialog extends DialogFragment {

	LinearLayout list; // UI
	Refreshable refresher;
	/**
	 * Stays false until at least one delete, so closing the dialog without deleting triggers no
	 * refresh.
	 */
	boolean changed = false; // Zeigt an, dass mindestens ein Führerstand gelöscht wurde

	public static DriverscabManagementDialog newInstance() {
		return new DriverscabManagementDialog();
	}

	@Override
	public final void onStart() {
		super.onStart();

		// getDialog is null when the fragment is embedded instead of shown as a dialog, so these
		// settings apply only in the dialog case.
		if (getShowsDialog() && getDialog() != null) {

			// Beim Klick außerhalb schließen
			getDialog().setCanceledOnTouchOutside(true);

			// Titel
			getDialog().setTitle(R.string.driverscab_managment_dialog_title);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		/*
		 * Bei Änderungen den Refresher benachrichtigen
		 */
		if (refresher != null && changed) {
			refresher.refresh();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.drivercab_managment, container, false);

		list = (LinearLayout) rootView.findViewById(R.id.c_drivercab_managment_list);

		ArrayList<CabItem> driverscabList = GlobalData.getInstance(getContext()).getCategories();

		for (CabItem driverscab : driverscabList) {
			/*
			 * DescView erzeugen und hinzufügen
			 */
			DriverscabDescView view = new DriverscabDescView(getContext(), driverscab);
			view.showDeleteButton();
			view.setLoadVisibility(View.GONE);
			view.setDeleteClickListener(new RemoveClickListener(this, view));

			list.addView(view);
		}

		new Thread(new DescRefreshTask(this), "DrivercabManagmentFragmentLoadthumbsThread").start();

		return rootView;
	}
}
