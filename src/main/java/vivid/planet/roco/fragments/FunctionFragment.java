/*
 * Form for editing one function shortcut of a vehicle: name, icon, function key and one of three
 * modes, switch, button or timed. The stored time encodes the mode: 0 is switch, -1 is button and
 * a positive value is the timed duration. loadFunction fills the widgets from a Shortcut, and
 * saveForm reads them back, derives the time from whichever mode button is disabled, stores the
 * shortcut through GlobalData and notifies the listener. Incoming messages with three header types
 * are decoded to flag states and posted to the function view; for one type the vehicle address is
 * checked first. The vehicle is found by functionIndex on first use and cached.
 */
package vivid.planet.roco.fragments;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import vivid.planet.roco.BaseRocoFragment;
import vivid.planet.roco.R;
import vivid.planet.roco.interfaces.ReadyCheck;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.FunctionKey;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.model.ToggleIcon;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.PacketCodec;
import vivid.planet.roco.views.FunctionView;

public class FunctionFragment extends BaseRocoFragment implements View.OnClickListener,ReadyCheck {

	/**
	 * Written back as the shortcut's position by saveForm.
	 */
	int functionPic;
	/**
	 * Vehicle id used for the lookup and stored as the shortcut's location id.
	 */
	int functionIndex;
	/**
	 * Filled on first use; setFunctionIndex does not clear it, so the first vehicle found stays in
	 * use.
	 */
	Vehicle cachedFunction;
	TextWatcher nameWatcher = new FunctionTextWatcher(this);
	AdapterView.OnItemSelectedListener itemSelectedListener = new FunctionItemSelectedListener(this);
	boolean initialized = false;
	Shortcut currentFunction;
	ScheduledThreadPoolExecutor executor;
	FunctionView functionView;
	Button functionButton;
	Button switchButton;
	Button timeButton;
	EditText timeEdit;
	EditText nameEdit;
	Spinner picSpinner;
	Spinner indexSpinner;
	ArrayAdapter<FunctionKey> indexAdapter;
	FunctionListAdapter picAdapter;
	OnFunctionSelectedListener listener;
	
	public FunctionFragment() {
	}
	
	public final void setListener(OnFunctionSelectedListener listener) {
		this.listener=listener;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Core pool of 100 threads, shut down in onDestroy.
		executor = new ScheduledThreadPoolExecutor(100);
	}

	@Override
	public void onDestroy() {
		executor.shutdown();
		super.onDestroy();
	}
	
	final Vehicle getFunction(){
		if(cachedFunction==null) {
			cachedFunction=GlobalData.getInstance(getActivity()).findTrain(functionIndex);
		}
		return cachedFunction;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.form_function, container, false);
		switchButton = (Button)rootView.findViewById(R.id.c_form_function_button_switch);
		switchButton.setOnClickListener(this);
		// Disabled switch button is how switch mode looks, matching a new shortcut's time of 0.
		switchButton.setEnabled(false);
		functionButton = (Button)rootView.findViewById(R.id.c_form_function_button_button);
		functionButton.setOnClickListener(this);
		timeButton= (Button)rootView.findViewById(R.id.c_form_function_button_time);
		timeButton.setOnClickListener(this);
		timeEdit= (EditText)rootView.findViewById(R.id.c_form_function_editText_time);
		nameEdit= (EditText)rootView.findViewById(R.id.c_form_function_editText_name);
		nameEdit.addTextChangedListener(nameWatcher);
		functionView=(FunctionView)rootView.findViewById(R.id.c_form_function_button_test);
		functionView.setOnClickListener(new FunctionClickListener(this));
		functionView.setOnTouchListener(new FunctionTouchListener(this));
		picSpinner=(Spinner)rootView.findViewById(R.id.c_form_function_spinner_functionPic);
		picAdapter=new FunctionListAdapter(getActivity(),GlobalData.getInstance(getActivity()).getFunctionTypes());
		picSpinner.setAdapter(picAdapter);
		picSpinner.setOnItemSelectedListener(itemSelectedListener);
		
