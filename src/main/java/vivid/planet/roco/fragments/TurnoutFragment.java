/*
 * Shows the routes of one turnout complex as a table, with one row per state image and a
 * single-select 1/0 pair per route. Any choice is stored by saveTurnouts, and tapping a row image
 * switches every route that has a value in that row. The DCC and Motorola buttons share the
 * selector, which starts disabled and is enabled again by replies or after a protocol change.
 * Replies go from onReceived to run through responsesByThread.
 */
package vivid.planet.roco.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.NetworkUtils;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.RocoObserver;
import vivid.planet.roco.buttons.ButtonGroup;
import vivid.planet.roco.interfaces.ReadyCheck;
import vivid.planet.roco.model.ComplexType;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.Turnout;
import vivid.planet.roco.model.TurnoutAddress;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.CommandMessages;

/**
 * Dialog for one turnout complex. It picks the decoder protocol (DCC or Motorola) and sets a 1/0
 * state for each route in each image row. Replies come in through onReceived and are handled
 * in run(), keyed by thread id.
 */
public final class TurnoutFragment extends DialogFragment implements View.OnClickListener, ReadyCheck, RocoObserver{
	/**
	 * Holds the DCC and Motorola buttons. It is created in onCreate, which Android runs before
	 * onCreateView uses it.
	 */
	ButtonGroup selector;
	Button dccButton, motorolaButton;
	/**
	 * Maps a thread id to the last Packet received for it. onReceived fills it, and run removes
	 * the entry it handles.
	 */
	ConcurrentHashMap responsesByThread = new ConcurrentHashMap();
	/**
	 * buttonGroups holds one 1/0 group per route per image row, and saveTurnouts and onClick walk
	 * it. buttons collects every 1/0 button.
	 */
	ArrayList buttonGroups, buttons;
	/**
	 * While this is null, buildDecoderTable and callForTurnoutMode do nothing with routes.
	 */
	TurnoutComplex turnout = null;
	/**
	 * Both start at 0. decoderId is the accessory type index whose state images give the table
	 * rows.
	 */
	int turnoutIndex, decoderId;
	private ModeChangeListener listener;
	
	/**
	 * Both indexes are stored first, so onCreateView can build the table later if no view exists
	 * yet. A negative turnoutIdx starts no query. A negative addrIdx loads the complex but builds
	 * no table.
	 */
	public final void setTurnout(int turnoutIdx, int addrIdx)
	{
		turnoutIndex = turnoutIdx;
		decoderId = addrIdx;
		
		if(turnoutIndex >= 0)
		{
			turnout = GlobalData.getInstance(getActivity()).getSignal(turnoutIdx);
			
			if( decoderId >= 0)
			{
				decoderId = addrIdx;
				View v = getView();
				// Before onCreateView has run there is no view, and the table is built there
				// instead.
				if(v != null)
					buildDecoderTable(addrIdx, v);
			}
			// The requests take 250 ms per route, so they leave the calling thread.
			new Thread(new TurnoutModeQueryRunnable(this), "TurnoutFragmentModeQueryThread").start();
		}
	}
	
	public final void setListener(ModeChangeListener l)
	{
		listener = l;
	}
	
