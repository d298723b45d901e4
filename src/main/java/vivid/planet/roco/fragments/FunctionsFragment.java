/*
 * Shows the function shortcuts of one vehicle in a grid of 24 FunctionView slots and lets the user
 * rearrange them by dragging one slot onto another. loadRailobject, or onCreate with a saved id,
 * fetches the vehicle and its function array from GlobalData. bindFunctionViews and
 * refreshFunctions copy that array into the slots and fill empty entries with a new Shortcut for
 * that slot index. After a drop swaps two slots, saveFunctions writes each slot number into its
 * Shortcut, rebuilds the vehicle's array from the views, inserts the vehicle into GlobalData and
 * calls the change listener. Taps and long presses are passed on to the listeners set from
 * outside.
 */
package vivid.planet.roco.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import vivid.planet.roco.R;
import vivid.planet.roco.DragNDrop.FunctionTouchListener;
import vivid.planet.roco.interfaces.ReadyCheck;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.views.FunctionView;

public class FunctionsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, FunctionTouchListener, OnFunctionSelectedListener, ReadyCheck {
	/**
	 * Bundle key under which onSaveInstanceState stores the vehicle id and onCreate reads it back.
	 */
	private static String locoIdKey = "loco_id";

	/**
	 * Null until loadRailobject or onFunctionSelected finds a vehicle. While it is null,
	 * onCreateView disables the grid and saveFunctions stores nothing.
	 */
	Vehicle selectedRailobject;
	private FunctionView[] functionViews;
	/**
	 * Nothing in this class changes it, so every slot gets setColor(-1).
	 */
	private int selectedIndex = -1;

