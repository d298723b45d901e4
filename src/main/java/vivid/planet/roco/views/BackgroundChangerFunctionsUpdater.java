package vivid.planet.roco.views;

import android.widget.TableLayout;

import vivid.planet.roco.R;
import vivid.planet.roco.model.Shortcut;

/** Runnable that sets the functions of the selected tab into the function views. */
final class BackgroundChangerFunctionsUpdater implements Runnable
{
	/**
	 * View whose function views are filled.
	 */
	final BackgroundChangerView view;
	
	/** Key of the selected tab */
	final String state;
	
	/** Default constructor that sets the state string referencing the used
	 * tab.
	 */
	BackgroundChangerFunctionsUpdater(BackgroundChangerView owner, String currentState)
	{
		view = owner;
		state = currentState;
	}
	
	/* Updates the function views with the functions of the selected tab, then
	 * notifies the state listener.
	 */
	@Override
	public final void run()
	{
		// tab two starts after the functions shown on tab one
		int startIndex = 0;
		// Any key other than tabTwoKey shows the first range. Tab two needs functions to hold at
		// least twice as many entries as there are function views, e.g. 8 views show functions 0
		// to 7 on tab one and 8 to 15 on tab two.
		if (state.equals(BackgroundChangerView.tabTwoKey))
		{
			startIndex = view.functionViews.length;
		}
		for (int f = 0; f < view.functionViews.length; f++)
		{
			// Without a function array every view is cleared.
			if (view.functions == null)
			{
				view.functionViews[f].setFunction((Shortcut) null);
			}
			else
			{
				view.functionViews[f].setFunction(view.functions[startIndex]);
			}
			
			startIndex++;
		}
		TableLayout tl = (TableLayout) view.findViewById(R.id.c_view_simple_functions_tablelayout);
		tl.invalidate();
		// Called only after all views are set and the table is invalidated.
		if (view.stateListener != null)
		{
			view.stateListener.onComplete();
		}
	}
}
