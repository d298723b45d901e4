/*
 * Vehicle-only variant of DragListAdapter: every row uses the vehicle layout whatever tag was
 * given, and the icons show the vehicle's modified and inverted flags instead of its active and
 * direct-control state. Drag mode is read from the parent's tag as in the base class.
 */
package vivid.planet.roco.DragNDrop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.model.EntityWrapper;
import vivid.planet.roco.model.Vehicle;

public final class SimpleListAdapter extends DragListAdapter {
	
	public SimpleListAdapter(Context c, Vector objects, String tag) {
		super(c,objects,tag);
	}
	
	@Override public final View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
		ViewHolder holder;
		
		if (convertView==null) {
			holder=new ViewHolder();
				
			// Only four holder fields are filled here, so the drag and delete buttons are found by
			// id on each bind.
			v=inflater.inflate(layoutIds[0],null);
			if (v!=null) {
				holder.nameText=(TextView) v.findViewById(R.id.c_menu_loco_listitem_name);
				holder.picView=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_pic);
				holder.activeIcon=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_active);
				holder.errorIcon=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_error);
			}

			if (v!=null) v.setTag(holder);
		} else {
			holder=(ViewHolder) v.getTag();
		}
		
		Vehicle vehicle=(Vehicle) ((EntityWrapper) items.get(position)).getWrapped();
		
		holder.nameText.setText(vehicle.toString());
		holder.picView.setImageBitmap(vehicle.getPicture());
		
		// Here the active icon marks a modified vehicle and the error icon an inverted one.
		if (vehicle.isModified()) {
			holder.activeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.activeIcon.setVisibility(View.INVISIBLE);
		}
		
		if (vehicle.isInverted()) {
			holder.errorIcon.setVisibility(View.VISIBLE);
		} else {
			holder.errorIcon.setVisibility(View.GONE);
		}
		
		if ((parent.getTag() instanceof String) && (v!=null)) {
			String buf=(String) parent.getTag();
			String[] buff=buf.split("=");
			
			// Drag mode gives every row a delete button, unlike the base class, which does so only
			// for persistent entries, and hides the modified icon set above.
			if (Boolean.valueOf(buff[1])) {
				ImageView dragView=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_dragbutton);
				dragView.setVisibility(View.VISIBLE);
				
				ImageView deleteView=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_delete);
				deleteView.setVisibility(View.VISIBLE);
				
				ImageView activeView=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_active);
				activeView.setVisibility(View.GONE);
				
				v.invalidate();
			} else {
				ImageView dragView=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_dragbutton);
				dragView.setVisibility(View.GONE);
				
				ImageView deleteView=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_delete);
				deleteView.setVisibility(View.GONE);
				
				v.invalidate();
			}
		}
	
		return v;		
	}
	
}
