/*
 * Click handler that toggles a section layout between shown and gone. It swaps the arrow drawable
 * on the section's label to match: a down arrow when collapsed, an up arrow when expanded.
 */
package vivid.planet.roco.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ExpandCollapseClickListener
        implements View.OnClickListener
{
    final RailobjectFragment fragment;
    final LinearLayout layout;
    final TextView label;

    ExpandCollapseClickListener(RailobjectFragment railobjectFragment, LinearLayout linearLayout, TextView textView)
    {
        this.fragment = railobjectFragment;
        this.layout = linearLayout;
        this.label = textView;
    }

    @Override
    public final void onClick(View view)
    {
        // Only VISIBLE counts as expanded, so a layout that is INVISIBLE gets expanded by the
        // click.
        if (this.layout.getVisibility() == View.VISIBLE)
        {
            // The arrow goes in the right-hand slot, and zero ids leave the other three sides
            // without a drawable.
            this.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
            this.layout.setVisibility(View.GONE);
        }
        else
        {
            this.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_up_float, 0);
            this.layout.setVisibility(View.VISIBLE);
        }
    }
}
