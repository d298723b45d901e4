package vivid.planet.roco.driverscab;

import android.os.Bundle;
import android.support.v4.app.o;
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
public final class DriverscabManagementDialog extends o {

	LinearLayout list; // UI
	Refreshable refresher;
	boolean changed = false; // Zeigt an, dass mindestens ein Führerstand gelöscht wurde

	public static DriverscabManagementDialog newInstance() {
		DriverscabManagementDialog fragment = new DriverscabManagementDialog();
		return fragment;
	}

	@Override
	public final void c_() {
		super.c_();

		if (c() && b() != null) {

			// Beim Klick außerhalb schließen
			b().setCanceledOnTouchOutside(true);

			// Titel
			b().setTitle(R.string.driverscab_managment_dialog_title);
		}
	}

	@Override
	public void d_() {
		super.d_();

		/*
		 * Bei Änderungen den Refresher benachrichtigen
		 */
		if (refresher != null && changed) {
			refresher.refresh();
		}
	}

	@Override
	public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.drivercab_managment, container, false);

		list = (LinearLayout) rootView.findViewById(R.id.c_drivercab_managment_list);

		ArrayList<CabItem> driverscabList = GlobalData.getInstance(i()).getCategories();

		for (CabItem driverscab : driverscabList) {
			/*
			 * DescView erzeugen und hinzufügen
			 */
			DriverscabDescView view = new DriverscabDescView(i(), driverscab);
			view.showDeleteButton();
			view.setLoadVisibility(View.GONE);
			view.setDeleteClickListener(new RemoveClickListener(this, view));

			list.addView(view);
		}

		new Thread(new DescRefreshTask(this), "DrivercabManagmentFragmentLoadthumbsThread").start();

		return rootView;
	}
}
