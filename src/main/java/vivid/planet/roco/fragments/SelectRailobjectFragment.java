/*
 * Turns the vehicle list into a picker with the train and all filters hidden, starting on the loco
 * filter with the list's menu turned off. Before each list is shown, vehicles whose id is in the
 * excluded list are dropped. The rest are flagged through setModified and setInverted, depending
 * on whether GlobalData reports their engine running and whether their id is in the selected list.
 * The child list's own selection callback is a RailobjectSelectionListener on this fragment, while
 * the callback set from outside is only stored here.
 */
package vivid.planet.roco.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Vehicle;

public class SelectRailobjectFragment extends RailobjectListsFragment {
	@Override
	public final void showRailobjects(Vector railObjects) {
		// Removal is deferred to a second loop because removing from railObjects while iterating
		// over it would throw ConcurrentModificationException.
		Vector excludedRailobjects = new Vector<>();
		for(Vehicle vehicle : (Vector<Vehicle>)railObjects){
			// Both lists hold ids, compared with vehicle.getId(). In the running case, a selected
			// id gets modified false and inverted true, and an unselected one gets the opposite. A
			// vehicle whose engine is not running gets the same flags as a selected one.
			if(this.excludedRailobjects.contains(vehicle.getId())){
				excludedRailobjects.add(vehicle);
				continue;
			} else if(GlobalData.getInstance(this.getActivity()).isEngineRunning(vehicle)){
				if(this.selectedRailobjects.contains(vehicle.getId())){
					vehicle.setModified(false);
					vehicle.setInverted(true);
				} else {
					vehicle.setModified(true);
					vehicle.setInverted(false);
				}
			} else {
				vehicle.setInverted(true);
				vehicle.setModified(false);
			}
		}

		for(Vehicle vehicle : (Vector<Vehicle>)excludedRailobjects){
			railObjects.remove(vehicle);
		}

		super.showRailobjects(railObjects);

		// Refreshes the adapter so the flags set on the shown vehicles are redrawn.
		this.getRailobjectList().refreshAdapter();
	}

	Vector excludedRailobjects;
	Vector selectedRailobjects;

	public final void clearSelection(){
		this.selectedRailobjects.clear();
	}

	/**
	 * Returns a new Vector with the excluded entries followed by the selected ones, leaving both
	 * fields unchanged.
	 */
	public final Vector getAllRailobjects() {
		Vector connectedList = new Vector<>();
		connectedList.addAll(this.excludedRailobjects);
		connectedList.addAll(this.selectedRailobjects);
		return connectedList;
	}

	public SelectRailobjectFragment(){
		this.excludedRailobjects = new Vector();
		this.selectedRailobjects = new Vector();

		// Replaces the parent's LocoListFragment before any view exists, so this list is the one
		// onResume attaches.
		this.railobjectList = new RailobjectListFragment();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		this.getRailobjectList().menuEnabled = false;
		this.getRailobjectList().railObject = new Loco();

		this.trainButton.setVisibility(View.GONE);
		this.allButton.setVisibility(View.GONE);
		this.filterGroup.select(this.locoButton);

		// The super call wires the child list to this fragment's listener, which this class's own
		// override would not do, because it only stores the outside callback.
		super.setSelectionCallback(new RailobjectSelectionListener(this));
		this.getRailobjectList().showRailObjects = false;
		this.getRailobjectList().loadedListener = new NewRailobjectClickListener(this);

		return view;
	}

	/**
	 * Replaces the field with the caller's Vector, which showRailobjects then checks ids against.
	 */
	public final void setExcludedRailobjects(Vector excludedRailobjects){
		this.excludedRailobjects = excludedRailobjects;
	}

	@Override
	public final void setSelectionCallback(LocoUpdateListener listener){
		this.selectionCallback = listener;
	}

	CloseCallback selectionListener;
	public final void setSelectionListener(CloseCallback listener){
		this.selectionListener = listener;
	}

	LocoUpdateListener selectionCallback;
}
