/*
 * Edits the twenty function slots of a loco's driver's cab in a dialog fragment. populateLists
 * turns slot records into FunctionView tiles, ten in each of two rows, and binds click, long-click
 * and swap-drop listeners on each tile to this fragment. showFunctionSettings copies one tile's
 * record into the mode buttons, the time field and three spinners and keeps it as
 * selectedFunction; applySelection later writes the controls back into that same record and saves
 * it through GlobalData. isReady stores the cab name in the loco and saves the tile records that
 * have a function key; it also runs from onCancel, setDriverscab and loadFromFile. The loco id and
 * cab name survive recreation through the saved-instance bundle.
 */
package vivid.planet.roco.driverscab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.buttons.ButtonGroup;
import vivid.planet.roco.fragments.FunctionListAdapter;
import vivid.planet.roco.interfaces.ReadyCheck;
import vivid.planet.roco.model.FunctionKey;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.ToggleIcon;
import vivid.planet.roco.cabs.CabItem;
import vivid.planet.roco.cabs.OfficialCab;
import vivid.planet.roco.views.FunctionView;

public final class DriverscabConfigFragment extends DialogFragment implements View.OnClickListener, ReadyCheck
{
    /**
     * Cab being configured. While it is null, setupDriversFunctionSpinner builds no adapter,
     * onCreateView shows empty slots and isReady saves nothing.
     */
    private CabItem driverscab;
    /**
     * Set by setHost and handed out unchanged by getDeleteHost.
     */
    private DeleteListener host;
    public static String KEY_NAME = "name";
    public static String KEY_DESCRIPTION = "description";

    Spinner picSpinner;
    Spinner driversFunctionSpinner;
    Spinner functionSpinner;
    /**
     * Record most recently shown by showFunctionSettings. applySelection edits this instance in
     * place and does nothing while it is null, so a tile must be shown before the controls have
     * any effect.
     */
    DriverscabRecord selectedFunction;
    /**
     * Holds the switch, button and timed buttons; the one it reports as selected decides how
     * applySelection sets the record's time. A new group is built on each onCreateView.
     */
    ButtonGroup buttonGroup;

    /**
     * Receives the cab from notifySelected, only when the cab's presetting file list is non-null.
     */
    ChooseListener listener;
    ActionListener callback;
    Loco loco;

    /**
     * One shared instance, so showFunctionSettings can remove exactly this watcher and add it back
     * around its own setText calls.
     */
    TextWatcher textWatcher = new SearchTextWatcher(this);

