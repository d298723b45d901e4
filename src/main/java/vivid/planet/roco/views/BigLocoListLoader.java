package vivid.planet.roco.views;

import android.app.Activity;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Vehicle;

/**
 * Runnable that loads the visible locos and fills the big loco list.
 */
final class BigLocoListLoader implements Runnable
{
	final BigLocoListView listView;
	
	/** Activity on whose UI thread the list is populated */
	final Activity activity;
	
	BigLocoListLoader(BigLocoListView view, Activity activity)
	{
		listView = view;
		this.activity = activity;
	}
	
	/* Loads all locos from the GlobalData Singleton and places them into the
	 * grid, or shows a text if there are none.
	 */
	@Override
	public final void run()
	{
		Vector<Vehicle> locos = GlobalData.getInstance(listView.getContext()).getVisibleTrains(false);
		// A null or empty list gets a single row with the empty text instead of loco views.
		if (locos == null || locos.isEmpty())
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					TableRow row = new TableRow(listView.getContext());
					TextView text = new TextView(listView.getContext());
					text.setText(listView.getResources().getString(R.string.view_biglocolist_empty));
					row.addView(text);
					listView.addView(row);
				}
			});
		}
		else
		{
			// The table is filled on the activity's UI thread by BigLocoListPopulator.
			activity.runOnUiThread(new BigLocoListPopulator(this, locos));
		}
	}
}
