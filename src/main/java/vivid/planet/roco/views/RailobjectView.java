/*
 * Compound view that shows a Vehicle's picture and either its name and address or, for a DemoLoco,
 * an editable address with increase and decrease buttons. Edits go out through the text watcher
 * and the two click listeners, which all hold this view. Address values from GlobalData come back
 * through onValue and are applied on the UI thread. The view registers with GlobalData only for a
 * DemoLoco and unregisters when detached.
 */
package vivid.planet.roco.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vivid.planet.roco.R;
import vivid.planet.roco.model.DemoLoco;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.ValueCallback;
import vivid.planet.roco.model.Vehicle;

public class RailobjectView extends RelativeLayout implements ValueCallback {
	Vehicle railobject;

	TextView nameView;
	ImageView pictureView;
	TextView addressView;
	EditText addressEdit;
	Button increaseButton;
	Button decreaseButton;
	
	boolean suppressCallback = false;
	
	TextWatcher addressWatcher = new RailObjectTextWatcher(this);
	
	public RailobjectView(Context context) {
		super(context);
		initViews();
	}
	
	public RailobjectView (Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public RailobjectView (Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		initViews();
	}
	
	private void initViews() {
		inflate(getContext(), R.layout.view_loco, this);
		
		nameView = (TextView) findViewById(R.id.c_view_loco_text);
		pictureView = (ImageView) findViewById(R.id.c_view_loco_image);
		addressView = (TextView) findViewById(R.id.c_view_loco_address);
		addressEdit = (EditText) findViewById(R.id.c_view_loco_edittext_address);

		addressEdit.addTextChangedListener(addressWatcher);
		
		decreaseButton = (Button) findViewById(R.id.c_view_loco_button_decrease);
		decreaseButton.setOnClickListener(new RailObjectDecrementListener(this));
		increaseButton = (Button) findViewById(R.id.c_view_loco_button_increase);
		increaseButton.setOnClickListener(new RailobjectIncrementListener(this));
	}

	public final void setRailobject(Vehicle locoIn) {
		// A null vehicle only clears the address background and keeps any vehicle set before.
		if (locoIn == null) {
			addressView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
		} else {
			railobject = locoIn;

			pictureView.setImageBitmap(railobject.getPicture());
			if (railobject instanceof DemoLoco) {
				// Registration is keyed by the vehicle id, so GlobalData calls onValue with values
				// for this loco.
				GlobalData.getInstance(getContext()).addListener(railobject.getId().intValue(), this);
				
				nameView.setVisibility(View.GONE);
				addressView.setVisibility(View.GONE);
				addressEdit.setText(railobject.getAddress().toString());
				addressEdit.bringToFront();
				addressEdit.setVisibility(View.VISIBLE);
				
				decreaseButton.setVisibility(View.VISIBLE);
				increaseButton.setVisibility(View.VISIBLE);
				
			} else {
				nameView.setText(railobject.getName());
				if (railobject.getAddress()!= null) {
					addressView.setText("#" + railobject.getAddress().toString());
				}
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Removing the listener stops GlobalData from posting values to a view that is no longer
		// shown.
		GlobalData.getInstance(getContext()).removeListener(this);
		
		super.onDetachedFromWindow();
	}

	@Override
	public final void onValue(int value) {
		// A set suppressCallback swallows exactly one incoming value and is then cleared. Other
		// values are posted so the text update runs on the UI thread.
		if (suppressCallback) {
			suppressCallback = false;
		} else {
			post(new RailobjectTextResetter(this, value));
		}	
	}

	/**
	 * @return the Vehicle
	 */
	public final Vehicle getRailobject() {
		return railobject;
	}
}
