package vivid.planet.roco.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

import vivid.planet.roco.R;
import vivid.planet.roco.activities.forms.ResultCallback;
import vivid.planet.roco.model.ComplexType;
import vivid.planet.roco.model.ControlPane;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Turnout;
import vivid.planet.roco.model.TurnoutAddress;
import vivid.planet.roco.model.TurnoutComplex;

/**
 * Die Form zum Erstellen und Bearbeiten komplexer Weichen.
 */
public final class TurnoutComplexFragment extends DialogFragment implements android.widget.AdapterView.OnItemSelectedListener
{
	/**
	 * One watcher is shared by all address fields, so any edit in any field saves the turnout.
	 */
	TextWatcher			addressWatcher				 = new AddressTextWatcher( this );
	ArrayList<EditText> addressEditTexts;
	LinearLayout				addressContainer;

	Spinner										typeSpinner;
	TurnoutComplex							turnout;
	ResultCallback					formListener;

	TurnoutSelectionListener	selectionListener;


	/**
	 * Setzt eine Instanz eines Empfängers des Ergebnisses.
	 * 
	 * @param listener Empfänger für die spezielle Schnittstelle.
	 */
	public void setSelectionListener( final TurnoutSelectionListener listener )
	{
		selectionListener = listener;
	}


	@Override
	public void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Created before onCreateView, which fills the list through rebuildAddressFields.
		addressEditTexts = new ArrayList<EditText>();
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
	{
		final View view = inflater.inflate( R.layout.form_turnout_complex, container, false );

		final Button btn = (Button)view.findViewById( R.id.c_form_turnout_complex_btn_config );
		btn.setOnClickListener( new ConfigClickListener( this ) );

		// Spinner setup
		typeSpinner = (Spinner)view.findViewById( R.id.c_form_turnout_complex_spinner_type );
		final ArrayList<ComplexType> list = new ArrayList<ComplexType>();
		final ComplexType[] complexTypes = GlobalData.getInstance( getActivity() ).getAccessoryTypes();
		// Null entries are skipped, so spinner positions do not match type numbers; map between
		// them through the adapter.
		for( int i = 0; i < complexTypes.length; i++ )
			if( complexTypes[i] != null )
				list.add( complexTypes[i] );
		final TurnoutTypeAdapter adapter = new TurnoutTypeAdapter( getActivity(), list );
		adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		typeSpinner.setAdapter( adapter );
		typeSpinner.setOnItemSelectedListener( this );

		// Text
		addressContainer = (LinearLayout)view.findViewById( R.id.c_form_turnout_complex_lnrlyt_addresses );

		// Felder initial befüllen, wenn Turnout schon geladen
		if( turnout != null )
		{
			// Must run after addressContainer is set, because the address fields are rebuilt
			// inside it.
			populateFromTurnout();

			// Turnout noch nicht existent
			if( turnout.getId() < 0 )
				updateTurnoutAddresses();
		}

		return view;
	}

	/**
	 * Erstellt Adressfelder, dann die TextFelder mti Text vom Turnout befüllen.
	 */
	private void populateFromTurnout()
	{
		// Adressfelder erstmal erstellen
		final int type = turnout.getType();
		// Rebuilding also moves the spinner, which can fire onItemSelected and rebuild a second
		// time.
		rebuildAddressFields( type );

		// Adressen füllen, wenn schon vorhanden
		if( turnout.getRoutes() != null )
			fillAddressTexts( turnout.getRoutes() );
	}

	/**
	 * Schreibt die Adressen in die Textfelder.
	 * 
	 * @param routes Die zu schreibenden Adressen und Positionen. Der Index des Arrays ist die Position der Unterweiche.
	 */
	private void fillAddressTexts( final Turnout[] routes )
	{
		if( addressEditTexts != null && routes != null )
		{
			// Only as many fields as both sides have are filled; extra routes or extra fields are
			// left as they are.
			final int length = Math.min( routes.length, addressEditTexts.size() );
			for( int i = 0; i < length; i++ )
			{
				final EditText et = addressEditTexts.get( i );
				// A null route leaves the field with its suggested address.
				if( routes[i] != null )
				{
					// Überflüssige Updates verkneifen
					et.removeTextChangedListener( addressWatcher );
					if( routes[i].getAddress() != null )
						et.setText( routes[i].getAddress().toString() );
					et.addTextChangedListener( addressWatcher );
				}
			}
		}
	}

