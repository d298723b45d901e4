/*
 * Lists the presetting files of one cab and reports the one the user taps. newInstance stores the
 * cab in a field, not in arguments. For that reason onSaveInstanceState keeps the cab's name, and
 * onCreateView looks the cab up again by that name after recreation. Each file becomes a row
 * titled from its JSON name and description and tagged with the file for PresettingClickListener.
 */
package vivid.planet.roco.driverscab;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import vivid.planet.roco.FileUtils;
import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.cabs.CabItem;
import vivid.planet.roco.views.TitleDescriptionView;

/**
 * Presettings-Auswahldialog, um Benutzer Presetting-Vorschläge anzuzeigen
 */
public final class PresettingsDialog extends DialogFragment {

	CabItem driverscab;
	PresettingListener listener;

	/**
	 * Statischer Erzeuger, um Presetting-Dialog mit momentanem Führerstand anzuzeigen
	 * 
	 * @param item
	 *            Der momentan ausgewählte Führerstand
	 * @return Neuer Dialog
	 */
	public static PresettingsDialog newInstance(CabItem item) {
		PresettingsDialog dialog = new PresettingsDialog();
		dialog.driverscab = item;

		return dialog;
	}

	@Override
	public final void onStart() {
		super.onStart();
		
		if (getShowsDialog()) {

			// Beim Klick außerhalb schließen
			Dialog dialog = getDialog();
			if (dialog != null) {
				dialog.setCanceledOnTouchOutside(true);
			}
		}
	}
	
	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		
		// Nur den Namen des Führerstands speichern
		
		if (driverscab != null) {
			// Only the name goes into the bundle; the CabItem itself is found again through
			// GlobalData.findCategory.
			bundle.putString("driverscab_name", driverscab.name);
		}
		
		super.onSaveInstanceState(bundle);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.driverscab_dialog_select_presettings, container, false);

		// Führerstand aus dem gespeicherten Zustand wiederherstellen
		
		if (driverscab == null && savedInstanceState != null && savedInstanceState.containsKey("driverscab_name")) {
			String name = savedInstanceState.getString("driverscab_name");
			driverscab = GlobalData.getInstance(getActivity()).findCategory(name, null);
		}

		LinearLayout list = (LinearLayout) view.findViewById(R.id.c_driverscab_dialog_select_presettings_list);
		// Clearing makes sure the list holds only the rows added below.
		list.removeAllViews();

		File[] files = driverscab.listPresettingFiles();

		if (files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				
				String title, description;

				/*
				 * Datei einlesen
				 */

				try {
					// A file whose text is not valid JSON, or that lacks either key, throws
					// JSONException and falls back to the file name with an empty description.
					JSONObject object = new JSONObject(FileUtils.readTextFile(files[i]));
					title = Utils.getLocalizedString(object.getJSONObject(DriverscabConfigFragment.KEY_NAME));
					description = Utils.getLocalizedString(object.getJSONObject(DriverscabConfigFragment.KEY_DESCRIPTION));
				} catch (JSONException e) {
					title = files[i].getName(); // Dateinamen anzeigen
					description = "";
					e.printStackTrace();
				}

				TitleDescriptionView view2 = new TitleDescriptionView(getActivity(), title, description);
				view2.setTag(files[i]);
				view2.setOnClickListener(new PresettingClickListener(this));

				list.addView(view2);
			}

		} else {
			// Keine Presettings vorhanden
			String title = getResources().getString(R.string.driverscab_config_no_presettings);
			// With no files, one row shows the no-presettings text. It has no tag or click
			// listener, so tapping it reports nothing.
			TitleDescriptionView view2 = new TitleDescriptionView(getActivity(), title, "");
			list.addView(view2);
		}

		return view;
	}

	public final void setListener(PresettingListener listener) {
		this.listener = listener;
	}
}