		indexSpinner= (Spinner)rootView.findViewById(R.id.c_form_function_spinner_functionIndex);
		indexAdapter= new ArrayAdapter<FunctionKey>( getActivity(), R.layout.function_spinner_item );
		indexAdapter.setDropDownViewResource( R.layout.function_spinner_item_popup );
		CopyOnWriteArrayList<FunctionKey> keys = GlobalData.getInstance(getActivity()).getFunctionSlots();
		if(keys!=null) {
			for(FunctionKey key:keys) {
				indexAdapter.add(key);
			}
		}
		indexSpinner.setAdapter(indexAdapter);
		indexSpinner.setOnItemSelectedListener(itemSelectedListener);
		// A shortcut set before the view existed is loaded now; otherwise the form is cleared
		// first, because clearForm nulls currentFunction, and only then is a fresh Shortcut
		// created.
		if(currentFunction!=null) {
			loadFunction(currentFunction);
		} else {
			clearForm();
			currentFunction=new Shortcut();
		}
		initialized = true;
		return rootView;
	}

	@Override
	public final void onConnected(){
		super.onConnected();
		// Once connected, the vehicle's address is sent so its function states can come back.
		PacketCodec.sendAddress(getFunction(),"");
	}	
	
	@Override
	public final void handleCommand(XpressNetMessage message) {
		// Only these three header types are handled; all other messages are ignored.
		if(message.getHeader()==XpressNetMessage.TYPE_V || message.getHeader()==XpressNetMessage.TYPE_X ||
				message.getHeader()==XpressNetMessage.TYPE_W) {
			// this message type carries an address; ignore it unless it belongs to this vehicle
			if(message.getHeader()==XpressNetMessage.TYPE_W) {
				EncodedValue location=PacketCodec.decodeLocation(message);
				EncodedValue selected=getFunction().getAddress();
				// Messages for another vehicle's address are dropped.
				if(!selected.sameValue(location)) {
					return;
				}
			} 
			boolean[] items=PacketCodec.decodeFlags(message);
			// Decoding happens on the calling thread; the widget update is posted to the view's UI
			// thread.
			functionView.post(new FunctionCharStateRunnable(this,items));
		}
	}
	
	public final void setFunctionIndex(int functionIndex) {
		this.functionIndex=functionIndex;
	}
	
	public final void setFunctionPic(int functionPic) {
		this.functionPic=functionPic;
	}
	
	public final void setFunction(Shortcut currentFunction) {
		this.currentFunction=currentFunction;
		// Null clears the form; any exception while loading is printed and dropped, leaving
		// currentFunction set.
		if(currentFunction==null) {
			clearForm();
		} else {
			try {
				loadFunction(this.currentFunction); 
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public final void clearForm() {
		if(nameEdit!=null) {
			nameEdit.setText("");
			nameEdit.invalidate();
		}
		if(timeEdit!=null) {
			timeEdit.setText("");
			timeEdit.invalidate();
		}
		if(picSpinner!=null) {
			picSpinner.setSelection(0);
			picSpinner.invalidate();
		}
		if(indexSpinner!=null) {
			indexSpinner.setSelection(0);
			indexSpinner.invalidate();
		}
		currentFunction=null;
	}
	
	/**
	 * Listeners are detached around each programmatic change so the watcher and selection listener
	 * are not triggered by filling the form.
	 */
	private void loadFunction(Shortcut function) {
		if(function.getShortcut()!=null) {
			nameEdit.removeTextChangedListener(nameWatcher);
			nameEdit.setText(function.getShortcut());
			nameEdit.addTextChangedListener(nameWatcher);
		}
		double time=function.getTime();
		// Mode follows the time: 0 switch, -1 button, above 0 timed with its value shown; any
		// other negative value leaves the mode buttons unchanged.
		if(time==0) {
			enableSwitchMode();
		} else if(time==-1) {
			enableButtonMode();
		} else if(time>0){
			enableTimeMode();
			timeEdit.setText(String.valueOf(function.getTime()));
		}
		ToggleIcon icon=function.getIcon();
		if(icon!=null) {
			// The icon is found by the adapter's position lookup, which gives -1 when it is
			// absent.
			int iconIndex = picAdapter.getPosition(icon);
			picSpinner.setOnItemSelectedListener(null);
			picSpinner.setSelection(iconIndex);
			picSpinner.setOnItemSelectedListener(itemSelectedListener);
		}
		FunctionKey key = function.getFunction();
		if(key!=null) {
			FunctionKey curKey;
			int keyIndex=-1;
			// Keys are matched by value, not by identity; keyIndex stays -1 when none matches.
			for(int i=0,j=indexAdapter.getCount();i<j;i++) {
				curKey=indexAdapter.getItem(i);
				if(curKey.getValue()==key.getValue()) {
					keyIndex=i;
					break;
				}
			}
			indexSpinner.setOnItemSelectedListener(null);
			indexSpinner.setSelection(keyIndex);
			indexSpinner.setOnItemSelectedListener(itemSelectedListener);
		}
		functionPic=function.getPosition();
		functionIndex=function.getLocationId();
	}
	
	/**
	 * Needs currentFunction and the widgets to exist. The active mode is the one whose button is
	 * disabled: with the time button disabled and "2.5" entered, the time becomes 2.5. The name is
	 * stored upper-cased.
	 */
	public final void saveForm() {
		currentFunction.setShortcut(nameEdit.getText().toString().toUpperCase());
		if(!switchButton.isEnabled()) {
			currentFunction.setTime(0);
		} else if(!functionButton.isEnabled()) {
			currentFunction.setTime(-1);			
		} else if(!timeButton.isEnabled()) {
			String text = timeEdit.getText().toString();
			try {
				double timeValue = Double.parseDouble(text);
				currentFunction.setTime(timeValue);
			} catch(NumberFormatException nfe) {
				// A non-numeric time keeps the previous time; the rest of the form is still stored.
			}
		} else {
			// No mode button disabled falls back to switch mode's time of 0.
			currentFunction.setTime(0.0);
		} 
		currentFunction.setIcon((ToggleIcon) picSpinner.getSelectedItem());
		currentFunction.setFunction((FunctionKey)indexSpinner.getSelectedItem());
		currentFunction.setLocationId(functionIndex);
		currentFunction.setPosition(functionPic);
		functionView.setFunction(currentFunction);
		functionView.invalidate();
		GlobalData.getInstance(getActivity()).updateFunction(currentFunction);
		if(listener!=null) {
			listener.onFunctionSelected(currentFunction);
		}
	}
	
	/**
	 * Each mode disables its own button and enables the other two; the time field is editable only
	 * in timed mode.
	 */
	private void enableSwitchMode() {
		functionButton.setEnabled(true);
		timeButton.setEnabled(true);
		switchButton.setEnabled(false);
		timeEdit.setEnabled(false);
	}
	
	private void enableButtonMode() {
		functionButton.setEnabled(false);
		timeButton.setEnabled(true);
		switchButton.setEnabled(true);
		timeEdit.setEnabled(false);
	}
	
	private void enableTimeMode() {
		functionButton.setEnabled(true);
		timeButton.setEnabled(false);
		switchButton.setEnabled(true);
		timeEdit.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.c_form_function_button_button) {
			enableButtonMode();
		} else if(v.getId()==R.id.c_form_function_button_switch) {
			enableSwitchMode();
		} else if(v.getId()==R.id.c_form_function_button_time) {
			enableTimeMode();
		}
		saveForm();
		
	}

	@Override
	public final boolean isReady() {
		// Saves and reports ready; submitForm also saves but returns false.
		saveForm();
		return true;
	}

	public final boolean submitForm() {
		saveForm();
		return false;
	}

}
