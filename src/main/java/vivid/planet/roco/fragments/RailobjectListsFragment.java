/*
 * Hosts a child list of vehicles under a row of five filter buttons that act as one ButtonGroup.
 * Choosing a filter builds an empty instance of the matching type, asks GlobalData for the related
 * vehicles and hands them, wrapped, to the child list. Only the all filter allows reordering, and
 * the ToggleListener is told which case applies. The child list is created in the constructor and
 * put into a placeholder on each resume, and the listener setters pass their listeners straight to
 * it. A new vehicle can be added without a reload when it matches the current filter.
 */
package vivid.planet.roco.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.DragNDrop.DragListAdapter;
import vivid.planet.roco.Utils;
import vivid.planet.roco.buttons.ButtonGroup;
import vivid.planet.roco.model.Accessory;
import vivid.planet.roco.model.EntityWrapper;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.model.Wagon;

public class RailobjectListsFragment extends Fragment implements Showable {
	ButtonGroup filterGroup;

	ToggleListener listListener;

	/**
	 * Created in the constructor, before any view exists; SelectRailobjectFragment replaces it in
	 * its own constructor.
	 */
	LocoListFragment railobjectList;

	Button allButton;
	Button trainButton;
	Button locoButton;
	Button wagonButton;
	Button accessoryButton;

	public RailobjectListsFragment(){
		this.railobjectList = new LocoListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.form_railobject_lists, container, false);
		this.allButton = (Button)view.findViewById(R.id.c_form_railobject_lists_button_filter_all);
		this.trainButton = (Button)view.findViewById(R.id.c_form_railobject_lists_button_filter_train);
		this.locoButton = (Button)view.findViewById(R.id.c_form_railobject_lists_button_filter_loco);
		this.wagonButton = (Button)view.findViewById(R.id.c_form_railobject_lists_button_filter_wagon);
		this.accessoryButton = (Button)view.findViewById(R.id.c_form_railobject_lists_button_filter_accessory);

		this.filterGroup = new ButtonGroup();
		this.filterGroup.addButton(this.allButton);
		this.filterGroup.addButton(this.trainButton);
		this.filterGroup.addButton(this.locoButton);
		this.filterGroup.addButton(this.wagonButton);
		this.filterGroup.addButton(this.accessoryButton);
		// All starts selected. The click listener is attached only afterwards, so this first
		// selection cannot reach it.
		this.filterGroup.select(this.allButton);
		this.filterGroup.setClickListener(new RailobjectListClickListener(this));

		// Makes this fragment the child list's editModeListener. onShow locks the filters, and
		// onHide unlocks them and returns to all.
		this.railobjectList.editModeListener = this;

