/*
 * Horizontal strip that lists vehicles and reports a tapped one to its ItemSelectListener2.
 * setRailobject picks the list, either all visible trains or, for a vehicle in a route, only that
 * route's resolved trains. It then posts SmallRailobjectListPopulator to fill the strip. Item
 * views carry their Vehicle as a tag, which onClick passes on.
 */
package vivid.planet.roco.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.model.Vehicle;

public class SmallRailobjectListView extends HorizontalScrollView implements
		View.OnClickListener {

	LinearLayout itemsLayout;

	private ItemSelectListener2 selectListener;
	Vehicle railobject;
	boolean grouped = false;

	Vector railobjects;
	boolean ready = false;

	public SmallRailobjectListView(Context context) {
		super(context);
		initView();
	}

	public SmallRailobjectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SmallRailobjectListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public final Vector getRailobjects() {
		return railobjects;
	}

	/**
	 * @param selectListener
	 *            the selectListener to set
	 */
	public final void setSelectListener(ItemSelectListener2 selectListener) {
		this.selectListener = selectListener;
	}

	private void initView() {
		inflate(getContext(), R.layout.view_loco_list_small, this);

		itemsLayout = (LinearLayout) findViewById(R.id.c_view_loco_list_small_linearLayout_items);
	}

	public final void setRailobject(Vehicle locoIn) {
		this.railobject = locoIn;
		grouped = false;

		// Populate with available locomotives
		railobjects = GlobalData.getInstance(getContext()).getVisibleTrains(false);

		// Only a RailObjectRoute whose index is not -1 narrows the list to its resolved trains and
		// sets grouped; any other vehicle, including null, keeps all visible trains.
		if (railobject instanceof RailObjectRoute
				&& ((RailObjectRoute) railobject).getIndex() != -1) {
			grouped = true;
			// This train is part of a route, only add trains of this route
			railobjects = ((RailObjectRoute) railobject).getResolvedList();
		}

		scrollToSelected();
	}
	
	final void scrollToSelected() {
		post(new SmallRailobjectListPopulator(this));
	}
	
	@Override
	public void onClick(View view) {
		Vehicle selected = (Vehicle) view.getTag();
		if (selectListener != null) {
			ItemSelectListener2 listener = selectListener;
			listener.onLocoSelected(selected);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The result of super is ignored and true is returned, so the strip keeps receiving the
		// whole gesture.
		super.onTouchEvent(event);
		
		return true;
	}

	/**
	 * @return the grouped
	 */
	public final boolean isGrouped() {
		return grouped;
	}
}
