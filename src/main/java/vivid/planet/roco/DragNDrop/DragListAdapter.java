/*
 * Backs the drag-and-drop list with EntityWrapper items, kept in display order and first sorted by
 * their index value. The tag picks the row kind: "railobject" vehicle rows bound through a
 * ViewHolder, or "turnout" rows whose click and select events go out through callback and
 * turnoutListener. DragNDropListView reports finished drags to onItemMoved, and its tag decides
 * whether rows show drag and delete controls. The mutators change items only and notify no
 * observers.
 */
package vivid.planet.roco.DragNDrop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.model.EntityWrapper;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.TurnoutRouteToComplex;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.views.TurnoutRouteListItemView;
import vivid.planet.roco.views.TurnoutRouteSelectListener;

public class DragListAdapter extends BaseAdapter implements DragMoveListener, DragHandler {

	LayoutInflater inflater;
	
	/**
	 * Raw list of EntityWrapper; list position is both the row position and the row id.
	 */
	ArrayList items;
	
	ItemCallback callback;
	
	TurnoutRouteSelectListener turnoutListener;

	/**
	 * Index 0 is the vehicle row layout and index 1 the turnout row layout; SimpleListAdapter
	 * reads index 0 as well.
	 */
	int[] layoutIds;
	
	String viewType="railobject";
	
	public DragListAdapter(Context ctx, Vector collection, String tag) {
		viewType=tag;
		inflater=LayoutInflater.from(ctx);
		
		layoutIds=new int[] {
			R.layout.menu_loco_listitem,
			R.layout.form_turnout_route_listitem
		};

		sortItems(collection);
	}
	
	/**
	 * Matches by id in list order. When nothing matches, i ends equal to size, the check below
	 * fails and the list is unchanged; a match is replaced in place, keeping its position.
	 */
	public final void replaceItem(EntityWrapper object) {
		int i=0;
		for (Object item: items) {
			if (((EntityWrapper) item).getId()==object.getId()) break;
			i++;
		}
		
		if (items.size()>i) {
			items.remove(i);
			items.add(i,object);
		} 
	}
	
