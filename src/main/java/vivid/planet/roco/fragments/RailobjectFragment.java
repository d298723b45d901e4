/*
 * Edits one vehicle (loco, wagon, accessory, demo loco or route) in a form and exchanges its state
 * with the command central. populateForm copies a Vehicle into the views, and saveForm reads them
 * back, validates them, writes them into the same object and persists it through
 * GlobalData.updateTrain. The fields railobject, type and imageChanged are shared by both
 * directions. The single textWatcher is detached while text is filled in from code, so those fills
 * are not reported as edits. onCreateView must run first, because it creates the button groups and
 * button fields that populateForm, saveForm and the feedback handlers use. Messages from the
 * central are matched by address and applied to the views on the UI thread through small
 * runnables.
 */
package vivid.planet.roco.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.util.Date;

import vivid.planet.roco.BaseRocoFragment;
import vivid.planet.roco.NumberFieldValidator;
import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.buttons.ButtonGroup;
import vivid.planet.roco.interfaces.ReadyCheck;
import vivid.planet.roco.model.Accessory;
import vivid.planet.roco.model.DemoLoco;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.model.SpeedValue;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.model.Wagon;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.CommandMessages;
import vivid.planet.roco.protocol.PacketCodec;

/**
 * Serves as the image picker host with a 500 by 200 crop and as a ReadyCheck whose readiness
 * answer comes from a full save.
 */
public class RailobjectFragment extends BaseRocoFragment implements ImagePickerHost, ReadyCheck
{
    public static int STATE_FORM = 4;
    /**
     * Result codes for handleResult: STATE_SAVE leads to closeListener.onClear and STATE_ERROR to
     * functionsListener.onOrderSaved.
     */
    public static int STATE_SAVE = 1;
    public static int STATE_ERROR = 2;
    public static String EXTRA_LOCO = "loco";
    public static String EXTRA_LOCO_ID = "locoId";
    public static String EXTRA_TYPE = "type";
    /**
     * Also used as the bundle key that carries the temporary image path across recreation.
     */
    public static String EXTRA_IMAGE_URI = "image_uri";
    public static String KEY_LOCO_ID = "loco_id";
    public static String KEY_TYPE = "type";
    public static String KEY_IMAGE = "image";
    /**
     * Bundle key for imageChanged, so a picked but unsaved image is still saved after the fragment
     * is recreated.
     */
    public static String KEY_DRAWABLE_CHANGED = "drawableChanged";
    TextView speedDisplay;
    Button kmhButton;
    Button speedLevelButton;
    Button mphButton;
    /**
     * Holds the km/h, mph and speed-level buttons; populateForm selects one from the vehicle's
     * speed display unit and saveForm maps the selection back to a SpeedValue unit.
     */
    ButtonGroup speedUnitGroup;
    Button functionsButton;
    OrderSaveListener functionsListener;
    EditStartListener closeListener;
    RailObjectRemovalListener railobjectListener;
    LocoCallback saveListener;
    ListChangeListener changeListener;
    ImageResultHandler resultListener;
    int mode;
    /**
     * The vehicle being edited. It stays null until it is set, restored by id, or created by
     * saveForm from the type string.
     */
    Vehicle railobject;
    /**
     * Type name compared with Loco.TYPE, Wagon.TABLE_NAME2, Accessory.tableName,
     * RailObjectRoute.tableName and DemoLoco.TYPE to choose which parts of the form are shown and
     * how empty fields are treated. setRailobject, populateForm, restoreState and setType can each
     * overwrite it.
     */
    String type;
    /**
     * Temporary URI from the image picker; showCroppedImage deletes the file behind it once the
     * crop has been handled.
     */
    Uri imageUri;
    Button dccButton;
    Button motorolaButton;
    /**
     * DCC or Motorola choice. applyCentralSettings sends NONE_VALUE for DCC and TRUE_VALUE for
     * Motorola, and handleFeedback maps the same two values back to the buttons.
     */
    ButtonGroup decoderGroup;
    Button speedLevel1Button;
    Button speedLevel2Button;
    Button speedLevel3Button;
    /**
     * Speed step buttons whose tags hold 14, 28 and 128; selectSpeedLevel and applyCentralSettings
     * both depend on those tag values.
     */
    ButtonGroup speedLevelGroup;
    /**
     * Set only when a cropped image is shown. saveForm touches the picture file only while this
     * flag is true.
     */
    boolean imageChanged = false;
    Date lastSaved = null;
    Thread worker = null;
    /**
     * When false, saveForm stores the vehicle as inactive and unchecks the toggle, whatever the
     * user chose.
     */
    boolean active = true;
    /**
     * One watcher shared by every text field. Each setText in populateForm is wrapped in remove
     * and add calls on it.
     */
    TextWatcher textWatcher = new RailobjectTextWatcher(this);
    /**
     * Kept in a field so that onCreateView and populateForm still apply it when setFunctionsHidden
     * ran before the view existed.
     */
    private boolean functionsHidden = false;
    /**
     * onConnected posts the view reset only while this is false.
     */
    boolean centralConnected = false;

    @Override
    public final void onConnected()
    {
        super.onConnected();

        Activity a = getActivity();

        // getActivity returns null when the fragment is detached; the UI reset is then skipped,
        // but the requests below are still sent.
        if (!centralConnected && a != null)
        {
            a.runOnUiThread(new ResetViewsRunnable(this));
        }

        // Both requests are keyed by the decoder address, so a vehicle without an address sends
        // nothing.
        if (railobject != null && railobject.getAddress() != null)
        {
            PacketCodec.sendAddress(railobject, "RailobjectFragment->onRocoCentralConnected()1");
            CommandMessages.sendFunctionQuery(railobject.getAddress(), "RailobjectFragment->onRocoCentralConnected()2");
        }
    }

    public final void setRailobject(Vehicle railobject)
    {
        // Passing null only clears the reference; type and the views keep their previous contents.
        this.railobject = railobject;

        if (this.railobject != null)
        {
            type = railobject.getType();
            // Fills the form only if the view already exists; otherwise onCreateView fills it
            // later from this field.
            loadRailobject(this.railobject);
        }
    }