    /**
     * Shows the settings of the clicked function slot in the editor controls.
     */
    static void showFunctionSettings( DriverscabConfigFragment fragment, View clicked )
    {
        // Nothing happens unless the fragment has a view and the clicked tile is a FunctionView
        // holding a record.
        View view = fragment.getView();

        if( view != null && clicked instanceof FunctionView )
        {
            // The drivers-function adapter is rebuilt on every call, so its selected flags follow
            // the loco's currently stored records.
            fragment.setupDriversFunctionSpinner( view );
            DriverscabRecord record = (DriverscabRecord) ((FunctionView) clicked).getFunction();

            if( record != null )
            {
                fragment.selectedFunction = record;
                double time = record.getTime();
                int buttonId = -1;

                EditText editText = (EditText) view.findViewById( R.id.c_driverscab_config_time_value );
                // Detached so the text set below is not delivered to the watcher as if the user
                // had typed it; it is reattached once the mode is chosen.
                editText.removeTextChangedListener( fragment.textWatcher );

                // The time value encodes the mode: 0.0 is a switch, -1.0 a push button and a
                // positive value a timed function. For example, time 2.5 selects the timed button
                // and fills the field with "2.5", while 0.0 clears and disables the field.
                if( time == 0.0 )
                {
                    buttonId = R.id.c_driverscab_config_switch;
                    editText.setEnabled( false );
                    editText.setText( "" );
                }
                else if( time == -1.0 )
                {
                    buttonId = R.id.c_driverscab_config_button;
                    editText.setEnabled( false );
                    editText.setText( "" );
                }
                else if( time > 0.0 )
                {
                    buttonId = R.id.c_driverscab_config_time;
                    editText.setText( String.valueOf( record.getTime() ) );
                    editText.setEnabled( true );
                }

                editText.addTextChangedListener( fragment.textWatcher );
                editText.invalidate();

                Button button = (Button) view.findViewById( buttonId );
                fragment.buttonGroup.select( button );

                // A single listener instance is attached to all three spinners, each only after
                // its selection has been set.
                SpinnerSelectListener selectionListener = new SpinnerSelectListener( fragment );

                // listeners are detached while the spinners are set to the record's values
                fragment.picSpinner.setOnItemSelectedListener( null );
                ToggleIcon icon = record.getIcon();

                if( icon != null )
                {
                    SpinnerAdapter adapter = fragment.picSpinner.getAdapter();

                    for( int index = 0; index < adapter.getCount(); index++ )
                    {
                        // Icons are compared by identity, so only the very ToggleIcon instance
                        // held by the picture adapter is found; with no match the spinner keeps
                        // its previous position.
                        if( adapter.getItem( index ) == icon )
                        {
                            fragment.picSpinner.setSelection( index, true );
                            break;
                        }
                    }
                }
                else
                {
                    // A record without an icon shows the first picture entry.
                    fragment.picSpinner.setSelection( 0, true );
                }

                fragment.picSpinner.setOnItemSelectedListener( selectionListener );

                fragment.functionSpinner.setOnItemSelectedListener( null );
                FunctionKey key = record.getFunction();

                if( key != null )
                {
                    SpinnerAdapter adapter = fragment.functionSpinner.getAdapter();

                    for( int index = 0; index < adapter.getCount(); index++ )
                    {
                        FunctionKey item = (FunctionKey) adapter.getItem( index );

                        // Keys are matched by value rather than identity, so a record's key may be
                        // a different instance from the adapter item.
                        if( item != null && key != null && item.getValue() == key.getValue() )
                        {
                            fragment.functionSpinner.setSelection( index, true );
                            break;
                        }
                    }
                }
                else
                {
                    // A record without a function key shows the first entry of the function list.
                    fragment.functionSpinner.setSelection( 0, true );
                }

                fragment.functionSpinner.setOnItemSelectedListener( selectionListener );

                if( fragment.driversFunctionSpinner == null )
                {
                    // Looked up here when setupDriversFunctionSpinner left the field unset because
                    // no cab is loaded; its adapter may then be null, in which case no feature is
                    // selected.
                    fragment.driversFunctionSpinner = (Spinner) view.findViewById( R.id.c_driverscab_config_spinner_drivers_function );
                }

                fragment.driversFunctionSpinner.setOnItemSelectedListener( null );
                String function = record.getFunction2();
                SpinnerAdapter featureAdapter = fragment.driversFunctionSpinner.getAdapter();

                if( featureAdapter != null )
                {
                    for( int index = 0; index < featureAdapter.getCount(); index++ )
                    {
                        Object item = featureAdapter.getItem( index );

                        if( item instanceof LocalizedName && item != null )
                        {
                            LocalizedName feature = (LocalizedName) item;

                            // A match is either the same reference, which lets a null key match a
                            // record with no function2, or equal strings.
                            if( feature != null &&
                                ( feature.getKey() == function ||
                                  feature.getKey() != null && feature.getKey().equals( function ) ) )
                            {
                                // setupDriversFunctionSpinner flags each feature already used by a
                                // stored slot; the flag is cleared for the feature of the record
                                // being shown.
                                feature.selected = false;
                                fragment.driversFunctionSpinner.setSelection( index, true );
                                break;
                            }
                        }
                    }
                }

                fragment.driversFunctionSpinner.setOnItemSelectedListener( selectionListener );
                fragment.driversFunctionSpinner.invalidate();
                fragment.functionSpinner.invalidate();
                fragment.picSpinner.invalidate();
            }
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.driverscab_config, container, false );
        Activity activity = getActivity();

        // After recreation the cab is looked up by name as an official cab and the loco by id; if
        // no official cab matched, the loco's own cab name is tried with a null type. The keys
        // match those written in onSaveInstanceState.
        if( savedInstanceState != null )
        {
            if( savedInstanceState.containsKey( "driverscab_name" ) )
            {
                String driverscabName = savedInstanceState.getString( "driverscab_name" );
                driverscab = (OfficialCab) GlobalData.getInstance( activity ).findCategory( driverscabName, OfficialCab.OFFICIAL_TYPE );
            }

            if( savedInstanceState.containsKey( "loco_id" ) )
            {
                int locoId = savedInstanceState.getInt( "loco_id" );
                loco = GlobalData.getInstance( activity ).getLoco( locoId );

                if( driverscab == null && loco.getDriversCab() != null )
                {
                    driverscab = GlobalData.getInstance( activity ).findCategory( loco.getDriversCab(), null );
                }
            }
        }

        // Buttons join the group in the order switch, button, timed; setClickListener hands their
        // clicks to this fragment's onClick.
        buttonGroup = new ButtonGroup();

        Button bt = (Button) view.findViewById( R.id.c_driverscab_config_switch );
        buttonGroup.addButtonToGroup( bt );

        bt = (Button) view.findViewById( R.id.c_driverscab_config_button );
        buttonGroup.addButtonToGroup( bt );

        bt = (Button) view.findViewById( R.id.c_driverscab_config_time );
        buttonGroup.addButtonToGroup( bt );

        buttonGroup.setClickListener( this );

        bt =(Button) view.findViewById( R.id.c_driverscab_config_select_driverscab );
        bt.setOnClickListener( new ActionClickListener( this ) );

        bt =(Button) view.findViewById( R.id.c_driverscab_config_select_presettings );
        bt.setOnClickListener( new RefreshClickListener( this ) );

        // Fills the drivers-function spinner only when a cab is already known, for example after
        // restoring from the bundle.
        setupDriversFunctionSpinner( view );

        functionSpinner = (Spinner)view.findViewById( R.id.c_driverscab_config_spinner_function );
        FragmentActivity context = getActivity();

        if( context != null )
        {
            CopyOnWriteArrayList<FunctionKey> functions = GlobalData.getInstance( context ).getFunctionSlots();

            // The function spinner lists GlobalData's function slots in their stored order;
            // showFunctionSettings later finds entries by FunctionKey value.
            ArrayAdapter<FunctionKey> dataAdapter = new ArrayAdapter<>( getActivity(), android.R.layout.simple_spinner_item );

            if( functions != null )
            {
                for( FunctionKey fk : functions )
                {
                    dataAdapter.add( fk );
                }
            }

            functionSpinner.setAdapter( dataAdapter );
        }

        picSpinner = (Spinner)view.findViewById( R.id.c_driverscab_config_spinner_pic );
        // Picture entries come from the function types; applySelection reads the selection back as
        // a ToggleIcon.
        FunctionListAdapter adapter = new FunctionListAdapter( getActivity(), GlobalData.getInstance( getActivity() ).getFunctionTypes() );
        picSpinner.setAdapter( adapter );

        EditText editText = (EditText)view.findViewById( R.id.c_driverscab_config_time_value );
        editText.addTextChangedListener( textWatcher );

        // Stored records are loaded only when both loco and cab are known; otherwise twenty empty
        // tiles are shown.
        if( loco != null && driverscab != null )
        {
            loadLocoFunctions( view );
        }
        else
        {
            fillEmptySlots( view );
        }

        // Keeps the soft keyboard hidden when the view is created, although the time field already
        // has the watcher attached.
        InputMethodManager input = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
        input.hideSoftInputFromWindow( editText.getWindowToken(), 0 );

        return view;
    }

