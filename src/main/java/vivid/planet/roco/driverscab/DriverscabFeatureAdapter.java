/*
 * Shows each LocalizedName feature as one text row labelled with its toString. In the drop-down
 * list, features marked selected are hidden, so only unchosen ones can be picked.
 */
package vivid.planet.roco.driverscab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import vivid.planet.roco.R;

/**
 * Adapter, um Driverscab-Ausstattungsmerkmale anzuzeigen
 */
public final class DriverscabFeatureAdapter extends ArrayAdapter<LocalizedName> {

	public DriverscabFeatureAdapter(Context context, LocalizedName[] features) {
		super(context, R.layout.driverscab_feature_listitem, features);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalizedName localized = getItem(position);
		View view = convertView;

		// Rows are reused from convertView and are inflated only when none is given.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.driverscab_feature_listitem, null);
		}

		TextView text = (TextView) view.findViewById(R.id.c_driverscab_feature_listitem);

		String value = localized.toString();
		text.setText(value);

		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = getView(position, convertView, parent);

		LocalizedName localized = getItem(position);

		// Ausgewählte Features werden in der Dropdown-Liste ausgeblendet
		if (localized.selected) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}

		return v;
	}
}
