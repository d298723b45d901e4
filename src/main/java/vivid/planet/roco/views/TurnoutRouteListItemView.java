/*
 * Row view for one turnout entry of a route, built in code: a delete button at the left, an
 * address label, a CyclingImageView in the centre, and a time field and drag handle at the right.
 * setRoute copies a TurnoutRouteToComplex into the widgets. updateRoute copies the typed time and
 * the image state back and notifies the TurnoutRouteSelectListener. The text watcher and the
 * image's refresh click listener each receive this view, and the delete button and drag handle
 * stay invisible until the host calls their visibility setters.
 */
package vivid.planet.roco.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vivid.planet.roco.R;
import vivid.planet.roco.model.TurnoutRouteToComplex;

public class TurnoutRouteListItemView extends RelativeLayout {

	// Data
	TurnoutRouteToComplex route;
	
	// Listeners
	TurnoutRouteSelectListener changeListener;
	View.OnClickListener clickListener;
	
	/**
	 * One instance per row, so setRoute can remove and re-add the same watcher.
	 */
	TextWatcher textWatcher = new TurnoutRouteTextWatcher(this);

	// UI
	TextView addressView;
	ImageView dragHandle;
	ImageView deleteButton;
	CyclingImageView turnoutImage;
	EditText numberEdit;
	
	public TurnoutRouteListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.initViews(context);
	}

	public TurnoutRouteListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.initViews(context);
	}

	public TurnoutRouteListItemView(Context context) {
		super(context);
		
		this.initViews(context);
	}
	
	public TurnoutRouteListItemView(Context context, TurnoutRouteToComplex route) {
		super(context);
		
		// The route is stored before the widgets exist and initViews does not show it; setRoute
		// must be called to fill the row.
		this.route = route;
		
		this.initViews(context);
	}

	private void initViews(Context context) {
		
		this.setGravity(Gravity.CENTER_VERTICAL);

		// Create delete button
		deleteButton = new ImageView(context);
		// Ids are set before sibling rules refer to them, since RIGHT_OF and LEFT_OF take a view
		// id.
		deleteButton.setId(R.id.id_delete_image_view);
    	deleteButton.setImageResource(R.drawable.button_delete);
		deleteButton.setClickable(true);
		deleteButton.setOnClickListener(new TurnoutRouteClickForwarder(this));
		deleteButton.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams deleteLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		deleteLayoutParams.leftMargin = 0;
		deleteLayoutParams.topMargin = 0;
		// dp sizes become pixels through the display density, e.g. 50 dp at density 2.0 is 100 px.
		deleteLayoutParams.height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		deleteLayoutParams.width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		this.addView(deleteButton, deleteLayoutParams);
				
		// Create address view
		addressView = new TextView(context);
		addressView.setId(R.id.id_address_view);
		addressView.setTextColor(this.getResources().getColor(R.color.fontColor));
		
		LayoutParams addressLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addressLayoutParams.width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		addressLayoutParams.leftMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		addressLayoutParams.addRule(RelativeLayout.RIGHT_OF, deleteButton.getId());
		addressLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(addressView, addressLayoutParams);
		
		// Create turnout image
		turnoutImage = new CyclingImageView(context);
		// The turnout image gets no id and is placed only by CENTER_HORIZONTAL; no sibling is
		// positioned relative to it.
		turnoutImage.setOnClickListener(new TurnoutRouteRefreshClickListener(this));
		
		RelativeLayout.LayoutParams turnoutImageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		turnoutImageLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		turnoutImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.addView(turnoutImage, turnoutImageLayoutParams);
		
		// Create drag handle
		dragHandle = new ImageView(context);
		dragHandle.setId(R.id.id_drag_drop_image_view);
		dragHandle.setImageResource(R.drawable.drag_rocoscreen);
		dragHandle.setVisibility(View.INVISIBLE);
		
		LayoutParams dragHandleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dragHandleLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		dragHandleLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
		dragHandleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		dragHandleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(dragHandle, dragHandleLayoutParams);
		
		// Create number edit
		numberEdit = new EditText(context);
		numberEdit.setSingleLine();
		numberEdit.setGravity(Gravity.RIGHT);
		numberEdit.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));

		LayoutParams numberEditLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		numberEditLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		// The field sits left of the drag handle, which works because dragHandle got its id above.
		numberEditLayoutParams.addRule(RelativeLayout.LEFT_OF, dragHandle.getId());
		numberEditLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(numberEdit, numberEditLayoutParams);
	}

	public final void setRoute(TurnoutRouteToComplex route) {
		this.route = route;
		
		// Update display
		if (this.route != null) {
			// Only runs for a non-null route; null leaves the widgets as they were. The label
			// shows the complex label and its id plus one, e.g. label A with id 0 gives "#A (1)".
			addressView.setText("#" + route.getComplex().getLabel() + " (" + (route.getComplex().getId() + 1) + ")");
			turnoutImage.cycler = this.route.getComplex();
			turnoutImage.cycler.isSupported(this.route.getComplexState());
			// The shown image is the cycler's min value, while updateRoute later stores the
			// cycler's max value as the state.
			turnoutImage.setImageResource(turnoutImage.cycler.getMinValue());

			// Remove listener so we don't give away wrong updates of the value.
			numberEdit.removeTextChangedListener(this.textWatcher);
			numberEdit.setText(String.valueOf(this.route.getTime()));
			numberEdit.addTextChangedListener(this.textWatcher);
		}
	}
	
	public final void setDragHandleVisibility(int visibility) {
		dragHandle.setVisibility(visibility);
	}
	
	public final void setDeleteVisibility(int visibility) {
		deleteButton.setVisibility(visibility);
	}

	public final void setChangeListener(
			TurnoutRouteSelectListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * Get the view-part used for dragging.
	 * @return View used for dragging the view.
	 */
	public final View getDragHandle() {
		return dragHandle;
	}

	/**
	 * Get the view-part used for deleting.
	 * @return View used for deleting the view.
	 */
	public final View getDeleteButton() {
		return deleteButton;
	}

	/**
	 * Sets the listener for clicks on the route view.
	 * @param clickListener Listener to handle events.
	 */
	public final void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Get current turnout route.
	 * @return Turnout route..
	 */
	public final TurnoutRouteToComplex getRoute() {
		return route;
	}

	/**
	 * Copies the entered time and the shown turnout state into the route
	 * and notifies the change listener.
	 */
	static void updateRoute(TurnoutRouteListItemView view) {
		try {
			// Empty or non-integer text throws NumberFormatException before anything is written,
			// so the route and listener stay untouched; view.route must already be set, because
			// only that exception is caught.
			int time = Integer.valueOf(view.numberEdit.getText().toString());
			view.route.setTime(time);
			// The state stored is the cycler's max value at the moment of the call.
			view.route.setComplexState(view.turnoutImage.cycler.getMaxValue());
			if (view.changeListener != null) {
				view.changeListener.onRouteSelected(view.route);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