    /**
     * Builds the drivers-function adapter from the cab's feature names, passing the "nothing"
     * string to getProperties, and flags each feature that one of the loco's stored records uses
     * as function2. For example, if any stored slot holds function2 "k", the option keyed "k" gets
     * selected set to true; the inner break stops at the first such slot.
     */
    private void setupDriversFunctionSpinner( View view )
    {
        FragmentActivity context = getActivity();

        if( driverscab != null && context != null )
        {
            driversFunctionSpinner = (Spinner)view.findViewById( R.id.c_driverscab_config_spinner_drivers_function );
            LocalizedName[] options = driverscab.getProperties( getResources().getString( R.string.driverscab_feature_nothing ) );

            if( options != null )
            {
                DriverscabFeatureAdapter adapter = new DriverscabFeatureAdapter( context, options );
                DriverscabRecord[] functionSlots = null;

                if( context != null )
                {
                    functionSlots = GlobalData.getInstance( context ).getLocoFiles( loco );
                }

                for( int option = 0; option < options.length; option++ )
                {
                    for( int slot = 0; slot < functionSlots.length; slot++ )
                    {
                        if( functionSlots[slot] != null &&
                            functionSlots[ slot ].getFunction2() != null &&
                            functionSlots[ slot ].getFunction2().equals( options[ option ].getKey() ) )
                        {
                            options[ option ].selected = true;
                            break;
                        }
                    }
                }

                driversFunctionSpinner.setAdapter( adapter );
            }
        }
    }