	/**
	 * Erstellt die Adressfelder für diesen Weichentyp neu. Löscht alte Elemente.
	 * 
	 * @param type Der Typ der Weiche
	 */
	private void rebuildAddressFields( final int type )
	{
		// Typ im Spinner setzen, falls nicht geschehen
		if( typeSpinner != null )
		{
			final TurnoutTypeAdapter adapter = (TurnoutTypeAdapter)typeSpinner.getAdapter();
			// getPosition compares with equals and returns -1 when the type is not in the adapter.
			final int position = adapter.getPosition( GlobalData.getInstance( getActivity() ).getAccessoryType( type ) );
			typeSpinner.setSelection( position );
		}

		// Breite des Weichentyps
		final ComplexType ct = GlobalData.getInstance( getActivity() ).getAccessoryType( type );
		// Width is the number of sub-turnouts, one address field each.
		final int width = ct.width;

		// Both the views and the list are cleared so that field index i stays equal to route
		// position i.
		addressContainer.removeAllViews();
		addressEditTexts.clear();

		// Grundlage der vorgeschlagenen Adresse
		final int highestAddress = GlobalData.getInstance( getActivity() ).getLoadedCount();

		// Neue Elemente anhängen
		for( int i = 0; i < width; i++ )
		{
			final TextView tv = new TextView( getActivity() );
			tv.setText( String.format( getResources().getString( R.string.form_turnout_complex_address ), Integer.valueOf( i + 1 ) ) );
			tv.setTextColor( getResources().getColor( R.color.fontColor ) );
			addressContainer.addView( tv );

			final EditText et = new EditText( getActivity() );
			et.setText( String.valueOf( highestAddress + 1 + 1 + i ) );
			addressEditTexts.add( et );
			// The last field gets Done and closes the keyboard; the others move on to the next
			// field.
			if( i + 1 == width )
				et.setImeOptions( EditorInfo.IME_ACTION_DONE );
			else
				et.setImeOptions( EditorInfo.IME_ACTION_NEXT );
			et.setInputType( InputType.TYPE_CLASS_NUMBER );
			addressContainer.addView( et );
			// The watcher is attached after setText, so the suggested address does not trigger a
			// save.
			et.addTextChangedListener( addressWatcher );
		}

		// Neue Elemente befüllen
		if( turnout != null )
		{
			// Stored addresses replace the suggested ones.
			final Turnout[] tes = turnout.getRoutes();
			if( tes != null )
				fillAddressTexts( tes );
			addressContainer.invalidate();
		}
	}

	@Override
	public void onItemSelected( final AdapterView<?> v, final View caller, final int pos, final long id )
	{
		// The item comes from the adapter, so pos indexes the filtered type list, not the type
		// number.
		final ComplexType ct = (ComplexType)typeSpinner.getAdapter().getItem( pos );
		rebuildAddressFields( ct.type );
		// A type change saves at once; saveTurnout drops the old routes when the type differs.
		updateTurnoutAddresses();
	}

	@Override
	public void onNothingSelected( final AdapterView<?> v )
	{
	}

	@Override
	public void onStart()
	{
		super.onStart();

		if( getShowsDialog() )
		{
			final Dialog dial = getDialog();
			if( dial != null )
			{
				dial.setCanceledOnTouchOutside( true );
				dial.setTitle( R.string.form_turnout_complex_dialog_title );

				final View view = getView();
				if( view != null )
					view.setBackgroundResource( R.drawable.background_gradient );
			}
		}
	}

	/**
	 * Lädt die Weiche, wenn die ID nicht negativ ist. SCHREIBT SIE NICHT.
	 * 
	 * @param id
	 */
	public void loadTurnout( final int id )
	{
		// A negative id leaves the current turnout unchanged.
		if( id >= 0 )
			turnout = GlobalData.getInstance( getActivity() ).getSignal( id );
	}

	/**
	 * Lädt die Weiche mit der ID oder erstellt bei negativer ID eine neue Weiche.
	 * 
	 * @param id
	 * @param addressOffset
	 */
	public void loadOrCreateTurnout( final int id, final int addressOffset )
	{
		if( id < 0 )
		{
			// A new turnout takes addressOffset as its control pane; saving gives it an id.
			turnout = new TurnoutComplex();
			turnout.setLayer( addressOffset );
		}
		else
			turnout = GlobalData.getInstance( getActivity() ).getSignal( id );
	}

	/**
	 * Setzt die zu bearbeitende Weiche.
	 */
	public void setTurnout( final Object toLoad )
	{
		// Unchecked cast: any object other than a TurnoutComplex throws ClassCastException.
		turnout = (TurnoutComplex)toLoad;
	}

