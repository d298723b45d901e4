/*
 * Shows the vehicles related to railObject in a drag-and-drop list and lets the user reorder them.
 * The adapter is built from GlobalData in onCreateView or reloadList, or is supplied by
 * setRailObjects, and its rows hold EntityWrapper items around Vehicle objects. An options menu
 * switches order mode: toggleOrderMode enables dragging, onItemMoved reorders the adapter while
 * dragging, and leaving the mode writes each row index back as the vehicle's position. The
 * listener fields are package-private and optional, and each one is checked for null before use.
 */
package vivid.planet.roco.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.DragNDrop.DragHandler;
import vivid.planet.roco.DragNDrop.DragListAdapter;
import vivid.planet.roco.DragNDrop.DragMoveListener;
import vivid.planet.roco.DragNDrop.DragNDropListView;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.EntityWrapper;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Vehicle;

public class LocoListFragment extends ListFragment implements DragMoveListener, DragHandler {
	/**
	 * Bundle key for the last clicked row, written in onSaveInstanceState and read in
	 * onCreateView.
	 */
	private static String SELECTED_POSITION_KEY = "sel_pos";
	LocoUpdateListener itemClickListener;
	LocoChangeListener itemTapListener;
	LocoSelectionListener removeListener;
	Vehicle railObject;
	/**
	 * Receives the reordered wrappers when order mode ends; while it is null, toggleOrderMode
	 * saves each vehicle through GlobalData instead.
	 */
	LocosLoadedListener orderSaveListener;
	Refreshable addListener;
    Startable loadedListener;
    /**
     * Menu kept from onCreateOptionsMenu; it stays null while menuEnabled is false, and the later
     * menu-item updates then do nothing.
     */
    Menu menu;
    Showable editModeListener;
    /**
     * When false, onCreateView starts with an empty list instead of loading the related trains.
     */
    boolean showRailObjects = true;
    boolean menuEnabled = true;
    boolean orderEditable = true;
	/**
	 * Row index of the last click, null until there is one; it outlives recreation through the
	 * saved Bundle.
	 */
	Integer selectedPosition;

	public LocoListFragment() {
		super();
	}