    public final Vehicle getRailobject()
    {
        return railobject;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        // By this point restoreState has already run in onCreateView, so after recreation
        // railobject may already come from the saved id. Restoring again here reapplies the bundle
        // values on top of the freshly filled form.
        super.onActivityCreated(savedInstanceState);
        if (railobject != null)
        {
            loadRailobject(railobject);
            restoreState(savedInstanceState, getView());
        }
    }

    public final void setFormEnabled(boolean enable)
    {
        // Switches only the core fields, the decoder and speed-level buttons and the image. The
        // extended fields and speed unit buttons stay editable. The button fields are set in
        // onCreateView, so this needs the view to have been created.
        View view = getView();

        if (view != null)
        {
            ((EditText) view.findViewById(R.id.c_form_loco_editText_name))
                .setEnabled(enable);
            ((EditText) view.findViewById(R.id.c_form_loco_editText_speed))
                .setEnabled(enable);
            ((EditText) view.findViewById(R.id.c_form_loco_editText_address))
                .setEnabled(enable);
            ((ToggleButton) view.findViewById(R.id.c_form_loco_toggleButton_active))
                .setEnabled(enable);

            dccButton.setEnabled(enable);
            motorolaButton.setEnabled(enable);

            speedLevel1Button.setEnabled(enable);
            speedLevel2Button.setEnabled(enable);
            speedLevel3Button.setEnabled(enable);

            ((ImageView) view.findViewById(R.id.c_form_loco_imageView_pic))
                .setEnabled(enable);
        }
    }

    @Override
    public final void onPause()
    {
        // Saves on every pause, so edits are kept without an explicit submit. If validation fails
        // (empty name, or missing speed for a loco), nothing is persisted.
        lastSaved = null;
        saveForm();

        super.onPause();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.form_loco, container, false);

        // Must come before the railobject checks below, because restoring can set railobject from
        // the saved id.
        restoreState(savedInstanceState, view);

        functionsButton = (Button) view.findViewById(R.id.c_form_loco_btn_functions);

        if (functionsHidden)
        {
            functionsButton.setVisibility(View.GONE);
        }
        else
        {
            functionsButton.setVisibility(View.VISIBLE);
        }

        functionsButton.setOnClickListener(new RailobjectSaveClickListener(this));

        Button controlPanelButton = (Button) view.findViewById(R.id.c_form_loco_btn_tractions);

        // Shown only for locos here. For other types it keeps the layout's visibility until
        // populateForm hides it.
        if (railobject != null && railobject.getType().equals(Loco.TYPE))
        {
            controlPanelButton.setVisibility(View.VISIBLE);
        }

        controlPanelButton.setOnClickListener(new ControlPanelClickListener(this));
        ImageView imageView = (ImageView) view.findViewById(R.id.c_form_loco_imageView_pic);
        imageView.setOnClickListener(new RailobjectGetClickListener(this));

        speedLevelGroup = new ButtonGroup();
        speedLevel1Button = (Button) view.findViewById(R.id.c_form_loco_ll_speedlevels_1);
        // Each tag is the number of speed steps for its button. applyCentralSettings casts it to
        // Integer and sends it as the level.
        speedLevel1Button.setTag(14);
        speedLevelGroup.addButtonToGroup(speedLevel1Button);
        speedLevel2Button = (Button) view.findViewById(R.id.c_form_loco_ll_speedlevels_2);
        speedLevel2Button.setTag(28);
        speedLevelGroup.addButtonToGroup(speedLevel2Button);
        speedLevel3Button = (Button) view.findViewById(R.id.c_form_loco_ll_speedlevels_3);
        speedLevel3Button.setTag(128);
        speedLevelGroup.addButtonToGroup(speedLevel3Button);
        // 128 steps is the default until the vehicle's data or feedback from the central selects
        // another level.
        speedLevelGroup.select(speedLevel3Button);
        speedLevelGroup.setClickListener(new RailobjectResetClickListener(this));
        speedLevelGroup.disable();

        decoderGroup = new ButtonGroup();
        dccButton = (Button) view.findViewById(R.id.c_form_loco_toggleButton_decoder_dcc);
        decoderGroup.addButtonToGroup(dccButton);
        motorolaButton = (Button) view.findViewById(R.id.c_form_loco_toggleButton_decoder_motorola);
        decoderGroup.addButtonToGroup(motorolaButton);
        // DCC is the default decoder until feedback from the central reports Motorola.
        decoderGroup.select(dccButton);
        decoderGroup.setClickListener(new RailobjectResetAltClickListener(this));
        decoderGroup.setListener(new DecoderTypeButtonListener(this));
        decoderGroup.disable();

        speedDisplay = (TextView) view.findViewById(R.id.c_form_loco_textview_speed_display);
        speedUnitGroup = new ButtonGroup();
        kmhButton = (Button) view.findViewById(R.id.c_form_loco_button_kmh);
        speedUnitGroup.addButtonToGroup(kmhButton);
        mphButton = (Button) view.findViewById(R.id.c_form_loco_button_mph);
        speedUnitGroup.addButtonToGroup(mphButton);
        speedLevelButton = (Button) view.findViewById(R.id.c_form_loco_button_speedlevel);
        speedUnitGroup.addButtonToGroup(speedLevelButton);
        // Default unit until populateForm applies the vehicle's own speed display unit.
        speedUnitGroup.select(kmhButton);
        speedUnitGroup.setClickListener(new RailobjectCheckClickListener(this));

        EditText nameText = (EditText) view.findViewById(R.id.c_form_loco_editText_name);
        nameText.addTextChangedListener(textWatcher);

        EditText addressText = (EditText) view.findViewById(R.id.c_form_loco_editText_address);
        addressText.addTextChangedListener(textWatcher);
        EditText speedText = (EditText) view.findViewById(R.id.c_form_loco_editText_speed);
        speedText.addTextChangedListener(textWatcher);
        ToggleButton activeButton =
            (ToggleButton) view.findViewById(R.id.c_form_loco_toggleButton_active);
        // A new entry starts out active; populateForm overwrites this with the vehicle's flag.
        activeButton.setChecked(true);
        activeButton.setSelected(true);
        activeButton.setOnClickListener(new RailobjectApplyClickListener(this));

