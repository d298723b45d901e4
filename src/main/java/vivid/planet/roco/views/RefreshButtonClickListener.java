package vivid.planet.roco.views;

import android.view.View;

import vivid.planet.roco.model.GlobalData;

/** Click listener that is placed at the first position of the locoselectlist,
 * clears the grouping and then updates the list.
 */
final class RefreshButtonClickListener implements View.OnClickListener
{
	/** Populator that holds the listview */
	final SmallRailobjectListPopulator populator;
	
	RefreshButtonClickListener(SmallRailobjectListPopulator slp)
	{
		populator = slp;
	}

	@Override
	public final void onClick(View v)
	{
		// Clears grouping and reloads the full visible train list; the populator is not run again
		// here.
		populator.listView.grouped = false;
		populator.listView.railobjects =
			GlobalData.getInstance(populator.listView.getContext()).getVisibleTrains(false);
		populator.listView.scrollToSelected();
	}
}
