package vivid.planet.roco.views;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.model.Vehicle;

/** Class that is run to update the loco selection list. */
final class SmallRailobjectListPopulator implements Runnable
{
	/** List view to populate */
	final SmallRailobjectListView listView;
	
	SmallRailobjectListPopulator(SmallRailobjectListView lv)
	{
		listView = lv;
	}
	
	/* Adds a button that clears the grouping if the list is grouped, followed
	 * by one image view per railobject.
	 */
	@Override 
	public void run()
	{
		// remove everything and insert the new stuff at the good positions
		listView.itemsLayout.removeAllViews();
		// A null list leaves the layout empty after the views are removed above.
		if (listView.railobjects != null)
		{
			// When grouped, the "X" button comes first so it stays left of the loco images.
			if (listView.grouped)
			{
				Button but = new Button(listView.getContext());
				but.setText("X");
				but.setOnClickListener(new RefreshButtonClickListener(this));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				but.setLayoutParams(lp);
				listView.itemsLayout.addView(but, lp);
			}
			// Unchecked cast: railobjects must hold only Vehicle entries or this loop throws
			// ClassCastException.
			for (Vehicle loco: (Vector<Vehicle>) listView.railobjects)
			{
				// Null entries are skipped and get no view.
				if (loco != null)
				{
					SelectImageView iv = new SelectImageView(listView.getContext());
					final int size = (int) listView.getResources().getDimension(R.dimen.view_loco_list_small_locoWidth);
					listView.itemsLayout.addView(iv, size, LinearLayout.LayoutParams.MATCH_PARENT);
					iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					Bitmap bmp = loco.getPicture();
					// Recycled or missing bitmaps are not set, so the view stays without an image.
					if (bmp != null && !bmp.isRecycled())
					{
						iv.setImageBitmap(bmp);
					}
					iv.setOnClickListener(listView);
					// The tag carries the vehicle so the list view's click handler can tell which
					// loco was picked.
					iv.setTag(loco);
					iv.mode = loco.getPosition();
				}
			}
			listView.invalidate();
			// Cleared only after a non-null list has been laid out.
			listView.ready = false;
		}
	}
}