        // Video loco section
        Button configVideoLocoButton =
            (Button) view.findViewById(R.id.c_form_loco_btn_config_videoloco);
        // Runs only for a loco marked as video loco, because populateForm shows this button only
        // in that case.
        configVideoLocoButton.setOnClickListener(new VideoStreamClickListener(this));
        CheckBox useAsVideoLoco = (CheckBox) view.findViewById(R.id.c_form_loco_checkbox_videoloco);
        useAsVideoLoco.setOnCheckedChangeListener(new VideoLocoCheckedListener(this, view));

        if (railobject != null && railobject.getType().equals(Loco.TYPE))
        {
            useAsVideoLoco.setVisibility(View.VISIBLE);
        }
        else
        {
            useAsVideoLoco.setVisibility(View.GONE);
        }

        // Extended vehicle section

        ((EditText) view.findViewById(R.id.c_form_loco_edittext_complete_name))
            .addTextChangedListener(textWatcher);
        ((EditText) view.findViewById(R.id.c_form_loco_edittext_railway))
            .addTextChangedListener(textWatcher);
        ((EditText) view.findViewById(R.id.c_form_loco_edittext_length))
            .addTextChangedListener(textWatcher);
        ((EditText) view.findViewById(R.id.c_form_loco_edittext_model_length))
            .addTextChangedListener(textWatcher);
        ((EditText) view.findViewById(R.id.c_form_loco_edittext_service_weigth))
            .addTextChangedListener(textWatcher);
        ((EditText) view.findViewById(R.id.c_form_loco_edittext_model_weight))
            .addTextChangedListener(textWatcher);
        ((EditText) view.findViewById(R.id.c_form_loco_edittext_rpm))
            .addTextChangedListener(textWatcher);
        ((EditText) view.findViewById(R.id.c_form_loco_edittext_articlenumber))
            .addTextChangedListener(textWatcher);
        ((EditText) view.findViewById(R.id.c_form_loco_edittext_decodertype))
            .addTextChangedListener(textWatcher);
        ((EditText) view.findViewById(R.id.c_form_loco_edittext_owner))
            .addTextChangedListener(textWatcher);
        ((EditText) view.findViewById(R.id.c_form_loco_edittext_year_of_production))
            .addTextChangedListener(textWatcher);
        ((EditText) view.findViewById(R.id.c_form_loco_edittext_in_stock_since))
            .addTextChangedListener(textWatcher);
        ((EditText) view.findViewById(R.id.c_form_loco_edittext_note)).addTextChangedListener(textWatcher);

        LinearLayout advancedVehiclePropertiesLayout =
            (LinearLayout) view.findViewById(R.id.c_form_loco_linearlayout_advanced_settings);
        TextView advancedHeaderTextView =
            (TextView) view.findViewById(R.id.c_form_loco_textview_advanced_settings);
        // Tapping the header expands or collapses the extended properties. populateForm collapses
        // them again on every fill.
        advancedHeaderTextView.setOnClickListener(new ExpandCollapseClickListener(this, advancedVehiclePropertiesLayout, advancedHeaderTextView));

        // Without a vehicle the form stays empty for a new entry, whose type must then come from
        // setType before saveForm can create it.
        if (railobject != null)
        {
            populateForm(railobject, view);
        }

        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The options menu is enabled, and a missing central address (null or empty) only shows a
        // dialog; the form is still created.
        setHasOptionsMenu(true);

        String ip = GlobalData.getInstance(getActivity()).getCentralIp();

        if (ip == null || ip.equals(""))
        {
            Utils.showNoIpDialog(getActivity());
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        // Keeps only the vehicle id, type, temporary image path and image flag. The field contents
        // are not written here; the vehicle is looked up again by id on restore.
        super.onSaveInstanceState(outState);

        if (railobject != null)
        {
            outState.putInt(KEY_LOCO_ID, railobject.getId());
        }

        if (type != null)
        {
            outState.putString(KEY_TYPE, type);
        }

        if (imageUri != null)
        {
            // Stores only the URI's path; restoreState turns it back into a Uri with Uri.parse.
            outState.putString(EXTRA_IMAGE_URI, imageUri.getPath());
        }

        outState.putBoolean(KEY_DRAWABLE_CHANGED, imageChanged);
    }

