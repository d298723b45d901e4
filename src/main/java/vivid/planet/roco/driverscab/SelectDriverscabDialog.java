/*
 * Shows a list whose first row means no cab, followed by one row per stored cab in the order
 * GlobalData returns them. Tapping the first row reports null, and tapping a cab row reports its
 * CabItem to the listener set with setListener. Rows are plain TextViews styled in code with black
 * text on a white background.
 */
package vivid.planet.roco.driverscab;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vivid.planet.roco.R;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.cabs.CabItem;

/**
 * Dialog in Listenansicht, um einen Führerstand auszuwählen
 */
public final class SelectDriverscabDialog extends DialogFragment {

	SelectListener listener;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.driverscab_dialog_select_driverscab, container, false);

		LinearLayout list = (LinearLayout) view.findViewById(R.id.c_driverscab_dialog_select_driverscab_list);
		list.removeAllViews();

		ArrayList<CabItem> driverscabList = GlobalData.getInstance(getActivity()).getCategories();

		// Eintrag für Keiner-Option

		TextView textView = new TextView(getActivity());
		textView.setText(getResources().getString(R.string.driverscab_config_no_driverscab));
		textView.setPadding(20, 10, 20, 10);
		// The text appearance is applied before the color because the later setTextColor call
		// overrides any color that the appearance brings.
		textView.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Large);
		textView.setTextColor(getResources().getColor(R.color.black));
		textView.setBackgroundColor(getResources().getColor(R.color.white));
		textView.setOnClickListener(new NoneClickListener(this));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(5, 1, 5, 1);

		list.addView(textView, params);

		// Führerstände

		for (CabItem driverscab : driverscabList) {
			textView = new TextView(getActivity());
			textView.setText(driverscab.getFullName());
			textView.setTag(driverscab); // Für Zuordnung auf Click
			textView.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Large);
			textView.setTextColor(getResources().getColor(R.color.black));
			textView.setBackgroundColor(getResources().getColor(R.color.white));
			textView.setPadding(20, 10, 20, 10);

			textView.setOnClickListener(new SelectItemClickListener(this,textView));

			// Each row needs its own LayoutParams object. The margins of 5 and 1 and the padding
			// of 20 and 10 are raw pixels, not density-independent units.
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(5, 1, 5, 1);

			list.addView(textView, params);
		}

		return view;
	}

	@Override
	public final void onStart() {
		super.onStart();

		// Outside touches cancel the dialog only when the fragment is shown as a dialog and that
		// dialog exists.
		if (getShowsDialog()) {

			// Beim Klick außerhalb schließen
			Dialog dialog = getDialog();
			
			if (dialog != null) {
				dialog.setCanceledOnTouchOutside(true);
			}
		}
	}

	public final void setListener(SelectListener listener) {
		this.listener = listener;
	}
}
