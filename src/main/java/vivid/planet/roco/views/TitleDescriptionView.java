/*
 * Compound view that inflates a title-and-description layout into itself and keeps its two
 * TextViews. The String constructor fills both; the XML constructors leave whatever text the
 * layout holds.
 */
package vivid.planet.roco.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import vivid.planet.roco.R;

public class TitleDescriptionView extends LinearLayout {

	TextView titleView;
	TextView descriptionView;

	public TitleDescriptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public TitleDescriptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TitleDescriptionView(Context context, String title, String description) {
		super(context);
		initViews();
		
		// initViews has to run first, because it assigns titleView and descriptionView.
		this.titleView.setText(title);
		this.descriptionView.setText(description);
	}

	/**
	 * Sets up the view's layout from the XML file.
	 */
	private void initViews() {
		
		LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inf.inflate(R.layout.view_title_description, this);
		
		titleView = (TextView) findViewById(R.id.c_view_title_description_title);
		descriptionView = (TextView) findViewById(R.id.c_view_title_description_description);
	}
}