    private void restoreState(Bundle savedInstanceState, View view)
    {
        // A null bundle, as on a first start, changes nothing. Each key is optional and is applied
        // only if present.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey(KEY_LOCO_ID))
            {
                int locoId = savedInstanceState.getInt(KEY_LOCO_ID);
                // Replaces whatever railobject held with the entry GlobalData has for the saved
                // id.
                railobject = GlobalData.getInstance(getActivity()).findTrain(locoId);
            }

            if (savedInstanceState.containsKey(EXTRA_IMAGE_URI))
            {
                imageUri = Uri.parse(savedInstanceState.getString(EXTRA_IMAGE_URI));
            }

            if (savedInstanceState.containsKey(KEY_IMAGE))
            {
                Bitmap image = (Bitmap) savedInstanceState.getParcelable(KEY_IMAGE);
                ImageView imageView = (ImageView) view.findViewById(R.id.c_form_loco_imageView_pic);
                imageView.setImageBitmap(image);
            }

            if (savedInstanceState.containsKey(KEY_TYPE))
            {
                type = savedInstanceState.getString(KEY_TYPE);
            }

            // A missing key yields false, so the image counts as unchanged.
            imageChanged = savedInstanceState.getBoolean(KEY_DRAWABLE_CHANGED);
        }
    }

    private void loadRailobject(Vehicle railobject)
    {
        // Does nothing before the view exists; onCreateView fills the form later from the same
        // field.
        View view = getView();

        if (view != null)
        {
            populateForm(railobject, view);
        }
    }

    private void populateForm(final Vehicle railobject, final View view)
    {
        // Recomputes type from the vehicle itself, overriding any value set earlier through
        // setType or setRailobject.
        type = Utils.getTypeName(railobject);

        // Routes have no decoder address, so only other types ask the central for the time, the
        // address state and the function state.
        if (!type.equals(RailObjectRoute.tableName))
        {
            CommandMessages.sendTimeRequest("RailobjectFragment->loadFromRailobject()1");
            PacketCodec.sendAddress(railobject, "RailobjectFragment->loadFromRailobject()2");
            CommandMessages.sendFunctionQuery(railobject.getAddress(), "RailobjectFragment->loadFromRailobject()3");
        }


        EditText nameEditText=(EditText) view.findViewById(R.id.c_form_loco_editText_name);
        // Detaching the watcher stops this programmatic setText from being treated as a user edit;
        // every field below follows the same pattern.
        nameEditText.removeTextChangedListener(textWatcher);
        nameEditText.setText(railobject.getName());
        nameEditText.addTextChangedListener(textWatcher);

        EditText addressEditText =
            (EditText) view.findViewById(R.id.c_form_loco_editText_address);

        // For routes the hidden address field holds "0", so the address check in saveForm still
        // reads a number.
        if (type.equals(RailObjectRoute.tableName))
        {
            addressEditText.setVisibility(View.GONE);
            addressEditText.setText("0");
        }
        else
        {
            addressEditText.setVisibility(View.VISIBLE);

            // With a null address the field keeps whatever text it already had.
            if (railobject.getAddress() != null)
            {
                addressEditText.removeTextChangedListener(textWatcher);
                addressEditText.setText(railobject.getAddressString());
                addressEditText.addTextChangedListener(textWatcher);
            }
        }

        TextView addressTextView =
            (TextView) view.findViewById(R.id.c_form_loco_textview_address);

        addressTextView.setVisibility(View.VISIBLE);

        // The label follows the type; a type that matches none of these branches keeps the label's
        // current text.
        if (type.equals(Loco.TYPE))
        {
            addressTextView.setText(getResources()
                                        .getString(R.string.form_loco_address));
        }
        else if (type.equals(Wagon.TABLE_NAME2))
        {
            addressTextView.setText(getResources()
                                        .getString(R.string.form_loco_wagon_address));
        }
        else if (type.equals(Accessory.tableName))
        {
            addressTextView.setText(getResources()
                                        .getString(R.string.form_loco_accessory_address));
        }
        else if (type.equals(RailObjectRoute.tableName))
        {
            addressTextView.setVisibility(View.GONE);
        }

        EditText speedEditText =
            (EditText) view.findViewById(R.id.c_form_loco_editText_speed);

        // For routes the hidden speed field holds "0", so the parse in saveForm succeeds and the
        // max speed becomes 0.
        if (type.equals(RailObjectRoute.tableName))
        {
            speedEditText.setVisibility(View.GONE);
            speedEditText.setText("0");
        }
        else
        {
            speedEditText.setVisibility(View.VISIBLE);

            // With a null max speed the field keeps its previous text.
            if (railobject.getMaxSpeed() != null)
            {
                speedEditText.removeTextChangedListener(textWatcher);
                speedEditText.setText(railobject.getMaxSpeed().toString());
                speedEditText.addTextChangedListener(textWatcher);
            }
        }

        TextView speedTextView =
            (TextView) view.findViewById(R.id.c_form_loco_textview_speed);

        if (type.equals(RailObjectRoute.tableName))
        {
            speedTextView.setVisibility(View.GONE);
        }
        else
        {
            speedTextView.setVisibility(View.VISIBLE);
        }

        Button controlPanelButton =
            (Button) view.findViewById(R.id.c_form_loco_btn_tractions);

        if (type.equals(Loco.TYPE))
        {
            controlPanelButton.setVisibility(View.VISIBLE);
        }
        else
        {
            controlPanelButton.setVisibility(View.GONE);
        }

        // A unit string that matches none of the three leaves the current selection, which is km/h
        // on a fresh view.
        if (railobject.getSpeedDisplay().equals(SpeedValue.UNIT_KMH))
        {
            speedUnitGroup.select(kmhButton);
        }
        else if (railobject.getSpeedDisplay().equals(SpeedValue.UNIT_MPH))
        {   
            speedUnitGroup.select(mphButton);
        }
        else if (railobject.getSpeedDisplay().equals(SpeedValue.UNIT_SPEED_LEVEL))
        {
            speedUnitGroup.select(speedLevelButton);
        }

        if (type.equals(RailObjectRoute.tableName))
        {
            kmhButton.setVisibility(View.GONE);
            speedLevelButton.setVisibility(View.GONE);
            mphButton.setVisibility(View.GONE);
            speedDisplay.setVisibility(View.GONE);
        }
        else
        {
            kmhButton.setVisibility(View.VISIBLE);
            speedLevelButton.setVisibility(View.VISIBLE);
            mphButton.setVisibility(View.VISIBLE);
            speedDisplay.setVisibility(View.VISIBLE);
        }

        final ToggleButton activeButton =
            (ToggleButton) view.findViewById(R.id.c_form_loco_toggleButton_active);
        activeButton.setChecked(railobject.isActive());

        Button functionsButton = (Button) view.findViewById(R.id.c_form_loco_btn_functions);

        // Functions are hidden for demo locos and routes, and whenever setFunctionsHidden asked
        // for it.
        if (type.equals(DemoLoco.TYPE) || type.equals(RailObjectRoute.tableName) || functionsHidden)
        {
            functionsButton.setVisibility(View.GONE);
        }
        else
        {
            functionsButton.setVisibility(View.VISIBLE);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.c_form_loco_imageView_pic);

        // Without a picture a placeholder image is shown. saveForm copies the displayed image only
        // when imageChanged is set, so the placeholder is not stored on an ordinary save.
        if (railobject.getPicture() != null)
        {
            imageView.setImageBitmap(railobject.getPicture());
        }
        else
        {
            imageView.setImageResource(R.drawable.lok_no_image);
        }

        TextView advancedHeaderTextView =
            (TextView) view.findViewById(R.id.c_form_loco_textview_advanced_settings);
        LinearLayout advancedVehiclePropertiesLayout =
            (LinearLayout) view.findViewById(R.id.c_form_loco_linearlayout_advanced_settings);

        TextView decoderHeaderTextView = (TextView) view.findViewById(R.id.c_form_loco_textview_decoder);
        LinearLayout decoderTypesLayout = (LinearLayout) view.findViewById(R.id.c_form_loco_ll_decoder_list);

        TextView speedLevelHeaderTextView = (TextView) view.findViewById(R.id.c_form_loco_textview_speedlevel);
        LinearLayout speedLevelLayout = (LinearLayout) view.findViewById(R.id.c_form_loco_ll_speedlevels_list);

        // Collapses the extended section on every fill; the down arrow marks it as collapsed for
        // the expand and collapse listener.
        advancedVehiclePropertiesLayout.setVisibility(View.GONE);
        advancedHeaderTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    android.R.drawable.arrow_down_float, 0);
        Button configVideoLocoButton =
            (Button) view.findViewById(R.id.c_form_loco_btn_config_videoloco);
        // Hidden by default and shown again below only for a loco already marked as video loco.
        configVideoLocoButton.setVisibility(View.GONE);


        CheckBox useAsVideoLoco =
            (CheckBox) view.findViewById(R.id.c_form_loco_checkbox_videoloco);

        // the video loco option follows the fragment's current railobject
        if (this.railobject != null && this.railobject.getType().equals(Loco.TYPE))
        {
            useAsVideoLoco.setVisibility(View.VISIBLE);

            if (((Loco) this.railobject).isVideoLoco())
            {
                useAsVideoLoco.setChecked(true);
                configVideoLocoButton.setVisibility(View.VISIBLE);
            }
            else
            {
                useAsVideoLoco.setChecked(false);
            }
        }
        else
        {
            useAsVideoLoco.setVisibility(View.GONE);
        }

        // Extended fields, the decoder section and the speed-level section exist only for
        // non-route types.
        if (!type.equals(RailObjectRoute.tableName))
        {
            advancedHeaderTextView.setVisibility(View.VISIBLE);

            decoderHeaderTextView.setVisibility(View.VISIBLE);
            decoderTypesLayout.setVisibility(View.VISIBLE);

            speedLevelHeaderTextView.setVisibility(View.VISIBLE);
            speedLevelLayout.setVisibility(View.VISIBLE);

            EditText completeNameEditText =
                (EditText) view.findViewById(R.id.c_form_loco_edittext_complete_name);
            completeNameEditText.removeTextChangedListener(textWatcher);
            completeNameEditText.setText(railobject.getCompleteName());
            completeNameEditText.addTextChangedListener(textWatcher);
            EditText railwayEditText =
                (EditText) view.findViewById(R.id.c_form_loco_edittext_railway);
            railwayEditText.removeTextChangedListener(textWatcher);
            railwayEditText.setText(railobject.getRailway());
            railwayEditText.addTextChangedListener(textWatcher);
            EditText lengthEditText =
                (EditText) view.findViewById(R.id.c_form_loco_edittext_length);
            lengthEditText.removeTextChangedListener(textWatcher);
            // Zero or negative numbers are shown as an empty field. For example, a length of 0
            // shows "", and saveForm skips empty numeric fields, so the stored 0 stays.
            lengthEditText.setText(railobject.getRealLength() > 0 ?
                                   String.valueOf(railobject.getRealLength()) : "");
            lengthEditText.addTextChangedListener(textWatcher);
            EditText modelLengthEditText =
                (EditText) view.findViewById(R.id.c_form_loco_edittext_model_length);
            modelLengthEditText.removeTextChangedListener(textWatcher);
            modelLengthEditText.setText(railobject.getModelLength() > 0 ?
                                        String.valueOf(railobject.getModelLength()) : "");
            modelLengthEditText.addTextChangedListener(textWatcher);
            EditText serviceWeightEditText =
                (EditText) view.findViewById(R.id.c_form_loco_edittext_service_weigth);
            serviceWeightEditText.removeTextChangedListener(textWatcher);
            serviceWeightEditText.setText(railobject.getRealWeight() > 0 ?
                                          String.valueOf(railobject.getRealWeight()) : "");
            serviceWeightEditText.addTextChangedListener(textWatcher);
            EditText modelWeightEditText =
                (EditText) view.findViewById(R.id.c_form_loco_edittext_model_weight);
            modelWeightEditText.removeTextChangedListener(textWatcher);
            modelWeightEditText.setText(railobject.getModelWeight() > 0 ?
                                        String.valueOf(railobject.getModelWeight()) : "");
            modelWeightEditText.addTextChangedListener(textWatcher);
            EditText rpmEditText =
                (EditText) view.findViewById(R.id.c_form_loco_edittext_rpm);
            rpmEditText.removeTextChangedListener(textWatcher);
            rpmEditText.setText(railobject.getRpm() > 0 ? String.valueOf(railobject.getRpm()) : "");
            rpmEditText.addTextChangedListener(textWatcher);
            EditText articlenumberEditText =
                (EditText) view.findViewById(R.id.c_form_loco_edittext_articlenumber);
            articlenumberEditText.removeTextChangedListener(textWatcher);
            articlenumberEditText.setText(railobject.getArticleNumber());
            articlenumberEditText.addTextChangedListener(textWatcher);
            EditText decodertypeEditText =
                (EditText) view.findViewById(R.id.c_form_loco_edittext_decodertype);
            decodertypeEditText.removeTextChangedListener(textWatcher);
            decodertypeEditText.setText(railobject.getDecoderType());
            decodertypeEditText.addTextChangedListener(textWatcher);
            EditText ownerEditText =
                (EditText) view.findViewById(R.id.c_form_loco_edittext_owner);
            ownerEditText.removeTextChangedListener(textWatcher);
            ownerEditText.setText(railobject.getOwner());
            ownerEditText.addTextChangedListener(textWatcher);
            EditText yearOfProductionEditText =
                (EditText) view.findViewById(R.id.c_form_loco_edittext_year_of_production);
            yearOfProductionEditText.removeTextChangedListener(textWatcher);
            yearOfProductionEditText.setText(railobject.getYearOfProduction());
            yearOfProductionEditText.addTextChangedListener(textWatcher);
            EditText inStockSinceEditText =
                (EditText) view.findViewById(R.id.c_form_loco_edittext_in_stock_since);
            inStockSinceEditText.removeTextChangedListener(textWatcher);
            inStockSinceEditText.setText(railobject.getInStockSince());
            inStockSinceEditText.addTextChangedListener(textWatcher);
            EditText noteEditText =
                (EditText) view.findViewById(R.id.c_form_loco_edittext_note);
            noteEditText.removeTextChangedListener(textWatcher);
            noteEditText.setText(railobject.getNote());
            noteEditText.addTextChangedListener(textWatcher);
        }
        else
        {
            advancedHeaderTextView.setVisibility(View.GONE);

            decoderHeaderTextView.setVisibility(View.GONE);
            decoderTypesLayout.setVisibility(View.GONE);

            speedLevelHeaderTextView.setVisibility(View.GONE);
            speedLevelLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Performs value validation and fills the bean object
     */
    final boolean saveForm()
    {
        // A new vehicle is created from the type string before any check. Because of this,
        // railobject is non-null even when the method then returns false.
        if (railobject == null)
        {
            railobject = Utils.createTypeByName(type);
        }

        View v = getView();

        // With no view there is nothing to read, so nothing is written or persisted.
        if (v == null)
        {
            return false;
        }

        EditText editText = (EditText) v.findViewById(R.id.c_form_loco_editText_name);

        // An empty name aborts the save before any field is written into the vehicle.
        if (editText.getText()
            .toString().equals(""))
        {
            return false;
        }
        railobject.setName(editText.getText()
                             .toString());

        // Set Address
        EditText addressEdit =
                (EditText) v.findViewById(R.id.c_form_loco_editText_address);

        // For non-routes an empty address is written back into the field as "0". Example: a new
        // wagon with no address is stored with address 0.
        if (addressEdit.getText()
                    .toString().equals("") && !type.equals(RailObjectRoute.tableName))
        {
            addressEdit.setText("0");
        }

        // The address is checked against the range 0 to 9999. The int result is stored as an
        // EncodedValue built from its decimal string, for example 3 becomes "3".
        int adr=NumberFieldValidator.validateInput(addressEdit,0, 9999, getActivity(),0);

        railobject.setAddress(new EncodedValue(String.valueOf(adr)));

        // Set Speed
        String speed = ((EditText) v.findViewById(R.id.c_form_loco_editText_speed))
            .getText()
            .toString();

        // An empty speed becomes "0" for wagons and accessories, stays "" for routes and aborts
        // the save for any other type. After an abort, the name and address are already set on the
        // object in memory but are not persisted.
        if (speed.equals(""))
        {
            if (type.equals(Wagon.TABLE_NAME2) || type.equals(Accessory.tableName))
            {
                speed = "0";
            }
            else if (!type.equals(RailObjectRoute.tableName))
            {
                return false;
            }
        }

        try
        {
            // The parse only checks that the text is a number; the original string is passed to
            // SpeedValue. Text that is not a number, including a route's "", prints the stack
            // trace and keeps the previous max speed.
            Integer.parseInt(speed);

            railobject.setMaxSpeed(new SpeedValue(speed));
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        ToggleButton activeButton =
            (ToggleButton) v.findViewById(R.id.c_form_loco_toggleButton_active);

        if (active)
        {
            railobject.setActive(activeButton.isChecked());
        }
        else
        {
            railobject.setActive(false);
            activeButton.setChecked(false);
        }

        ImageView imageView = (ImageView) v.findViewById(R.id.c_form_loco_imageView_pic);

        if (imageChanged)
        {
            // The old picture file is deleted before the new image is saved. If there is no
            // picture path yet, the app's files directory is created instead, so saveImage has a
            // place to write.
            String imagePath = railobject.getPicturePath();

            if (imagePath != null)
            {
                File file = new File(imagePath);

                if (file.exists())
                {
                    file.delete();
                }
            }
            else
            {
                File imageDirectory = GlobalData.getInstance(getActivity()).getFilesDir();
                File testDirectory = new File(imageDirectory.getAbsolutePath() + File.separator);
                testDirectory.mkdirs();
            }

            Drawable displayedImage = imageView.getDrawable();

            // Only a BitmapDrawable is copied into the vehicle. For any other drawable, saveImage
            // runs with the picture the vehicle already had.
            if (displayedImage instanceof BitmapDrawable)
            {
                BitmapDrawable src = (BitmapDrawable) displayedImage;

                railobject.setPicture(src.getBitmap());
            }

            railobject.saveImage();
        }

        // Maps the selected unit button back to a SpeedValue unit constant; a button with any
        // other id leaves the stored unit as it was.
        Button activeSpeedUnitButton = speedUnitGroup.getSelectedButton();

        if (activeSpeedUnitButton.getId() == R.id.c_form_loco_button_kmh)
        {
            railobject.setSpeedDisplay(SpeedValue.UNIT_KMH);
        }
        else if (activeSpeedUnitButton.getId() == R.id.c_form_loco_button_speedlevel)
        {
            railobject.setSpeedDisplay(SpeedValue.UNIT_SPEED_LEVEL);
        }
        else if (activeSpeedUnitButton.getId() == R.id.c_form_loco_button_mph)
        {
            railobject.setSpeedDisplay(SpeedValue.UNIT_MPH);
        }

        EditText completeNameEdit =
            (EditText) v.findViewById(R.id.c_form_loco_edittext_complete_name);
        railobject.setCompleteName(completeNameEdit.getText()
                          .toString());
        EditText railwayEdit =
            (EditText) v.findViewById(R.id.c_form_loco_edittext_railway);
        railobject.setRailway(railwayEdit.getText()
                         .toString());

        String length =
            (((EditText) v.findViewById(R.id.c_form_loco_edittext_length))
                .getText()
                .toString());

        // An empty or non-numeric length keeps the previous value, and the other numeric fields
        // below work the same way. Clearing a field therefore does not reset a stored value to 0.
        if (!length.equals(""))
        {
            try
            {
                railobject.setRealLength(Integer.valueOf(length)
                                 .intValue());
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        String modelLength =
            (((EditText) v.findViewById(R.id.c_form_loco_edittext_model_length))
                .getText()
                .toString());

        if (!modelLength.equals(""))
        {
            try
            {
                railobject.setModelLength(Integer.valueOf(modelLength)
                                 .intValue());
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        String serviceWeight =
            (((EditText) v.findViewById(R.id.c_form_loco_edittext_service_weigth))
                .getText()
                .toString());

        if (!serviceWeight.equals(""))
        {
            try
            {
                railobject.setRealWeight(Integer.valueOf(serviceWeight)
                                 .intValue());
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        String modelWeight =
            (((EditText) v.findViewById(R.id.c_form_loco_edittext_model_weight))
                .getText()
                .toString());

        if (!modelWeight.equals(""))
        {
            try
            {
                railobject.setModelWeight(Integer.valueOf(modelWeight)
                                 .intValue());
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        String rpm = (((EditText) v.findViewById(R.id.c_form_loco_edittext_rpm))
                          .getText()
                          .toString());

        if (!rpm.equals(""))
        {
            try
            {
                railobject.setRpm(Integer.valueOf(rpm)
                                 .intValue());
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        EditText articlenumberEdit =
            (EditText) v.findViewById(R.id.c_form_loco_edittext_articlenumber);
        // Text fields are copied as they are, so an empty field stores an empty string, unlike the
        // numeric fields above.
        railobject.setArticleNumber(articlenumberEdit.getText()
                         .toString());
        EditText decodertypeEdit =
            (EditText) v.findViewById(R.id.c_form_loco_edittext_decodertype);
        railobject.setDecoderType(decodertypeEdit.getText()
                         .toString());
        EditText ownerEdit = (EditText) v.findViewById(R.id.c_form_loco_edittext_owner);
        railobject.setOwner(ownerEdit.getText()
                         .toString());
        EditText yearOfProductionEdit =
            (EditText) v.findViewById(R.id.c_form_loco_edittext_year_of_production);
        railobject.setYearOfProduction(yearOfProductionEdit.getText()
                         .toString());
        EditText inStockSinceEdit =
            (EditText) v.findViewById(R.id.c_form_loco_edittext_in_stock_since);
        railobject.setInStockSince(inStockSinceEdit.getText()
                         .toString());
        EditText noteEdit = (EditText) v.findViewById(R.id.c_form_loco_edittext_note);
        railobject.setNote(noteEdit.getText()
                         .toString());

        // Validation passed, so the vehicle is persisted. The decoder and speed-level settings go
        // to the central only from their own buttons. After that the removal listener gets the
        // saved vehicle.
        GlobalData.getInstance(getActivity()).updateTrain(railobject);

        if (railobjectListener != null)
        {
            railobjectListener.onRailObjectRemove(railobject);
        }

        return true;
    }

    final void applyCentralSettings()
    {
        // Sends the decoder choice and the speed step count to the central. Both need the
        // vehicle's address; without it nothing is sent.
        if (decoderGroup != null)
        {
            Button decoderSelected = decoderGroup.getSelectedButton();

            if (decoderSelected != null && railobject != null)
            {
                if (decoderSelected.getId() == R.id.c_form_loco_toggleButton_decoder_dcc)
                {
                    if (railobject.getAddress() != null)
                    {
                        // DCC is signalled with NONE_VALUE; handleFeedback reads the same value
                        // back to select the DCC button.
                        CommandMessages.sendFunctionValue(railobject.getAddress(),
                                                      CommandMessages.NONE_VALUE,
                                                      "RailobjectFragment->setCentral()1");
                    }
                }
                else if (decoderSelected.getId() ==
                             R.id.c_form_loco_toggleButton_decoder_motorola)
                {
                    if (railobject.getAddress() != null)
                    {
                        // Motorola is signalled with TRUE_VALUE, which handleFeedback maps back to
                        // the Motorola button.
                        CommandMessages.sendFunctionValue(railobject.getAddress(),
                                                      CommandMessages.TRUE_VALUE,
                                                      "RailobjectFragment->setCentral()2");
                    }
                }
            }
        }

        if (speedLevelGroup != null)
        {
            Button speedSelected = speedLevelGroup.getSelectedButton();

            if (speedSelected != null && railobject != null)
            {
                SpeedValue speed = railobject.getMaxSpeed();

                if (speed != null)
                {
                    if (railobject.getAddress() != null)
                    {
                        // The level comes from the button tag and is set on the SpeedValue
                        // returned by getMaxSpeed, with its raw value reset to 0. Example: with
                        // the 28-step button selected, the config is sent with level 28 and raw
                        // value 0.
                        speed.setLevel(((Integer) speedSelected.getTag()).intValue());
                        speed.setRawValue(0);
                        PacketCodec.sendConfig(railobject, speed, "RailobjectFragment->setCentral()3");
                    }
                }
            }
        }
    }

    public final void handleResult(int resultCode)
    {
        // STATE_SAVE notifies the close listener and STATE_ERROR the functions listener; any other
        // code, including STATE_FORM, does nothing.
        if (resultCode == STATE_SAVE)
        {
            if (closeListener != null)
            {
                closeListener.onClear();
            }
        }
        else if (resultCode == STATE_ERROR)
        {
            if (functionsListener != null)
            {
                functionsListener.onOrderSaved();
            }
        }
    }

    @Override
    public final void setImageUri(Uri resultUri)
    {
        // The picker stores its temporary target here and reads it back through getImageUri.
        imageUri = resultUri;
    }

    @Override
    public final Uri getImageUri()
    {
        return imageUri;
    }

    @Override
    public final void showCroppedImage(Uri imageUri)
    {
        // Decodes the cropped file. Only a successful decode replaces the image, sets imageChanged
        // and saves, so the new picture is persisted at once.
        Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());

        if (bitmap != null)
        {
            ImageView d = (ImageView) getView().findViewById(R.id.c_form_loco_imageView_pic);
            d.setImageBitmap(bitmap);
            imageChanged = true;
            saveForm();
        }

        // The cropped file and the stored temporary file are deleted whether or not decoding
        // succeeded, so no temporary image is left on storage.
        if (imageUri.getPath() != null)
        {
            File file = new File(imageUri.getPath());

            if (file.exists())
            {
                file.delete();
            }
        }

        if (this.imageUri != null && this.imageUri.getPath() != null)
        {
            File file = new File(this.imageUri.getPath());

            if (file.exists())
            {
                file.delete();
            }
        }
    }

    @Override
    public final int getAspectX()
    {
        // Together with getAspectY this asks the picker for a 500 by 200 crop, a ratio of 5 to 2.
        return 500;
    }

    @Override
    public final int getAspectY()
    {
        return 200;
    }

    @Override
    public final boolean hasExistingImage()
    {
        // Always reports that no image exists yet, whatever the vehicle holds.
        return false;
    }

    @Override
    public final void setImageHandler(ImageResultHandler handler)
    {
        // Each new handler replaces the previous one; onActivityResult forwards results only while
        // one is set.
        resultListener = handler;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK results are forwarded, both to the handler and to the superclass; a
        // cancelled pick is ignored completely.
        if (resultCode == Activity.RESULT_OK)
        {
            if (resultListener != null)
            {
                resultListener.onActivityResult(requestCode, resultCode, data);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onDelete()
    {
    }

    @Override
    public final boolean isReady()
    {
        // The readiness check runs a full save, so asking whether the form is ready also persists
        // it.
        return saveForm();
    }

    public final void submitForm()
    {
        // A failed save reports STATE_ERROR through handleResult. A successful one is followed by
        // a second save, and the save listener receives the vehicle, or null if that second save
        // fails.
        if (!saveForm())
        {
            handleResult(STATE_ERROR);
        }
        else
        {
            if (railobject == null)
            {
                // Returns without notifying the save listener when there is no vehicle.
                return;
            }

            if (saveForm())
            {
                if (saveListener != null)
                {
                    saveListener.onLocoChosen(railobject);
                }
            }
            else
            {
                if (saveListener != null)
                {
                    saveListener.onLocoChosen(null);
                }
            }
        }
    }

    /**
     * Handles a command sent to a specific locomotive
     * @param command
     *            the command packet and additional data
     */
    @Override
    public final void handleCommand(XpressNetMessage command)
    {

        // Handles only message types V, X and W. Only W messages carry a location that must match
        // this vehicle's address; V and X messages are not filtered by address here.
        if ((command.getHeader() == XpressNetMessage.TYPE_V)
                    || (command.getHeader() == XpressNetMessage.TYPE_X)
                    || ((command.getHeader() == XpressNetMessage.TYPE_W)))
        {
            EncodedValue encodedLocation = null;

            if (command.getHeader() == XpressNetMessage.TYPE_W)
            {
                encodedLocation = PacketCodec.decodeLocation(command);

                if (encodedLocation == null || railobject == null)
                {
                    return;
                }

                // A W message for another address, or a vehicle without an address, is dropped.
                if (railobject.getAddress() == null || !encodedLocation.sameValue(railobject.getAddress()))
                {
                    return;
                }
            }


            // decodeSpeedStep's result is kept in locoDir and passed on together with the speed
            // value. If either cannot be decoded, the message is dropped.
            Integer locoDir = PacketCodec.decodeSpeedStep(command);
            Integer locoSpeed = PacketCodec.decodeSpeedValue(command);

            if (locoSpeed == null || locoDir == null || railobject == null)
            {
                return;
            }

            Activity a = getActivity();

            if (a != null)
            {
                // runOnUiThread runs the update on the UI thread, directly if the caller is
                // already on it. If the fragment is detached, the update is skipped.
                a.runOnUiThread(new ApplyLocoSettingsRunnable(this, locoDir, locoSpeed));
            }
        }
    }

    @Override
    public final void handleFeedback(Packet packet)
    {
        // Only CMD_6000 packets for this vehicle's address are used. Their third character reports
        // the decoder type, using the same two values that applyCentralSettings sends.
        if (packet.getType() == Packet.CMD_6000)
        {
            EncodedValue address = CommandMessages.parseEncodedValue(packet);

            if (railobject != null && railobject.getAddress() != null
                && railobject.getAddress().sameValue(address))
            {
                char code = CommandMessages.parseThirdChar(packet);

                if (code == CommandMessages.NONE_VALUE)
                {
                    // post queues the runnable on the button's UI thread, so the feedback can
                    // arrive on any thread.
                    dccButton.post(new SendFirstValueRunnable(this));
                }
                else if (code == CommandMessages.TRUE_VALUE)
                {
                    motorolaButton.post(new SendSecondValueRunnable(this));
                }
            }
        }
    }

    public final void setFunctionsHidden(boolean hideFunctionsButton)
    {
        // Stored first so that a later onCreateView or populateForm applies it; the button is
        // switched at once only when the view exists.
        this.functionsHidden = hideFunctionsButton;
        View v = getView();

        if (v != null)
        {
            if (functionsHidden)
            {
                functionsButton.setVisibility(View.GONE);
            }
            else
            {
                functionsButton.setVisibility(View.VISIBLE);
            }

            v.invalidate();
        }
    }

    public final void setFunctionsText(String text)
    {
        // functionsButton is assigned in onCreateView, so this must not run before the view has
        // been created.
        functionsButton.setText(text);
        functionsButton.invalidate();
    }

    public final void setType(String type)
    {
        this.type = type;

        // For locos the video-loco checkbox and tractions button are shown. Other types do not
        // hide them here. This needs the view to exist, and saveForm uses the type to create a new
        // vehicle.
        if (this.type.equals(Loco.TYPE))
        {
            ((CheckBox) getView().findViewById(R.id.c_form_loco_checkbox_videoloco)).setVisibility(View.VISIBLE);
            ((Button) getView().findViewById(R.id.c_form_loco_btn_tractions)).setVisibility(View.VISIBLE);
        }
    }

    public final void releaseResources()
    {
        // Saves and then always reports STATE_SAVE, even when validation failed and nothing was
        // persisted.
        saveForm();
        handleResult(STATE_SAVE);
    }

    public final void setSaveListener(LocoCallback callback)
    {
        // Each setter keeps one listener and replaces the previous one. saveListener,
        // functionsListener, closeListener and railobjectListener are checked for null before
        // every call in this class, so passing null switches that callback off.
        saveListener = callback;
    }

    public final void setFunctionsListener(OrderSaveListener callback)
    {
        functionsListener = callback;
    }

    public final void setCloseListener(EditStartListener callback)
    {
        closeListener = callback;
    }

    public final void setRailobjectListener(RailObjectRemovalListener callback)
    {
        railobjectListener = callback;
    }

    public final void setChangeListener(ListChangeListener callback)
    {
        changeListener = callback;
    }

    /**
     * Selects the speed level button that matches the given number of speed steps.
     */
    static void selectSpeedLevel(RailobjectFragment fragment, int speedLevel)
    {
        // Values other than 14, 28 or 128 leave the current selection unchanged; for example 27
        // changes nothing.
        if (speedLevel == 14)
        {
            fragment.speedLevelGroup.select(fragment.speedLevel1Button);
        }
        else if (speedLevel == 28)
        {
            fragment.speedLevelGroup.select(fragment.speedLevel2Button);
        }
        else if (speedLevel == 128)
        {
            fragment.speedLevelGroup.select(fragment.speedLevel3Button);
        }
    }
}