	public Object getTurnout()
	{
		return turnout;
	}

	/**
	 * Refresht die Anzeige, wenn diese schon angehängt ist.
	 * 
	 * @return Status, ob die Anzeige geändert wurde. Wenn <code>false</code>, wurde nichts geändert, da noch nicht angehängt.
	 */
	public boolean refreshIfAttached()
	{
		// Without an activity there are no views to fill, so nothing changes.
		if( getActivity() == null )
			return false;
		populateFromTurnout();
		return true;
	}

	/**
	 * Übernimmt die Eingaben in die Weiche.
	 */
	public void commitChanges()
	{
		updateTurnoutAddresses();
	}

	/**
	 * Speichert die Weiche und setzt die Zustände von Unterweichen, die noch keine haben.
	 */
	void updateTurnoutAddresses()
	{
		// Saving comes first; on any invalid input no states are set, nothing is stored and the
		// form listener is not called.
		if( saveTurnout() < 0 || turnout == null )
			return;

		// Zustände automatisch, wenn Unterweichen noch ohne Phases sind, also komplett neu
		final Turnout[] routes = turnout.getRoutes();
		// Default states are applied only when no sub-turnout has any; once one has states, all of
		// them are left alone.
		boolean existingPhases = false;
		if( routes != null )
			for( int i = 0; i < routes.length; i++ )
				if( routes[i] != null && routes[i].getStates().size() > 0 )
				{
					existingPhases = true;
					break;
				}

		if( !existingPhases )
		{
			final ComplexType ct = GlobalData.getInstance( getActivity() ).getAccessoryType( turnout.getType() );
			for( int i = 0; i < routes.length; i++ )
				if( routes[i] != null )
				{
					// Default state names come from the type and are keyed by each sub-turnout's
					// position.
					final Hashtable<Integer, String> stateMap = (Hashtable<Integer, String>)ct.names.get( routes[i].getPosition() );
					routes[i].setStates( stateMap );
				}
		}

		// The routes are saved after the states are set, so the defaults are stored too.
		GlobalData.getInstance( getActivity() ).saveAspects( routes );

		// Formlistener
		if( formListener != null )
			formListener.onResult( turnout );
	}

	/**
	 * Schreibt die Weiche, ändert Unterweichen und Addressen.
	 * 
	 * @return Turnout-ID
	 */
	private int saveTurnout()
	{
		if( turnout == null )
			return -1;
		// The spinner's type, not the turnout's, decides below whether the routes are kept or
		// rebuilt.
		final ComplexType ct = (ComplexType)typeSpinner.getSelectedItem();
		if( ct == null )
			return -1;

		final int cnt = addressContainer.getChildCount();
		ArrayList<String> addresses = new ArrayList<String>();
		// Only EditText children count; the TextView labels in between are skipped.
		for( int i = 0; i < cnt; i++ )
		{
			final View child = addressContainer.getChildAt( i );
			if( child instanceof EditText )
			{
				final EditText et = (EditText)child;
				final String address = et.getText().toString();
				// One empty field aborts the save with a hint, and nothing is written.
				if( address.length() == 0 )
				{
					Toast.makeText( getActivity(), R.string.form_turnout_complex_fillAddresses, Toast.LENGTH_SHORT ).show();
					addresses = null;
					break;
				}
				addresses.add( address );
			}
		}
		if( addresses == null || addresses.size() <= 0 )
			return -1;

		// Bei gleichem Typ und existierenden Unterweichen nur Adressen übernehmen
		if( ct.type == turnout.getType() && turnout.getRoutes() != null )
		{
			// Addressen kommen direkt in Unterweichen
			Turnout[] routes = turnout.getRoutes();
			// An array shorter than the type width is replaced by a new empty one, so its entries
			// are rebuilt.
			if( routes == null || routes.length < ct.width )
				routes = new Turnout[ct.width];

			int i = 0;
			for( final String add : addresses )
			{
				try
				{
					final Integer addInt = Integer.valueOf( add );
					// Only positive numbers are accepted; 0 or less shows an error and aborts.
					if( addInt.intValue() > 0 )
					{
						// Neue Weiche erzeugen
						if( routes[i] == null )
							routes[i] = new Turnout( add, i );
						// Adresse anfügen
						else
						{
							// Input is 1-based and stored 0-based: entering 5 stores address 4.
							final TurnoutAddress turnoutAddress = new TurnoutAddress( addInt.intValue() - 1 );
							routes[i].setAddress( turnoutAddress );
							routes[i].setPosition( i );
						}
						// i advances only for accepted addresses, so it stays equal to the field
						// index.
						i++;
					}
					else
					{
						Toast.makeText( getActivity(), R.string.form_turnout_complex_address_wrong, Toast.LENGTH_LONG ).show();
						return -1;
					}
				}
				catch( final NumberFormatException e )
				{
					// Non-numeric input, or a number outside the int range, aborts with the same
					// message.
					Toast.makeText( getActivity(), R.string.form_turnout_complex_address_wrong, Toast.LENGTH_LONG ).show();
					return -1;
				}
			}
			turnout.setRoutes( routes );
		}
		else
		{
			if( turnout.getRoutes() != null )
			{
				// On a type change the old sub-turnouts are removed from storage before new ones
				// are built.
				GlobalData.getInstance( getActivity() ).removeAspects( turnout.getRoutes() );
				turnout.setRoutes( (Turnout[])null );
			}

			// Typ setzen
			turnout.setType( ct.type );

			// Größe anpassen
			turnout.setWidth2( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, turnout.getDefaultValue(), getResources()
				.getDisplayMetrics() ) );
			// Both sizes are dp values converted to pixels for the current display density.
			turnout.setHeight2( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, turnout.getValueCount(), getResources()
				.getDisplayMetrics() ) );
			final Activity activity = getActivity();
			if( activity != null )
			{
				final ControlPane parent = GlobalData.getInstance( activity ).getStation( turnout.getLayer() );
				if( parent != null )
					if( parent.hasImage() )
					{
						// With a pane image the size is scaled from display size to pane size;
						// this is skipped when either pane dimension is unknown.
						final Display display = activity.getWindowManager().getDefaultDisplay();
						final Integer xWidth = parent.getWidth();
						final Integer yWidth = parent.getHeight();
						if( xWidth != null && yWidth != null )
						{
							turnout.setWidthScaled( turnout.getWidth(), display.getWidth(), xWidth.intValue() );
							turnout.setHeightScaled( turnout.getHeight(), display.getHeight(), yWidth.intValue() );
						}
					}
			}