	/**
	 * These are set from outside and may be null; every use checks for null first.
	 */
	private OnFunctionViewSelectedListener longClickListener;
	private OnFunctionEditedListener clickListener;
	private OnDismissListener changeListener;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.form_functions, container, false);
 
		// Binding happens before the null check, so setEnabled2 finds the array already filled and
		// does not bind again.
		bindFunctionViews(view);

		// If onCreate restored a vehicle, loadRailobject ran before any view existed and
		// setAllEnabled found nothing to enable. The slots are then bound with that vehicle's
		// functions and are not disabled here.
		if(selectedRailobject == null){
			this.setEnabled2(false, view);
		}
		
		return view;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);

		if(savedInstanceState != null){
			// The -1 default means no vehicle was saved, and ids below zero are skipped.
			int railobjectId = savedInstanceState.getInt(locoIdKey, -1);
			if(railobjectId >= 0){
				this.loadRailobject(railobjectId);
			}
		}
	}

	public final void setAllEnabled(boolean enabled){
		// getView is null before onCreateView and after the view is destroyed; in that case the
		// call does nothing.
		View view = this.getView();

		if(view != null){
			this.setEnabled2(enabled, view);
		}
	}

	private void setEnabled2(boolean enabled, View view) {
		if(view != null){
			// If the slots are not bound yet, binds them from this view first so the loop below
			// has all 24 entries.
			if(this.functionViews == null || this.functionViews.length == 0){
				this.bindFunctionViews(view);
			}

			for(int functionIndex = 0; functionIndex < this.functionViews.length; functionIndex++){
				this.functionViews[functionIndex].setEnabled(enabled);
			}
		}
	}

	public final void loadRailobject(int railobjectId){
		// An unknown id sets selectedRailobject to null, dropping any vehicle loaded earlier, and
		// nothing else is changed.
		this.selectedRailobject = GlobalData.getInstance(this.getActivity()).findTrain(railobjectId);
		if(this.selectedRailobject != null){
			// The function array is fetched separately and attached to the vehicle before
			// refreshFunctions reads it.
			this.selectedRailobject.setFunctions(GlobalData.getInstance(this.getActivity()).getFunctions(this.selectedRailobject));

			// This does nothing while the slots are unbound, as when called from onCreate;
			// bindFunctionViews later reads the same array.
			this.refreshFunctions();

			this.setAllEnabled(true);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without a vehicle no key is written, and onCreate then reads -1.
		if(this.selectedRailobject != null){
			outState.putInt(locoIdKey, this.selectedRailobject.getId());
		}
	}

	private void bindFunctionViews(View view){
		// Always 24 slots. Array index i holds the view with suffix i+1, and that index becomes
		// the slot number.
		this.functionViews = new FunctionView[24];

		this.functionViews[0] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_1);
		this.functionViews[1] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_2);
		this.functionViews[2] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_3);
		this.functionViews[3] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_4);
		this.functionViews[4] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_5);
		this.functionViews[5] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_6);
		this.functionViews[6] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_7);
		this.functionViews[7] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_8);
		this.functionViews[8] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_9);
		this.functionViews[9] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_10);
		this.functionViews[10] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_11);
		this.functionViews[11] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_12);
		this.functionViews[12] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_13);
		this.functionViews[13] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_14);
		this.functionViews[14] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_15);
		this.functionViews[15] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_16);
		this.functionViews[16] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_17);
		this.functionViews[17] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_18);
		this.functionViews[18] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_19);
		this.functionViews[19] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_20);
		this.functionViews[20] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_21);
		this.functionViews[21] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_22);
		this.functionViews[22] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_23);
		this.functionViews[23] = (FunctionView)view.findViewById(R.id.c_form_functions_functionView_24);

		// Stays null when there is no vehicle or no array, and then every slot gets a fresh
		// Shortcut.
		Shortcut[] functions = null;

		if(this.selectedRailobject != null && this.selectedRailobject.getFunctions() != null){
			functions = this.selectedRailobject.getFunctions();
		}

		for(int functionIndex = 0; functionIndex < this.functionViews.length; functionIndex++){
			FunctionView functionView = this.functionViews[functionIndex];
			// The slot number is the array index; saveFunctions later copies it into the
			// Shortcut's position.
			functionView.setSlot(functionIndex);
			functionView.setColor(this.selectedIndex);
			// Each slot registers this fragment as its drop target, so a finished drag arrives in
			// onFunctionTouch.
			functionView.addDropTarget(this);
			functionView.setOnClickListener(this);
			functionView.setOnLongClickListener(this);
			functionView.enableDrag();

			if(functions != null){
				// A null entry gets a new Shortcut built from the index and the vehicle, so every
				// slot holds a Shortcut. For example, if entry 5 is null, slot 5 gets Shortcut(5,
				// vehicle).
				if(functions[functionIndex] == null){
					functionView.setFunction(new Shortcut(functionIndex, this.selectedRailobject));
				} else {
					functionView.setFunction(functions[functionIndex]);
				}
			} else {
				functionView.setFunction(new Shortcut(functionIndex, this.selectedRailobject));
			}

		}
	}

	private void refreshFunctions() {
		// Needs a loaded vehicle, its array and bound slots. The loop walks the vehicle's array
		// rather than the slots, so slots past the array's end keep their current Shortcut.
		if(this.selectedRailobject != null && this.selectedRailobject.getFunctions() != null && this.functionViews != null){
			Shortcut[] functions = this.selectedRailobject.getFunctions();

			for(int functionIndex = 0; functionIndex < functions.length; functionIndex++){
				if(functions[functionIndex] != null){
					this.functionViews[functionIndex].setFunction(functions[functionIndex]);
				} else {
					this.functionViews[functionIndex].setFunction(new Shortcut(functionIndex, this.selectedRailobject));
				}
			}
		}
	}

	@Override
	public final void onFunctionTouch(FunctionView draggedView, MotionEvent event) {
		// Raw coordinates are screen positions, which is what containsScreenPoint compares against
		// each slot.
		float x = event.getRawX();
		float y = event.getRawY();

		// The first slot that contains the drop point wins, and the loop stops after one swap. A
		// drop outside every slot changes nothing.
		for(int functionIndex = 0; functionIndex < this.functionViews.length; functionIndex++){
			if(this.functionViews[functionIndex].containsScreenPoint(x, y)){
				// swap the functions of the dragged view and the view under the drop point
				Shortcut t = draggedView.getFunction();
				draggedView.setFunction(this.functionViews[functionIndex].getFunction());
				this.functionViews[functionIndex].setFunction(t);

				// The dragged view's cached drawing is dropped so it is redrawn with its new
				// Shortcut.
				draggedView.destroyDrawingCache();
				draggedView.invalidate();

				this.functionViews[functionIndex].invalidate();

				if(this.selectedRailobject != null){
					this.selectedRailobject.setFunctions(this.collectFunctions());
				}
				// Records the slot numbers and persists the vehicle. For example, dragging slot 2
				// onto slot 7 leaves the Shortcut that was in slot 2 with position 7.
				this.saveFunctions();

				break;
			}
		}
	}

	private boolean saveFunctions(){
		// Positions are written first so collectFunctions and insertTrain see each Shortcut's new
		// slot.
		for(FunctionView functionView : this.functionViews){
			functionView.getFunction().setPosition(functionView.getSlot());
		}

		if(this.selectedRailobject != null){
			this.selectedRailobject.setFunctions(this.collectFunctions());
			// Persists the whole vehicle through GlobalData.insertTrain, then notifies the change
			// listener.
			GlobalData.getInstance(this.getActivity()).insertTrain(this.selectedRailobject);

			if(this.changeListener != null){
				this.changeListener.onDismiss();
			}
		}

		// Always returns true, so isReady never reports not ready.
		return true;
	}

	private Shortcut[] collectFunctions(){
		// The length follows the slot count. A Shortcut is kept only when its own getFunction() is
		// non-null; other entries stay null, and bindFunctionViews and refreshFunctions turn those
		// back into fresh Shortcuts.
		Shortcut[] functions = new Shortcut[this.functionViews.length];
		for(int functionIndex = 0; functionIndex < this.functionViews.length; functionIndex++){
			if(this.functionViews[functionIndex].getFunction() != null){
				if(this.functionViews[functionIndex].getFunction().getFunction() != null){ 
					functions[functionIndex] = this.functionViews[functionIndex].getFunction();
				} else {
					functions[functionIndex] = null;
				}
			}
		}

		return functions;
	}

	@Override
	public final void onFunctionSelected(Shortcut function) {
		if(this.selectedRailobject != null){
			// Ignores the argument and reloads the vehicle by id, so changes saved elsewhere
			// replace the held object. If the vehicle no longer exists, the field becomes null and
			// the method returns without notifying.
			this.selectedRailobject = GlobalData.getInstance(this.getActivity()).findTrain(this.selectedRailobject.getId());
			if(this.selectedRailobject == null){
				return;
			}
			this.selectedRailobject.setFunctions(GlobalData.getInstance(this.getActivity()).getFunctions(this.selectedRailobject));
			this.refreshFunctions();

			if(this.changeListener != null){
				this.changeListener.onDismiss();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The cast assumes the click came from one of the FunctionViews registered in
		// bindFunctionViews.
		Shortcut function = ((FunctionView)view).getFunction();

		if(this.clickListener != null){
			this.clickListener.onFunctionEdited(function);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		if(this.longClickListener != null){
			this.longClickListener.onFunctionViewSelected((FunctionView)view);
		}
		// Returning true consumes the long press, so Android does not also deliver onClick
		// when the finger lifts.
		return true;
	}

	public final void setLongClickListener(OnFunctionViewSelectedListener listener){
		this.longClickListener = listener;
	}

	public final void setClickListener(OnFunctionEditedListener listener){
		this.clickListener = listener;
	}

	public final void setChangeListener(OnDismissListener listener){
		this.changeListener = listener;
	}

	@Override
	public final boolean isReady() {
		// Being ready means saving the current slot order.
		return this.saveFunctions();
	}
}
