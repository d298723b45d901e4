package vivid.planet.roco.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import vivid.planet.roco.R;
import vivid.planet.roco.model.MediaFile;

/**
 * ListItemAdapter, marks selected items with a check mark
 * 
 */
public final class ListItemAdapter extends ArrayAdapter<Object> {

	/**
	 * The custom branch below needs a layout whose root is a TextView. Anything else falls back to
	 * the default view.
	 */
	int layoutResId = android.R.layout.simple_list_item_1;

	/**
	 * ListItemAdapter
	 * 
	 * @param paramContext
	 * @param objects
	 */
	public ListItemAdapter(Context paramContext, List objects) {
		super(paramContext, android.R.layout.simple_list_item_1, objects);
	}

	@Override
	public final View getView(int position, View paramView, ViewGroup paramViewGroup) {
		View view = paramView;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the layout params of the XML root are not applied.
			view = inflater.inflate(this.layoutResId, null);
		}

		// Items must be MediaFile instances; any other type fails this cast.
		MediaFile item = (MediaFile) this.getItem(position);

		if (item != null && view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setText(item.getDisplayName());
			// Rows are recycled, so the else branch must clear the check mark from a reused view.
			if (item.selected) {
				// set the bitmap bounds to the size needed for display
				Drawable drawable = getContext().getResources().getDrawable(R.drawable.hakerl);

				int size = getContext().getResources().getDimensionPixelSize(R.dimen.hakerl_size);

				// Bounds must be set here because setCompoundDrawables does not size the drawable
				// itself.
				drawable.setBounds(0, 0, size, size);
				// set your drawables that you have defined in xml and preset their bounds
				textView.setCompoundDrawables(null, null, drawable, null);
				// set the padding of the drawables to reserve space for them in the string draw
				textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), 10, textView.getPaddingBottom());
			} else {
				textView.setCompoundDrawables(null, null, null, null);
			}
		} else {
			// A null item or a non-TextView row falls back to ArrayAdapter's own view.
			view = super.getView(position, paramView, paramViewGroup);
		}

		return view;
	}

}