    /**
     * A known cab puts its full name into the title; otherwise the plain title is set and a touch
     * outside cancels the dialog, which in turn saves through onCancel and isReady.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        if ( driverscab != null )
        {
            updateTitle();
        }
        else if(  getShowsDialog() )
        {
            Dialog dialog = getDialog();

            if(  dialog != null )
            {
                dialog.setTitle( R.string.driverscab_config_title );
                dialog.setCanceledOnTouchOutside( true );
            }
        }
    }

    /**
     * Always returns false. Saving needs both loco and cab: the cab's name goes into the loco,
     * GlobalData updates the train, and then the tile records of both rows are collected and
     * saved.
     */
    @Override
    public boolean isReady()
    {
        // save driver.cab data back to loco
        if( loco != null && driverscab != null )
        {
            loco.setDriversCab( driverscab.name );
            FragmentActivity context = getActivity();
            GlobalData.getInstance( context ).updateTrain( loco );
            View view = getView();

            if( view != null )
            {
                LinearLayout ll = (LinearLayout) view.findViewById( R.id.c_driverscab_config_list1 );

                // Row one's tiles come first, then row two's; tiles without a record, or whose
                // record has no function key, are left out, so empty slots are not saved.
                ArrayList<DriverscabRecord> recordsToSave = new ArrayList<>();

                if( ll != null )
                {
                    for( int i = 0; i < ll.getChildCount(); i++ )
                    {
                        View cChild = ll.getChildAt( i );

                        if( cChild instanceof FunctionView )
                        {
                            FunctionView fnView = (FunctionView)cChild;
                            DriverscabRecord r = (DriverscabRecord) fnView.getFunction();

                            if( r != null )
                            {
                                if( r.getFunction() != null )
                                {
                                    recordsToSave.add( r );
                                }
                            }
                        }
                    }
                }

                ll = (LinearLayout) view.findViewById( R.id.c_driverscab_config_list2 );

                if( ll != null )
                {
                    for( int i = 0; i < ll.getChildCount(); i++ )
                    {
                        View cChild = ll.getChildAt( i );

                        if( cChild instanceof FunctionView )
                        {
                            FunctionView fnView = (FunctionView)cChild;
                            DriverscabRecord r = (DriverscabRecord) fnView.getFunction();

                            if( r != null )
                            {
                                if( r.getFunction() != null )
                                {
                                    recordsToSave.add( r );
                                }
                            }
                        }
                    }
                }

                // The activity is fetched again and checked, so the save is skipped if the
                // fragment has been detached by now.
                context = getActivity();

                if( loco != null && context != null )
                {
                    GlobalData.getInstance( context ).saveDriverscabFunctions(
                        recordsToSave,
                        loco );
                }
            }
        }

        return false;
    }

