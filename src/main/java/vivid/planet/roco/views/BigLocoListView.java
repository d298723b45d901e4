/*
 * A table that fills itself once from a background loader thread and relays clicks from the views
 * it listens to onto a single stored listener.
 */
package vivid.planet.roco.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;

public class BigLocoListView extends TableLayout implements View.OnClickListener {
    boolean initialized = false;
    private OnClickListener clickListener;

    public BigLocoListView(Context context) {
        super(context);
    }

    public BigLocoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void loadList(Activity activity) {
        // Later calls do nothing once the loader thread has been started.
        if (!initialized) {
            (new Thread(new BigLocoListLoader(this, activity), "BigLocoListViewInitThread")).start();
            initialized = true;
        }
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * The listener is only stored for onClick to relay; this override does not attach it to the
     * table itself.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