	// copies the elements into items, ascending by their order value
	private void sortItems(Vector collection) {
		// Selection sort: this pass copies the elements into oArray and finds the smallest index,
		// and each later pass takes the smallest remaining slot and nulls it. The strict > keeps
		// the earlier element on ties. Example: indices 3,1,2 are picked as 1, then 2, then 3. An
		// empty collection leaves items empty.
		Object[] oArray=new EntityWrapper[collection.size()];
		items=new ArrayList();
		
		EntityWrapper nextElement=null;
		int nextIndex=-1;
		
		int i=0;
		for (EntityWrapper object: (Vector<EntityWrapper>) collection) {
			oArray[i]=object;
			
			if (nextElement==null) {
				nextIndex=i;
				nextElement=object;
			} else {
				if (nextElement.getIndex()>object.getIndex()) {
					nextIndex=i;
					nextElement=object;
				} 				
			}
			
			i++;
		}
		
		if (nextElement!=null) {
			items.add(nextElement);
			oArray[nextIndex]=null;

			nextElement=null;
			nextIndex=-1;
			
			boolean isFinished=false;
			// A pass that finds no non-null slot leaves isFinished true and ends the loop; every
			// other pass moves exactly one element.
			while (!isFinished) {
				isFinished=true;
				
				for (int j=0; j<oArray.length; j++) {
					if (oArray[j]!=null) {
						if (nextElement==null) {
							isFinished=false;
							nextIndex=j;
							nextElement=((EntityWrapper) oArray[j]);
						} else if (nextElement.getIndex()>((EntityWrapper) oArray[j]).getIndex()) {
							isFinished=false;
							nextIndex=j;
							nextElement=((EntityWrapper) oArray[j]);
						} 
					}
				}
				
				if (nextElement!=null) {
					items.add(nextElement);
				
					oArray[nextIndex]=null;
				
					nextElement=null;
					nextIndex=-1;	
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
		ViewHolder holder;
		
		if (convertView==null) {
			holder=new ViewHolder();
			
			if (viewType.equals("railobject")) {
				v=inflater.inflate(layoutIds[0],null);
				if (v!=null) {
					holder.nameText=(TextView) v.findViewById(R.id.c_menu_loco_listitem_name);
					holder.picView=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_pic);
					holder.activeIcon=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_active);
					holder.errorIcon=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_error);
					holder.directControlIcon=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_directcontrol);
					holder.dragButton=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_dragbutton);
					holder.deleteButton=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_delete);
				}
			} else if (viewType.equals("turnout")) {
				v=inflater.inflate(layoutIds[1],null);
				
				TurnoutRouteListItemView trView=(TurnoutRouteListItemView) v;
				if (trView!=null) {
					trView.setClickListener(new TurnoutClickListener(this));
					trView.setChangeListener(new TurnoutSelectListener(this));
				}
			}

			// The holder is stored as the row's tag so a recycled row skips findViewById; for
			// turnout rows its fields stay null and are never read.
			if (v!=null) v.setTag(holder);
		} else {
			holder=(ViewHolder) v.getTag();
		}

		if (viewType.equals("railobject")) {
			Vehicle vehicle=(Vehicle) ((EntityWrapper) items.get(position)).getWrapped();
			
			holder.nameText.setText(vehicle.toString());
			holder.picView.setImageBitmap(vehicle.getPicture());
			
			// The active icon is shown when the vehicle is not active.
			if (!vehicle.isActive()) {
				holder.activeIcon.setVisibility(View.VISIBLE);
			} else {
				holder.activeIcon.setVisibility(View.INVISIBLE);
			}
			
			if (vehicle instanceof Loco) {
				if (((Loco)vehicle).isDirectControl()) {
					holder.directControlIcon.setVisibility(View.VISIBLE);
				} else {
					holder.directControlIcon.setVisibility(View.GONE);
				}
			} else {
				holder.directControlIcon.setVisibility(View.GONE);
			}
		} else if (viewType.equals("turnout")) {
			if ((v instanceof TurnoutRouteListItemView)) {
				((TurnoutRouteListItemView) v).setRoute(((TurnoutRouteToComplex) ((EntityWrapper) items.get(position)).getWrapped()));
			}
		}
		
		// The tag is the "DragEnabled=true" or "DragEnabled=false" text set by
		// DragNDropListView.setDragEnabled; Boolean.valueOf on the part after = gives true only
		// for "true", in any case.
		if ((parent.getTag() instanceof String) && (v!=null)) {
			String buf=(String) parent.getTag();
			String[] buff=buf.split("=");
			
			if (Boolean.valueOf(buff[1])) {
				if (viewType.equals("railobject")) {
					holder.dragButton.setVisibility(View.VISIBLE);
					
					// Only persistent entries get a delete button.
					if (((EntityWrapper) items.get(position)).isPersistent()) {
						holder.deleteButton.setVisibility(View.VISIBLE);
					} else {
						holder.deleteButton.setVisibility(View.INVISIBLE);
					}
					
					// Runs after the status icons were set above, so drag mode hides them whatever
					// the vehicle state; a later bind outside drag mode sets them again.
					holder.activeIcon.setVisibility(View.GONE);
					holder.directControlIcon.setVisibility(View.GONE);
				} else if (viewType.equals("turnout")) {
					if ((v instanceof TurnoutRouteListItemView)) {
						((TurnoutRouteListItemView) v).setDragHandleVisibility(View.VISIBLE);
						((TurnoutRouteListItemView) v).setDeleteVisibility(View.VISIBLE);
					}
				}
				
				v.invalidate();
			} else {
				if (viewType.equals("railobject")) {
					ImageView dragView=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_dragbutton);
					dragView.setVisibility(View.GONE);
					
					ImageView deleteView=(ImageView) v.findViewById(R.id.c_menu_loco_listitem_delete);
					deleteView.setVisibility(View.GONE);
				} else if (viewType.equals("turnout")) {
					if ((v instanceof TurnoutRouteListItemView)) {
						((TurnoutRouteListItemView) v).setDragHandleVisibility(View.INVISIBLE);
						((TurnoutRouteListItemView) v).setDeleteVisibility(View.INVISIBLE);
					}
				}
				
				v.invalidate();
			}
		}

		return v;
	}
	
	/**
	 * Compares wrapped objects with equals and returns the first matching position, or -1 when
	 * none matches.
	 */
	public final int indexOf(Object target) {
		boolean unfound=true;
		int i=0;
		for (EntityWrapper item: (ArrayList<EntityWrapper>) items) {
			if (item.getWrapped().equals(target)) {
				unfound=false;
				break;
			}
			
			i++;
		}
		
		if (unfound) i=-1;
		
		return i;
	}

	@Override
	public final void onItemMoved(int from, int to, View v) {
        // Remove, then insert. Example with [A,B,C] from 0 to 2: removing A gives [B,C], inserting
        // at 2 gives [B,C,A]. Positions come from existing rows, so to stays a valid insert index
        // after the removal.
        EntityWrapper temp=(EntityWrapper) items.get(from);
        items.remove(from);
        items.add(to,temp);
	}
	
    public final void setCallback(ItemCallback toCall) {
        callback=toCall;
    }
    
    public final void setTurnoutListener(TurnoutRouteSelectListener toCall) {
    	turnoutListener=toCall;
    }

	/**
	 * Removes only the first entry whose wrapped object equals target; no match leaves items as
	 * they were.
	 */
	public final void removeItem(Object target) {
		EntityWrapper targetObject=null;
		for (EntityWrapper obj: (ArrayList<EntityWrapper>) items) {
			if (((obj.getWrapped()).equals(target))) {
				targetObject=obj;
				break;
			}
		}

		if (targetObject!=null) items.remove(targetObject);
	}

	/**
	 * Appends at the end regardless of the entry's index value; nothing is re-sorted.
	 */
	public final void addItem(EntityWrapper vh) {
		items.add(vh);
	}
	
	/**
	 * Returns the live list, so changes to it change the adapter.
	 */
	public final ArrayList getItems() {
		return items;
	}
	
	/**
	 * Builds a new list, so one obtained earlier from getItems no longer tracks the adapter.
	 */
	public final void setItems(Vector collection) {
		sortItems(collection);
	}
	
}