    /**
     * The cab is resolved from the loco's stored cab name before the loco field is assigned; a
     * null loco, or one without a cab name, keeps the current cab.
     */
    public void setLoco( Loco loco )
    {
        if( loco != null && loco.getDriversCab() != null )
        {
            driverscab = GlobalData.getInstance( getActivity() ).findCategory( loco.getDriversCab(), null );
            refreshView();
        }

        this.loco = loco;
    }

    /**
     * Twenty null records become twenty tiles with no function, all of which isReady skips.
     */
    private void fillEmptySlots( View view )
    {
        DriverscabRecord[] records = new DriverscabRecord[ 20 ];

        populateLists( records, view );
    }

    /**
     * Expects the loaded array to hold at least twenty entries; null slots are replaced by fresh
     * records at their index so each tile has a record to edit.
     */
    public void loadFromFile( File rawFile )
    {
        DriverscabRecord[] records = Utils.loadDriversCabFunctions( rawFile );

        for( int slot = 0; slot < 20; slot++ )
        {
            if( records[ slot ] == null )
            {
                records[ slot ] = new DriverscabRecord( slot );
            }
        }

        View view = getView();

        if( view != null )
        {
            populateLists( records, view );
            // The loco is saved and isReady then stores the tiles; both happen only while the
            // fragment has a view.
            GlobalData.getInstance( getActivity() ).saveLoco( loco );
            isReady();
        }
    }