	/**
	 * The registration work is done off the UI thread by ResumeRunnable.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		Thread thread = new Thread(new ResumeRunnable(this), "TurnoutFragmentOnResumeThread");
		thread.start();
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		RocoCentral central = RocoCentral.getInstance(true);
		central.removeObserver(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.form_turnout, container, false);
			
		dccButton = ((Button)v.findViewById(R.id.c_form_turnout_Button_decoder_dcc));
		selector.addButtonToGroup(dccButton);
		motorolaButton = ((Button)v.findViewById(R.id.c_form_turnout_Button_decoder_motorola));
		selector.addButtonToGroup(motorolaButton);
		// The selector stays disabled until run, or a done Runnable after a protocol change,
		// enables it.
		selector.disable();
		selector.setClickListener(new DecoderButtonClickHandler(this));
		
		// Because turnoutIndex starts at 0, this holds even if setTurnout was never called. In
		// that case, with turnout null, buildDecoderTable only invalidates the view.
		if( turnout != null || turnoutIndex >= 0)
		{
			if ( decoderId >= 0)
				buildDecoderTable(decoderId, v);
			
			new Thread(new TurnoutModeQueryRunnable(this), "TurnoutFragmentModeQueryThread").start();
		}
		
		return v;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		buttonGroups = new ArrayList();
		buttons = new ArrayList();
		selector = new ButtonGroup();
	}
	
	/**
	 * Sends commands to ask for the mode of all turnouts connected to this decoder
	 */
	public void callForTurnoutMode()
	{
		// One query per route, with 250 ms after each, including the last. Three routes block the
		// caller about 750 ms, so call this off the UI thread.
		if(turnout != null)
		{
			Turnout[] routes = turnout.getRoutes();
			for(int i = 0; i < routes.length; i++)
			{
				CommandMessages.sendTurnoutAddressQuery(routes[i].getAddress(), "TurnoutFragment->CallForTurnoutMode()1");
				try
				{
					Thread.sleep(250);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Adds a header row and then one row per state image to the table. Each button tag is route
	 * id, row index and value joined by ';'. For example, route 7 in row 2 gives 7;2;1 and 7;2;0,
	 * and its group gets 7;2;-1 as the tag for no value.
	 */
	private void buildDecoderTable(int typeIndex, View v)
	{
		ComplexType type = GlobalData.getInstance(getActivity()).getAccessoryType(typeIndex);
		decoderId = typeIndex;
		
		if(turnout != null)
		{
			Turnout[] routes = turnout.getRoutes();
			int nr_of_rows = type.stateImages.size();
			
			if(v != null)
			{
				final Activity a = getActivity();
				// The phone layout spreads cells by weight. Other layouts use wrap-content cells,
				// with each header label spanning its route's two buttons.
				final int layout_type = Utils.getLayoutType(getActivity().getWindowManager());
				
				final TableLayout table = (TableLayout)v.findViewById(R.id.c_form_turnout_table);
				
				TableRow row = new TableRow(a);
				TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
				params.span = 1;

				// create the first (empty) cell to fit the images
				TextView txt = new TextView(a);
				txt.setLayoutParams(params);
				row.addView(txt);

				for(int j = 0; j < routes.length; j++ )
				{
					txt = new TextView(a);
					params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

					if(layout_type == Utils.phoneLayout)
						params.weight = 2;
					else
						params.span = 2;

					// 15 dp converted to pixels for the display density.
					params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

					txt.setLayoutParams(params);
					// The label is the address value plus one, so address value 4 shows #5.
					txt.setText("#" + String.valueOf(routes[j].getAddress().getValue() + 1));
					txt.setTextColor(getResources().getColor(R.color.fontColor));
					txt.setGravity(Gravity.CENTER_HORIZONTAL);

					row.addView(txt);
				}
				table.addView(row);
				
				// Only the groups of this build are kept, so saveTurnouts and onClick see just the
				// newest table.
				buttonGroups.clear();
				for(int i = 0; i < nr_of_rows; i++)
				{
					row = new TableRow(a);
					
					Integer drawableId = (Integer)GlobalData.getInstance(a).getAccessoryType(decoderId).stateImages.get(i);
					
					ImageView image = new ImageView(a);
					params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
					params.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
					image.setLayoutParams(params);
					image.setOnClickListener(this);
					// onClick compares this row index with each selected button's second tag
					// field.
					image.setTag(Integer.valueOf(i));
					image.setAdjustViewBounds(true);
					image.setMaxHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
					image.setMaxWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
					image.setClickable(true);
					image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					image.setImageResource(drawableId.intValue());
					
					row.addView(image);
					
					for(int j = 0; j < routes.length; j++ )
					{
						if(layout_type == Utils.phoneLayout)
						{
							params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
							params.weight = 1;
						}
						else
							params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
						
						params.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
						
						ButtonGroup group = new ButtonGroup();
						String tag = String.valueOf(routes[j].getId()) + ";" + String.valueOf(i) + ";";
						group.setTag(tag + "-1");
						group.setSingleSelect();
						
						Button link1 = new Button(a);
						link1.setLayoutParams(params);
						link1.setBackgroundResource(R.drawable.button_default_single);
						link1.setTextColor(getResources().getColor(R.color.fontColor_button_default));
						link1.setText("1");
						link1.setTag(tag + "1");
						link1.setOnClickListener(group);
						group.addButton(link1);
						row.addView(link1);
		            	buttons.add(link1);
		            	
		            	Button link2 = new Button(a);
		            	link2.setLayoutParams(params);
		            	link2.setBackgroundResource(R.drawable.button_default_single);
		            	link2.setTextColor(getResources().getColor(R.color.fontColor_button_default));
		            	link2.setText("0");
		            	link2.setTag(tag + "0");
		            	link2.setOnClickListener(group);
		            	group.addButton(link2);
		            	row.addView(link2);
		            	buttons.add(link2);
		            	// Any click in the pair saves at once through SaveClickListener.
		            	group.setClickListener(new SaveClickListener(this));
		            	
		            	buttonGroups.add(group);
		            	
		            	// States are looked up by row index. A value of 1 selects the 1 button and
		            	// 0 selects the 0 button; any other value leaves the pair as built.
		            	// Without a states table the pair is reset.
		            	Hashtable states = routes[j].getStates();
		            	if(states != null)
						{
		            		Integer testValue = (Integer)states.get(i);
		            		
							if(testValue != null)
							{
								int r = testValue.intValue();
								if(r == 1)
									group.select(link1);
								else if(r == 0)
									group.select(link2);
							}
						}
		            	else
		            		group.resetButtons();
					}
					table.addView(row);
				}
				table.invalidate();
			}
		}
		if(v != null)
			v.invalidate();
	}
	
	/**
	 * Saves the turnout states in the button groups into the global data and notifies the listener
	 */
	final void saveTurnouts()
	{
		// Builds, per route id, a map from row index to value. It takes the selected button's tag,
		// or the group's tag when none is selected, so an unset pair is stored as -1. For example,
		// 7;2;0 stores 0 under route 7, row 2.
		SparseArray<Hashtable<Integer, Integer>> aspectstates = new SparseArray<Hashtable<Integer, Integer>>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		
		for(ButtonGroup buttonGroup : (ArrayList<ButtonGroup>)buttonGroups)
		{
			String data[];
			if(buttonGroup.getSelectedButton() != null)
				data = ((String)buttonGroup.getSelectedButton().getTag()).split(";");
			else
				data = buttonGroup.getTag().split(";");
			
			int id = Integer.valueOf(data[0]);
			ids.add(id);
			Hashtable<Integer, Integer> temp = aspectstates.get(id);
			
			if(temp == null)
				temp = new Hashtable<Integer, Integer>();

			int testValue = -1;
			// Every tag built here splits into three fields. The -1 default stays only for a tag
			// of another shape.
			if (data.length == 3)
				testValue = Integer.valueOf(data[2]);

			temp.put(Integer.valueOf(data[1]), testValue);
			
			// For an id already present, append replaces its entry with the same map, so each
			// route ends with one map holding all its rows.
			aspectstates.append(id, temp);
		}
		
		// Existing entries for these ids are removed before the new map is saved. The ids list has
		// one entry per row, so ids repeat.
		GlobalData.getInstance(getActivity()).removeAspectIds(ids);
		GlobalData.getInstance(getActivity()).saveAspectMap(aspectstates);
		
		if(listener != null)
			listener.onModeChanged(turnout.getType());
		
		Activity a = getActivity();
		if(a != null)
			a.setResult(Activity.RESULT_OK);
	}

	/**
	 * Tapping a row image switches each route whose pair in that row has a value. It sends a
	 * command built with enabled true, pauses 250 ms, then sends one built with enabled false.
	 * buildSwitchCommand gets true when 0 is selected. Routes with no value are skipped, and each
	 * switched route holds the caller 250 ms.
	 */
	@Override
	public final void onClick(View image) {
		if(image instanceof ImageView)
		{
			int imageId = (Integer)image.getTag();
			for(ButtonGroup buttonGroup : (ArrayList<ButtonGroup>)buttonGroups)
			{
				Button selectedButton = buttonGroup.getSelectedButton();
				if(selectedButton == null)
				{
					continue;
				}
				
				String tag = (String)selectedButton.getTag();
				String data[] = tag.split(";");
				
				if(Integer.valueOf(data[1]) == imageId)
				{
					int routeId = Integer.valueOf(data[0]);
					Turnout route = turnout.findRouteById(routeId);
					
					if(route != null)
					{
						int value = Integer.valueOf(data[2]);
						
						route.setEnabled(true);
						byte[] turnoutMsg = route.buildSwitchCommand(value == 0);	
						XpressNetMessage m = new XpressNetMessage('S', turnoutMsg);
						Packet p = new Packet(m);
						NetworkUtils.sendMessage(p, "TurnoutFragment->onClick()1");
						try
						{
							Thread.sleep(250);
						}
						catch ( InterruptedException e) {
							e.printStackTrace();
						}
						route.setEnabled(false);
						turnoutMsg = route.buildSwitchCommand(value == 0);	
						m = new XpressNetMessage('S', turnoutMsg);
						p = new Packet(m);
						NetworkUtils.sendMessage(p, "TurnoutFragment->onClick()1");
					}
				}
			}
		}
	}

	/**
	 * A packet is found only when run executes on the thread whose id was given to onReceived.
	 * Removing it means each packet is handled once.
	 */
	@Override
	public final void run() {
		long threadId = Thread.currentThread().getId();
		Packet res = (Packet)responsesByThread.remove(threadId);
		if(res != null)
		{
			// Packets with items re-enable the selector for a TYPE_D message whose parseSpeed
			// result exceeds 1.2. Packets without items are read as a turnout reply.
			ArrayList msgs = res.getItems();
			if(msgs != null)
			{
				Iterator i = msgs.iterator();
				while(i.hasNext())
				{
					XpressNetMessage m = (XpressNetMessage)i.next();
					if(m.getHeader() == XpressNetMessage.TYPE_D)
					{
						if(CommandMessages.parseSpeed(m) > 1.2)
						{
							// re-enable the decoder selection
							Activity a = getActivity();
							if(a != null)
								a.runOnUiThread(new ResetSelectionUi(this));
						}
					}
				}
			}
			else
			{
				TurnoutAddress addr = CommandMessages.parseTurnoutAddress(res);
				// if we can't find the turnout id in our list, this is not our decoder. Those packets will be ignored
				if(turnout.findRouteByAddress(addr) != null)
				{
					char type = CommandMessages.parseCharValue(res);
				
					// NONE_VALUE marks DCC and TRUE_VALUE marks Motorola as selected. Any other
					// value changes nothing, and neither case enables the selector.
					if(type == CommandMessages.NONE_VALUE)
					{
						Activity a = getActivity();
						if(a != null)
							a.runOnUiThread(new SelectDccUi(this));
					}
					else if(type == CommandMessages.TRUE_VALUE)
					{
						Activity a = getActivity();
						if(a != null)
							a.runOnUiThread(new SelectMotorolaUi(this));
					}
				}
			}
		}
	}

	@Override
	public final boolean onReceived(Packet msg, long threadId) {
		// One packet is kept per thread, and a newer one overwrites it.
		responsesByThread.put(threadId, msg);
		return false;
	}

	/**
	 * Saves the current selections and always reports ready.
	 */
	@Override
	public final boolean isReady() {
		saveTurnouts();
		return true;
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		
		// Title, background and touch-outside cancel apply only when getShowsDialog() is true and getDialog() is
		// non-null.
		boolean dialog = getShowsDialog();
		if(dialog == true)
		{
			Dialog d = getDialog();
			if(d != null)
			{
				d.setCanceledOnTouchOutside(true);
				d.setTitle(R.string.form_turnout_dialog_title);
				getView().setBackgroundResource(R.drawable.background_gradient);
			}
		}
	}
	
	/**
	 * This only saves; it does not dismiss the dialog, and the result is always false.
	 */
	public final boolean saveAndDismiss()
	{
		saveTurnouts();
		return false;
	}

	/**
	 * Returns 0 until setTurnout stores an index.
	 */
	public final int getTurnoutIndex() {
		return turnoutIndex;
	}
}
