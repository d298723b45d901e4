package vivid.planet.roco.views;

import android.widget.TableRow;

import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.model.Vehicle;

/** Positions the given locos in the table, two per row, using RailobjectViews. */
final class BigLocoListPopulator implements Runnable
{
	/** Parent object from which this object was created in order to find its locoListView. */
	final BigLocoListLoader loader;
	
	/** Vector with all the locos found */
	final Vector<Vehicle> locos;
	
	/** Default constructor setting the parent object to its internal field. */
	BigLocoListPopulator(BigLocoListLoader loader, Vector<Vehicle> locos)
	{
		this.loader = loader;
		this.locos = locos;
	}
	
	/* Adds a selection view for each matching loco to the view; the list view
	 * receives its clicks.<br>
	 * The columns and rows are created here.
	 */
	 @Override
	public final void run()
	{
		// Each view in the table gets its own params object.
		TableRow.LayoutParams plp = new TableRow.LayoutParams();
		TableRow row = null;
		
		int index = 0;
		int rowIndex = 0;
		for (Vehicle loco: locos)
		{
			// Only vehicles whose isActive() returns true get a view; index counts only those.
			if (loco.isActive())
			{
				plp = new TableRow.LayoutParams();
				plp.weight = 1;
				plp.column = index % 2;
				// Even index starts a new row; the previous row is added to the table only when
				// the next one begins.
				if (index % 2 == 0)
				{
					// begin a new row if possible
					if (row != null)
					{
						loader.listView.addView(row);
					}
					
					rowIndex++;
					// create a new row for this turn
					row = new TableRow(loader.listView.getContext());
				}
				// create a view and add it to the row
				RailobjectView rv = new RailobjectView(loader.listView.getContext());
				rv.setLayoutParams(plp);
				rv.setRailobject(loco);
				rv.setOnClickListener(loader.listView);
				
				// If the current row column index matches the row's parity, give it background color 1
				if (index % 2 == rowIndex % 2)
				{
					rv.setBackgroundColor(loader.listView.getResources().getColor(R.color.view_loco_background1));
				}
				else
				{
					rv.setBackgroundColor(loader.listView.getResources().getColor(R.color.view_loco_background2));
				}
				row.addView(rv);
	
				// increase the incrementor
				index++;
			}
		}
		
		// if only half of the row is filled, add the locoview with a "null" vehicle
		if (index % 2 == 1 && row != null)
		{
			RailobjectView rv = new RailobjectView(loader.listView.getContext());
			rv.setRailobject(null);
			plp = new TableRow.LayoutParams();
			plp.weight = 1;
			plp.column = index % 2;
			rv.setLayoutParams(plp);
			rv.setBackgroundColor(loader.listView.getResources().getColor(android.R.color.transparent));
			
			row.addView(rv);
		}
		
		// finally, add the row to the table view
		if (loader.listView != null && row != null)
		{
			loader.listView.addView(row);
		}
	}
}