			// Turnouts - numbers
			Turnout[] newTurnouts = new Turnout[addresses.size()];
			int i = 0;
			for( final String addString : addresses )
			{
				try
				{
					// Each entry must parse as a positive int; the index advances only on success.
					final Integer addInt = Integer.valueOf( addString );
					if( addInt.intValue() > 0 )
						newTurnouts[i] = new Turnout( addString, i++ );
					else
					{
						Toast.makeText( getActivity(), R.string.form_turnout_complex_address_wrong, Toast.LENGTH_LONG ).show();
						return -1;
					}
				}
				catch( final NumberFormatException e )
				{
					Toast.makeText( getActivity(), R.string.form_turnout_complex_address_wrong, Toast.LENGTH_LONG ).show();
					return -1;
				}
			}
			turnout.setRoutes( newTurnouts );
		}

		// Turnout
		GlobalData.getInstance( getActivity() ).saveSignal( turnout, false );

		// ID an Aufrufer zurück
		final Intent dataRet = new Intent();
		// The caller receives the id under the key turnoutComplexID.
		dataRet.putExtra( "turnoutComplexID", turnout.getId() );
		// Requires an attached fragment; without an activity this throws NullPointerException.
		getActivity().setResult( Activity.RESULT_OK, dataRet );

		// Fertig
		return turnout.getId();
	}

	/**
	 * Wird vom Bestätigen-Button aufgerufen. Speichert Eingaben und feuert das Event an den Empfänger des Ergebnisses.<br />
	 * Leitet die ID der Weiche und den gewählten Weichentyp an den Empfänger weiter.
	 */
	public void confirmSelection()
	{
		// Weiche vorher speichern, damit auch ID überall übernommen wird
		if( saveTurnout() < 0 )
			return;

		// After a successful save the spinner type equals the turnout's type, so the listener gets
		// a matching id and type.
		if( selectionListener != null )
		{
			final ComplexType ct = (ComplexType)typeSpinner.getSelectedItem();
			selectionListener.onTurnoutSelected( turnout.getId(), ct.type );
		}
	}

	/**
	 * Setzt die Instanz des Empfängers des Ergebnisses.
	 * 
	 * @param listener Empfänger des Ergebnisses der generellen Form.
	 */
	public void setFormListener( final ResultCallback listener )
	{
		formListener = listener;
	}
}