		return view;
	}

	void selectFilter(Button button){
		// filterObject stays null for the all button or an unknown id. In that case
		// getRelatedTrains receives null and the child list's railObject becomes null.
		Vehicle filterObject = null;
		boolean orderChangeEnabled = false;

		if(button.getId() == R.id.c_form_railobject_lists_button_filter_loco){
			filterObject = new Loco();
		} else if(button.getId() == R.id.c_form_railobject_lists_button_filter_all){
			orderChangeEnabled = true;
		} else if(button.getId() == R.id.c_form_railobject_lists_button_filter_wagon){
			filterObject = new Wagon();
		} else if(button.getId() == R.id.c_form_railobject_lists_button_filter_accessory){
			filterObject = new Accessory();
		} else if(button.getId() == R.id.c_form_railobject_lists_button_filter_train){
			filterObject = new RailObjectRoute();
		}

		// Reordering is enabled only under the all filter.
		this.railobjectList.setOrderChangeEnabled(orderChangeEnabled);

		if(this.listListener != null){
			this.listListener.onToggled(orderChangeEnabled);
		}

		this.railobjectList.railObject = filterObject;

		// SelectRailobjectFragment overrides showRailobjects, so in that subclass the list is
		// filtered and flagged before it is shown.
		showRailobjects(GlobalData.getInstance(this.getActivity()).getRelatedTrains(filterObject));
	}

	public final void refreshList(){
		// Re-runs the current filter, which reloads its vehicles from GlobalData.
		Button button = this.filterGroup.getSelectedButton();

		this.selectFilter(button);
	} 

	public void showRailobjects(Vector railObjects) {
		this.railobjectList.setRailObjects(Utils.wrapTypes(railObjects));
	}

	@Override
	public final void onResume(){
		super.onResume();
		android.support.v4.app.FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
		// replace, not add: on a later resume the child list is already there and is kept.
		ft.replace(R.id.c_form_railobject_lists_railobject_list_fragment_placeholder, this.railobjectList);
		// commit schedules the transaction; the child is attached when it runs.
		ft.commit();
	}


	public final void addRailobjectIfMatching(Vehicle vehicle){
		// With no selected button the all filter is assumed, so the vehicle is added.
		int selectedId = this.filterGroup.getSelectedButton() != null ? this.filterGroup.getSelectedButton().getId() : R.id.c_form_railobject_lists_button_filter_all;

		// Matches the vehicle's type string against each class's constant. For example, a vehicle
		// whose getType() equals Loco.TYPE matches only under all or loco.
		boolean matches = selectedId == R.id.c_form_railobject_lists_button_filter_all || (selectedId == R.id.c_form_railobject_lists_button_filter_loco && vehicle.getType().equals(Loco.TYPE)) || (selectedId == R.id.c_form_railobject_lists_button_filter_wagon && vehicle.getType().equals(Wagon.TABLE_NAME2)) || (selectedId == R.id.c_form_railobject_lists_button_filter_accessory && vehicle.getType().equals(Accessory.tableName)) || (selectedId == R.id.c_form_railobject_lists_button_filter_train && vehicle.getType().equals(RailObjectRoute.tableName));

		if(matches) {
			// Appends the wrapped vehicle with its stored position and redraws. Before the child
			// list has an adapter, nothing is added.
			DragListAdapter listAdapter = (DragListAdapter)this.railobjectList.getListAdapter();
			if(listAdapter != null){
				listAdapter.addItem(new EntityWrapper(vehicle, vehicle.getPosition()));
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public final void onShow() {
		this.filterGroup.disable();
	}

	@Override
	public final void onHide() {
		this.filterGroup.enable();
		this.filterGroup.select(this.allButton);
	}

	public final void insertRailobject(Vehicle vehicle) {
		Button selectedButton = this.filterGroup.getSelectedButton();

		// Unlike addRailobjectIfMatching, this tests the class with instanceof rather than the
		// type string, and it does nothing when no button is selected.
		if(selectedButton != null){
			if(selectedButton.getId() == R.id.c_form_railobject_lists_button_filter_all){
				this.railobjectList.addRailObject(vehicle);
			} else if(vehicle instanceof Loco && selectedButton.getId() == R.id.c_form_railobject_lists_button_filter_loco){
				this.railobjectList.addRailObject(vehicle);
			} else if(vehicle instanceof Wagon && selectedButton.getId() == R.id.c_form_railobject_lists_button_filter_wagon){
				this.railobjectList.addRailObject(vehicle);
			} else if(vehicle instanceof Accessory && selectedButton.getId() == R.id.c_form_railobject_lists_button_filter_accessory){
				this.railobjectList.addRailObject(vehicle);
			} else if(vehicle instanceof RailObjectRoute && selectedButton.getId() == R.id.c_form_railobject_lists_button_filter_train){
				this.railobjectList.addRailObject(vehicle);
			}
		}
	}

	public final Vehicle getSelectedRailobject(){
		DragListAdapter listAdapter = (DragListAdapter)this.railobjectList.getListAdapter();
		// Returns the first row, not a user choice; returns null when there is no adapter or the
		// list is empty.
		if(listAdapter != null && listAdapter.getCount() > 0){
			return (Vehicle)((EntityWrapper)listAdapter.getItem(0)).getWrapped();
		}
		return null;
	}

	public final void setListListener(ToggleListener listener){
		this.listListener = listener;
	}

	public final LocoListFragment getRailobjectList(){
		return this.railobjectList;
	}

	/**
	 * Not final, because SelectRailobjectFragment overrides it to keep the listener itself.
	 */
	public void setSelectionCallback(LocoUpdateListener listener){
		this.railobjectList.itemClickListener = listener;
	}

	/**
	 * Each setter from here down stores its listener in a child-list field with a different name.
	 * For example, the remove listener goes to addListener and the delete listener to
	 * removeListener; keep these pairings when changing either side.
	 */
	public final void setRemoveListener(Refreshable listener) {
		this.railobjectList.addListener = listener;
	}

	public final void setUpdateListener(LocoChangeListener listener) {
		this.railobjectList.itemTapListener = listener;
	}

	public final void setAddListener(Startable listener) {
		this.railobjectList.loadedListener = listener;
	}

	public final void setDeleteListener(LocoSelectionListener listener) {
		this.railobjectList.removeListener = listener;
	}
}