	public final android.view.View onCreateView(final android.view.LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.menu_loco_list, container, false);
        // With showRailObjects false the list starts empty until setRailObjects, insertRailObject
        // or reloadList fills it.
        final Vector objects = this.showRailObjects ? Utils.wrapTypes(GlobalData.getInstance(getActivity()).getRelatedTrains(this.railObject)) : new Vector();
		this.setListAdapter(this.createAdapter(objects));
        if(savedInstanceState != null && savedInstanceState.containsKey(SELECTED_POSITION_KEY)) {
        	int index = savedInstanceState.getInt(SELECTED_POSITION_KEY);
			// The list view does not exist yet; onStart restores the position.
			this.selectedPosition = index;
        }
		// Tells the host that the adapter is in place, just before the view is returned.
		if(this.loadedListener != null)
			this.loadedListener.onStarted();
		return rootView;
	}
	
	/**
	 * addRailObject, insertRailObject, refreshAdapter and onListItemClick cast the result to
	 * DragListAdapter, so an override must return one.
	 */
	public ListAdapter createAdapter(final Vector wrappedObjects) {
		return new DragListAdapter(this.getActivity(), wrappedObjects, "railobject");
	}

	public final void setRailObjects(final Vector wrappedObjects) {
		// Ignored while the fragment is detached, because the adapter takes the activity as its
		// context.
		if(this.getActivity() != null)
			this.setListAdapter(this.createAdapter(wrappedObjects));
	}

	public final void addRailObject(final Vehicle obj) {
		// Only selects the row that already holds obj; nothing is added to the adapter.
		final int index = ((DragListAdapter)this.getListAdapter()).indexOf(obj);
		this.setSelection(index);
	}
	
	public final void onStart() {
        super.onStart();
        // Applied here because the list view exists by now, unlike during onCreateView.
        if(this.selectedPosition != null)
        	this.getListView().setSelection(this.selectedPosition);
        // Asks the host to call onCreateOptionsMenu for this fragment.
        this.setHasOptionsMenu(true);
	}

	public final void reloadList() {
	    // Always reloads from GlobalData, even when showRailObjects is false, and then re-attaches
	    // the drag listeners.
	    final Vector objects = Utils.wrapTypes(GlobalData.getInstance(getActivity()).getRelatedTrains(this.railObject));
	    final ListAdapter adapter = this.createAdapter(objects);
        this.setListAdapter(adapter);
        final ListView list = this.getListView();
        this.attachDragListeners();
        list.invalidate();
	}
	
	public final void insertRailObject(final Vehicle obj) {
		final DragListAdapter adapter = (DragListAdapter)this.getListAdapter();
		if(adapter != null) {
			// The new wrapper takes the vehicle's stored position; nothing happens while no
			// adapter is set.
			adapter.addItem(new EntityWrapper(obj, obj.getPosition()));
			adapter.notifyDataSetChanged();
		}
	}
	
	private void attachDragListeners() {
		final ListView list = this.getListView();
		// Only a DragNDropListView can report moves, so any other list view is left unchanged.
		if(list instanceof DragNDropListView) {
			((DragNDropListView)list).setDragListener(this);
			((DragNDropListView)list).setDragHandler(this);
		}
	}
	
	public final void refreshAdapter() {
		final DragListAdapter adapter = (DragListAdapter)this.getListAdapter();
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	public final void onListItemClick(final android.widget.ListView l, final android.view.View v, final int position, final long id) {
		// The list view must be a DragNDropListView. In order mode a tap is reported only for
		// wrappers whose isPersistent is true, and the selection does not change.
		if(((DragNDropListView)getListView()).isDragEnabled()) {
			if(this.itemTapListener != null) {
				final EntityWrapper obj = (EntityWrapper) getListAdapter().getItem(position);
				if(obj.isPersistent())
					this.itemTapListener.onLocoChanged((Vehicle)obj.getWrapped());
			}
		} else {
			// Outside order mode the tapped vehicle goes to itemClickListener, and its row becomes
			// the remembered selection.
			final Vehicle obj = (Vehicle) ((EntityWrapper) ((DragListAdapter) this.getListAdapter()).getItem(position)).getWrapped();
			if(this.itemClickListener != null) {
				this.itemClickListener.onLocoUpdated(obj);
			}
			// Remembered so that onSaveInstanceState can save it and onStart can restore it.
			this.selectedPosition = position;
			super.onListItemClick(l, v, position, id);
		}
    }
	
	public final void onCreateOptionsMenu(final android.view.Menu menu, final android.view.MenuInflater inflater) {
	    if(this.menuEnabled) {
	    	this.menu = menu;
	        inflater.inflate(R.menu.menu_loco_list, menu);
	        this.attachDragListeners();
	        // On Honeycomb and later the three items may sit in the action bar; in both branches
	        // the save item starts hidden, because order mode is off.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        	MenuItemCompat.setShowAsAction(menu.findItem(R.id.c_omenu_loco_list_addLoco), MenuItem.SHOW_AS_ACTION_IF_ROOM);
	        	MenuItemCompat.setShowAsAction(menu.findItem(R.id.c_omenu_loco_list_changeOrder), MenuItem.SHOW_AS_ACTION_IF_ROOM);
	        	MenuItemCompat.setShowAsAction(menu.findItem(R.id.c_omenu_loco_list_saveOrder), MenuItem.SHOW_AS_ACTION_IF_ROOM);
	            final MenuItem item = menu.findItem(R.id.c_omenu_loco_list_saveOrder);
	            item.setVisible(false);
	        } else {
	            final MenuItem item = menu.findItem(R.id.c_omenu_loco_list_saveOrder);
	            item.setVisible(false);
	        }
	        // Applies a disable request that setOrderChangeEnabled recorded before the menu
	        // existed.
	        if(!this.orderEditable)
	        	this.setOrderChangeEnabled(this.orderEditable);
	    }
	    super.onCreateOptionsMenu(menu, inflater);
    }
	
	public final void onPrepareOptionsMenu(final android.view.Menu menu) {
	    if(this.menuEnabled) {
	        final MenuItem item = menu.findItem(R.id.c_omenu_loco_list_changeOrder);
	        if(item != null) {
	            // The same item shows save while dragging and edit otherwise, so before Honeycomb
	            // one item both starts and ends order mode.
	            if(((DragNDropListView)this.getListView()).isDragEnabled()) {
	                item.setTitle(getResources().getString(R.string.menu_loco_list_saveOrder));
	                item.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_save));
	            } else {
	                item.setTitle(getResources().getString(R.string.menu_loco_list_editOrder));
	                item.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_edit));
	            }
	        }
	    }
    }
    
    public final void setOrderChangeEnabled(final boolean enabled) {
    	// The flag is kept even without a menu, so onCreateOptionsMenu can apply it later.
    	this.orderEditable = enabled;
    	if(this.menu != null) {
	        final MenuItem item = this.menu.findItem(R.id.c_omenu_loco_list_changeOrder);
	        if(item != null)
	            item.setEnabled(enabled);
    	}
    }
    
    public final void onSaveInstanceState(final Bundle outState) {
        // Nothing is saved until a row has been clicked.
        if(this.selectedPosition != null)
        	outState.putInt(SELECTED_POSITION_KEY, this.selectedPosition);
    	super.onSaveInstanceState(outState);
    }
    
    /**
     * Flips drag mode on the list and returns true when dragging is now on; the list view must be
     * a DragNDropListView.
     */
    private boolean toggleOrderMode() {
    	this.attachDragListeners();
        final DragNDropListView list = (DragNDropListView) this.getListView();
        final boolean enabled = !list.isDragEnabled();
        list.setDragEnabled(enabled);
        if(this.editModeListener != null) {
            if(list.isDragEnabled())
                this.editModeListener.onShow();
            else
                this.editModeListener.onHide();
        }
        // Leaving order mode: store the new positions, or hand them to the listener
        if(!list.isDragEnabled()) {
            final DragNDropListView view = (DragNDropListView) this.getListView();
            final Vector<EntityWrapper> wrappedObjects = new Vector<EntityWrapper>();
            for(int index = 0; index < view.getAdapter().getCount(); index++) {
                final EntityWrapper obj = (EntityWrapper) view.getAdapter().getItem(index);
                final Vehicle obj2 = (Vehicle)obj.getWrapped();
                // Example: after rows A, B, C are dragged into the order C, A, B, the positions
                // become C=0, A=1, B=2.
                obj2.setPosition(index);
                // Without an order listener each vehicle is written to GlobalData at once; with
                // one, nothing is stored here and the whole ordered vector is passed on.
                if(this.orderSaveListener == null)
                	GlobalData.getInstance(this.getActivity()).insertTrain(obj2);
                else
                	wrappedObjects.add(obj);
            }
            if(this.orderSaveListener != null)
            	this.orderSaveListener.onLocosLoaded(wrappedObjects);
        }
        return list.isDragEnabled();
    }
	
	public final boolean onOptionsItemSelected(final android.view.MenuItem item) {
	    if(item.getItemId() == R.id.c_omenu_loco_list_changeOrder) {
	    	this.toggleOrderMode();
	        // Entering order mode shows the save item and hides the change item; the save branch
	        // below reverses this.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && this.menu != null) {
	        	this.menu.findItem(R.id.c_omenu_loco_list_saveOrder).setVisible(true);
	        	this.menu.findItem(R.id.c_omenu_loco_list_changeOrder).setVisible(false);
	        }
	    } else if(item.getItemId() == R.id.c_omenu_loco_list_addLoco) {
	    	// The add item only notifies addListener; no vehicle is added here.
	    	if(this.addListener != null)
	    		this.addListener.onRefresh();
	    } else if(item.getItemId() == R.id.c_omenu_loco_list_saveOrder) {
	    	this.toggleOrderMode();
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && this.menu != null) {
	            this.menu.findItem(R.id.c_omenu_loco_list_saveOrder).setVisible(false);
	            this.menu.findItem(R.id.c_omenu_loco_list_changeOrder).setVisible(true);
	        }
	    }
	    // Every selection also reaches the superclass, whose result is returned.
	    return super.onOptionsItemSelected(item);
    }

	@Override
	public final void onItemMoved(final int from, final int to, final View view) {
		final ListAdapter adapter = this.getListAdapter();
		if(adapter instanceof DragListAdapter) {
			((DragListAdapter)adapter).onItemMoved(from, to, view);
			this.getListView().invalidateViews();
		}		
	}

    /**
     * Lets hosts toggle order mode, returning whether dragging is now on.
     */
    public final boolean switchOrderMode() {
        return this.toggleOrderMode();
    }
}
