/*
 * A panel describing one cab item with a title, a description, a version, a thumbnail and load,
 * update, update-app and delete buttons. init inflates the layout and binds the buttons. The text
 * fields and the thumbnail loader thread are set up only when an item was passed in, which only
 * the CabItem constructor does. Callers then adjust the buttons' visibility, labels and listeners.
 */
package vivid.planet.roco.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vivid.planet.roco.R;
import vivid.planet.roco.cabs.CabItem;

public class DriverscabDescView extends RelativeLayout {
    ImageView thumbnail;
    CabItem item;

    Button loadButton;
    Button updateButton;
    Button updateAppButton;
    Button deleteButton;

    /**
     * Only stored here; the load and update-app buttons get their own listener objects built from
     * this view.
     */
    View.OnClickListener clickListener;

    public DriverscabDescView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    public DriverscabDescView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public DriverscabDescView(Context context, CabItem cItem) {
        super(context);
        item = cItem;
        init();
    }

    public final void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_driverscab_desc, this);

        deleteButton = (Button) this.findViewById(R.id.c_view_driverscab_desc_btn_delete);

        updateButton = (Button) this.findViewById(R.id.c_view_driverscab_desc_btn_update);

        loadButton = (Button) this.findViewById(R.id.c_view_driverscab_desc_btn_load);
        this.setLoadVisibility(VISIBLE);
        loadButton.setOnClickListener(new DescClickListener(this));

        updateAppButton = (Button) this.findViewById(R.id.c_view_driverscab_desc_btn_update_app);
        // findViewById on a view returns the view itself when the id matches, so the listener
        // lands on updateAppButton.
        updateAppButton.findViewById(R.id.c_view_driverscab_desc_btn_update_app).setOnClickListener(new UpdateAppClickListener(this));

        thumbnail = (ImageView) this.findViewById(R.id.c_view_driverscab_desc_image);

        if (item != null) {
            ((TextView) this.findViewById(R.id.c_view_driverscab_desc_tv_title)).setText(item.getFullName());
            ((TextView) this.findViewById(R.id.c_view_driverscab_desc_tv_desc)).setText(item.getDescriptionText());
            ((TextView) this.findViewById(R.id.c_view_driverscab_desc_tv_version)).setText(item.getVersion());
            this.setLoadVisibility(View.VISIBLE);

            if (!item.hasPath()) {
                (new Thread(new DescBitmapLoader(this), "DriverscabDescViewLoadDriverscabGetThumbThread")).start();
            }
        }
    }

    /**
     * Needs a non-null item. Reads the thumbnail only when the item has a path, and posts it with
     * BitmapUpdateRunnable to the view's UI thread.
     */
    public final void loadThumbnail() {
        if (item.hasPath()) {
            Bitmap bm = item.getThumbnail();
            post(new BitmapUpdateRunnable(this, bm));
        }
    }

    public final void setLoadVisibility(int vis) {
        loadButton.setVisibility(vis);
    }

    public final void setUpdateVisibility(int vis) {
        updateButton.setVisibility(vis);
    }

    public final void setUpdateAppVisibility(int vis) {
        updateAppButton.setVisibility(vis);
    }

    /**
     * There is no matching hide method; until this is called, the delete button keeps whatever
     * visibility the layout gives it.
     */
    public final void showDeleteButton() {
        deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the load button's text with the buy string; its click listener stays the same.
     */
    public final void setBuyLabel() {
        loadButton.setText(this.getResources().getString(R.string.view_driverscab_desc_buy));
    }

    /**
     * Unlike clickListener, these listeners go straight onto their buttons.
     */
    public final void setUpdateClickListener(View.OnClickListener lst) {
        updateButton.setOnClickListener(lst);
    }

    public final void setDeleteClickListener(View.OnClickListener lst) {
        deleteButton.setOnClickListener(lst);
    }

    public final CabItem getItem() {
        return item;
    }
}