    /**
     * Each record is placed at its own position rather than its array index, so records may arrive
     * in any order; positions of 20 or more are dropped, and a later record with a duplicate
     * position replaces the earlier one.
     */
    private void populateLists( DriverscabRecord[] records, View view )
    {
        DriverscabRecord[] finalRecords = new DriverscabRecord[ 20 ];

        for( int index = 0; index < records.length; index++ )
        {
            if( records[ index ] != null )
            {
                if( records[ index ].getPosition() < 20 )
                {
                    finalRecords[ records[ index ].getPosition() ] = records[ index ];
                }
            }
        }

        LinearLayout ll = (LinearLayout) view.findViewById( R.id.c_driverscab_config_list1 );
        // Both rows are cleared first, so repeated calls replace the tiles instead of appending to
        // them.
        ll.removeAllViews();
        LinearLayout ll2 = (LinearLayout) view.findViewById( R.id.c_driverscab_config_list2 );
        ll2.removeAllViews();

        // the first ten slots go to ll, the rest to ll2
        for( int index = 0; index < 20; index++ )
        {
            FunctionView fv = new FunctionView( getActivity(), finalRecords[ index ], getResources().getColor( R.color.fontColor ) );
            fv.enableDrag();
            fv.addDropTarget( new SwapDropListener( this ) );

            WindowManager wm = getActivity().getWindowManager();
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            // Tile size comes from the longer display side: half of it split into ten tiles, with
            // height at 90 percent of width. On a 1920 by 1080 display that gives 1920 / 2 / 10 =
            // 96 px wide and 86 px high, plus 2 px margins on each side.
            int fvSize = Math.max( width, height );

            double layoutWidth = (double)fvSize / 2.0f;
            double finalWidth = layoutWidth / 10.0f;

            double finalHeight = finalWidth * 0.9;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                (int)finalWidth,
                (int)finalHeight );

            lp.leftMargin = 2;
            lp.rightMargin = 2;
            lp.topMargin = 2;
            lp.bottomMargin = 2;

            fv.setLayoutParams( lp );
            fv.setOnClickListener( new OpenClickListener( this ) );
            fv.setOnLongClickListener( new ItemLongClickListener( this ) );

            if( index < 10 )
            {
                ll.addView( fv );
            }
            else
            {
                ll2.addView( fv );
            }
        }
    }

    /**
     * Writes the editor controls into selectedFunction, saves it and redraws its tile. Nothing
     * happens without a view, a selected mode button or a shown record.
     */
    public void applySelection()
    {
        View view = getView();

        if( view != null )
        {
            Button selectedButton = buttonGroup.getSelectedButton();

            if( selectedButton != null && selectedFunction != null )
            {
                // Switch mode stores 0, push-button mode stores -1.0 and timed mode stores the
                // parsed field value, matching the encoding showFunctionSettings reads.
                if( selectedButton.getId() == R.id.c_driverscab_config_switch )
                {
                    selectedFunction.setTime( 0 );
                }
                else if( selectedButton.getId() == R.id.c_driverscab_config_time )
                {
                    EditText et = (EditText) view.findViewById( R.id.c_driverscab_config_time_value );

                    if( et != null )
                    {
                        // Timed mode with an empty field returns before anything is changed or
                        // saved. Non-empty text that Double.valueOf rejects returns the same way.
                        if( !et.getText().toString().equals( "" ) )
                        {
                            try
                            {
                                selectedFunction.setTime( Double.valueOf( et.getText().toString() ) );
                            }
                            catch( NumberFormatException e )
                            {
                                return;
                            }
                        }
                        else
                        {
                            return;
                        }
                    }
                    else
                    {
                        return;
                    }
                }
                else if( selectedButton.getId() == R.id.c_driverscab_config_button )
                {
                    selectedFunction.setTime( -1.0 );
                }

                boolean positionChange = false;

                // The feature, icon and function key are each copied only when their spinner has a
                // selection; positionChange is set only by the icon or the key.
                LocalizedName feature = (LocalizedName) driversFunctionSpinner.getSelectedItem();

                if( feature != null )
                {
                    selectedFunction.setFunction2( feature.getKey() );
                }

                ToggleIcon icon = (ToggleIcon) picSpinner.getSelectedItem();

                if( icon != null )
                {
                    selectedFunction.setIcon( icon );
                    positionChange = true;
                }

                FunctionKey key = (FunctionKey) functionSpinner.getSelectedItem();

                if( key != null )
                {
                    selectedFunction.setFunction( key );
                    positionChange = true;
                }

                FragmentActivity context = getActivity();

                if( context != null )
                {
                    GlobalData.getInstance( context ).saveDriverFunction(
                        selectedFunction,
                        loco );

                    // The tile is searched in the row given by the record's position, for example
                    // position 12 in row two, and matched by position rather than by identity;
                    // setFunction hands it the edited record and invalidate redraws it.
                    if( positionChange )
                    {
                        LinearLayout ll = null;
                        DriverscabRecord record = selectedFunction;

                        if( record.getPosition() < 10 )
                        {
                            ll = (LinearLayout) view.findViewById( R.id.c_driverscab_config_list1 );
                        }
                        else
                        {
                            ll = (LinearLayout) view.findViewById( R.id.c_driverscab_config_list2 );
                        }

                        for( int child = 0; child < ll.getChildCount(); child++ )
                        {
                            View cChild = ll.getChildAt( child );

                            if( cChild instanceof FunctionView )
                            {
                                FunctionView fnView = (FunctionView)cChild;

                                if( fnView.getFunction() != null &&
                                    fnView.getFunction().getPosition() == record.getPosition() )
                                {
                                    fnView.setFunction( record );
                                    fnView.invalidate();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores only the loco id and the cab name, under the keys onCreateView reads back; the slot
     * records are not kept in the bundle.
     */
    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        if( loco != null )
        {
            outState.putInt( "loco_id", loco.getId() );
        }

        if( driverscab != null )
        {
            outState.putString( "driverscab_name", driverscab.name );
        }

        super.onSaveInstanceState( outState );
    }

    @Override
    public void onCancel( DialogInterface dialog )
    {
        // Cancelling the dialog still saves the cab and tiles through isReady before the default
        // handling runs.
        isReady();
        super.onCancel( dialog );
    }

    public void notifySelected()
    {
        if( driverscab != null )
        {
            if( driverscab.listPresettingFiles() != null )
            {
                if( listener != null )
                {
                    listener.onChoose( driverscab );
                }
            }
        }
    }

    public void refreshView()
    {
        View view = getView();

        if( view != null )
        {
            loadLocoFunctions( view );
        }
    }

    /**
     * Reads the loco's stored records, fills each null entry with a fresh record for that index,
     * then rebuilds both rows and the title.
     */
    private void loadLocoFunctions( View view )
    {
        FragmentActivity context = getActivity();

        if( context != null )
        {
            DriverscabRecord[] locoFiles = GlobalData.getInstance( context ).getLocoFiles( loco );

            for( int index = 0; index < locoFiles.length; index++ )
            {
                if( locoFiles[ index ] == null )
                {
                    locoFiles[ index ] = new DriverscabRecord( index );
                }
            }

            populateLists( locoFiles, view );
            updateTitle();
        }
    }

    /**
     * Acts only when shown as a dialog; the title is the configured string plus the cab's full
     * name, or the string alone without a cab.
     */
    private void updateTitle()
    {
        if(  getShowsDialog() )
        {
            Dialog dialog = getDialog();

            if(  dialog != null )
            {
                if( driverscab != null )
                {
                    dialog.setTitle( getResources().getString( R.string.driverscab_config_title ) + " " + driverscab.getFullName() );
                }
                else
                {
                    dialog.setTitle( R.string.driverscab_config_title );
                }
            }
        }
    }

    /**
     * Choosing a cab saves the loco first and then replaces all tiles: twenty fresh records when
     * the cab has a name, empty tiles otherwise. isReady runs even without a view and, when loco
     * and cab are set, writes the cab name into the loco.
     */
    public void setDriverscab( CabItem driverscab )
    {
        this.driverscab = driverscab;
        updateTitle();
        View view = getView();

        if( view != null )
        {
            if( loco != null )
            {
                GlobalData.getInstance( getActivity() ).saveLoco( loco );
            }

            if( driverscab == null || driverscab.name == null )
            {
                fillEmptySlots( view );
            }
            else
            {
                DriverscabRecord[] records = new DriverscabRecord[ 20 ];

                for( int slot = 0; slot < 20; slot++ )
                {
                    records[ slot ] = new DriverscabRecord( slot );
                }

                populateLists( records, view );
            }
        }

        isReady();
    }

    /**
     * Only the timed button enables the time field; each of the three mode buttons applies the
     * selection at once, so timed mode with an empty field leaves the record unchanged.
     */
    @Override
    public void onClick( View v )
    {
        if( v.getId() == R.id.c_driverscab_config_button )
        {
            View view = getView();

            if( view != null )
            {
                EditText editText = (EditText) view.findViewById( R.id.c_driverscab_config_time_value );
                editText.setEnabled( false );
                applySelection();
            }
        }
        else if( v.getId() == R.id.c_driverscab_config_switch )
        {
            View view = getView();

            if( view != null )
            {
                EditText editText = (EditText) view.findViewById( R.id.c_driverscab_config_time_value );
                editText.setEnabled( false );
                applySelection();
            }
        }
        else if( v.getId() == R.id.c_driverscab_config_time )
        {
            View view = getView();

            if( view != null )
            {
                EditText editText = (EditText) view.findViewById( R.id.c_driverscab_config_time_value );
                editText.setEnabled( true );
                applySelection();
            }
        }
    }

    public void setListener( ChooseListener listener )
    {
        this.listener = listener;
    }

    public void setCallback( ActionListener callback )
    {
        this.callback = callback;
    }

    public DeleteListener getDeleteHost()
    {
        return host;
    }

    public void setHost( DeleteListener host )
    {
        this.host = host;
    }
}
