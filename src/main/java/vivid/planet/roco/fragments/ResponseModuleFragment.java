/*
 * Form for one ResponseModule, shown as a dialog or embedded. It loads the module by id or creates
 * a new one for a control pane, lets four tagged images choose its type and four text fields set
 * its numbers. Every change, from an image click or a text edit, goes through saveAndRefresh,
 * which stores the module via GlobalData and pings the ReadyCheck listener; onStop stores it once
 * more. The chosen type decides which extra fields are visible.
 */
package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import vivid.planet.roco.R;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.ResponseModule;
import vivid.planet.roco.interfaces.ReadyCheck;
import vivid.planet.roco.views.dynamicDraw.DynamicDrawImageView;

public final class ResponseModuleFragment extends DialogFragment {
    /**
     * Argument keys; newInstance stores exactly one of them.
     */
    public static String ARG_RESPONSE_MODULE_ID = "responseModuleId";
    public static String ARG_CONTROL_PANE_ID = "controlPaneId";

    /**
     * Image order matches the tags 63320, lissy, bluecher and 10787 set in onCreateView.
     */
    DynamicDrawImageView[] imageViews;
    ResponseModule responseModule;
    EditText addressField;
    EditText reportAddressField;
    EditText inputField;
    EditText afterglowField;
    View labelReportAddress;
    View labelInput;
    View labelAfterglow;

    /**
     * One watcher and one click listener are shared by all fields and images, each reading the
     * fragment's state when it fires.
     */
    TextWatcher textWatcher = new ResponseModuleTextWatcher(this);
    View.OnClickListener clickListener = new ResponseModuleClickListener(this);
    ReadyCheck listener;

    public static ResponseModuleFragment newInstance(int responseModuleId, int controlPaneId)
    {
        ResponseModuleFragment fragment = new ResponseModuleFragment();
        Bundle args = new Bundle();

        // -1 means no existing module, so only the pane id is stored; for example newInstance(-1,
        // 7) yields a new module on layer 7.
        if(responseModuleId != -1)
        {
            args.putInt(ARG_RESPONSE_MODULE_ID, responseModuleId);
        }
        else
        {
            args.putInt(ARG_CONTROL_PANE_ID, controlPaneId);
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // Dialog styling applies only when shown as a dialog; embedded use skips it.
        if(getShowsDialog() && getDialog() != null) {
            Dialog dialog = getDialog();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.form_response_module_dialog_title);
            getView().setBackgroundResource(R.drawable.background_gradient);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {        
    	Bundle args = getArguments();
        // A missing module id reads as -1, which selects the create path below.
        int responseModuleId = args.getInt(ARG_RESPONSE_MODULE_ID, -1);

        if(responseModuleId != -1)
        {
            responseModule = GlobalData.getInstance(getActivity()).getTurnout(responseModuleId);
        }
        else
        {
            responseModule = new ResponseModule();
            // A new module takes the pane id as its layer; if neither key was stored, getInt gives
            // 0.
            responseModule.setLayer(args.getInt(ARG_CONTROL_PANE_ID));
        }
        
        View view = inflater.inflate(R.layout.form_response_module, container, false);

        addressField = (EditText)view.findViewById(R.id.c_form_response_module_address);
        // Each field is filled before its watcher is attached, so the initial text does not
        // trigger validation and a save.
        addressField.setText(String.valueOf(responseModule.getAddress()));
        addressField.addTextChangedListener(textWatcher);

        reportAddressField = (EditText)view.findViewById(R.id.c_form_response_module_report_address);
        reportAddressField.setText(String.valueOf(responseModule.getReportAddress()));
        reportAddressField.addTextChangedListener(textWatcher);

        inputField = (EditText)view.findViewById(R.id.c_form_response_module_input);
        inputField.setText(String.valueOf(responseModule.getInput()));
        inputField.addTextChangedListener(textWatcher);

        afterglowField = (EditText)view.findViewById(R.id.c_form_response_module_afterglow);
        afterglowField.setText(String.valueOf(responseModule.getAfterglow()));
        afterglowField.addTextChangedListener(textWatcher);

        labelReportAddress = view.findViewById(R.id.c_form_response_module_label_report_address);
        labelInput = view.findViewById(R.id.c_form_response_module_label_input);
        labelAfterglow = view.findViewById(R.id.c_form_response_module_label_afterglow);

        imageViews = new DynamicDrawImageView[4];
        imageViews[0] = (DynamicDrawImageView)view.findViewById(R.id.c_form_response_module_image_uhlenbrock63320);
        imageViews[0].setTag("63320");
        imageViews[0].setOnClickListener(clickListener);
        imageViews[1] = (DynamicDrawImageView)view.findViewById(R.id.c_form_response_module_image_uhlenbrock_lissy);
        imageViews[1].setTag("lissy");
        imageViews[1].setOnClickListener(clickListener);
        imageViews[2] = (DynamicDrawImageView)view.findViewById(R.id.c_form_response_module_image_bluecher);
        imageViews[2].setTag("bluecher");
        imageViews[2].setOnClickListener(clickListener);
        imageViews[3] = (DynamicDrawImageView)view.findViewById(R.id.c_form_response_module_image_10787);
        imageViews[3].setTag("10787");
        imageViews[3].setOnClickListener(clickListener);

        // All images share the same drawer type, which paints the rounded background and the
        // selection outline.
        for(int i = 0; i < imageViews.length; i++)
        {
            imageViews[i].setDrawer(new SelectionBorderDrawer(this));
        }

        updateImageSelection();

        // Saving here means a newly created module is stored as soon as the form opens.
        saveAndRefresh();
        
        // If the type matches none of the branches, the visibility from the layout stays.
        updateVisibilityForModule(responseModule.getType());
        
        return view;
    }

    public final ResponseModule getResponseModule()
    {
        return responseModule;
    }

    // Highlights the image of the selected module type and dims the others
    final void updateImageSelection()
    {
        for(int i = 0; i < imageViews.length; i++)
        {
            // A type matching no tag leaves every image dimmed.
            if(imageViews[i].getTag().equals(responseModule.getType()))
            {
                imageViews[i].setColorFilter(null);
                imageViews[i].setSelected(true);
            }
            else
            {
                // A black overlay at alpha 150 of 255, about 59 percent, is drawn only over the
                // image's own pixels by SRC_ATOP.
                imageViews[i].setColorFilter(Color.argb(150, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                // The selected flag is what makes SelectionBorderDrawer draw the green outline.
                imageViews[i].setSelected(false);
            }
        }
    }

    final void saveAndRefresh()
    {
        // Shared by the click listener and the text watcher; stores first, then tells the
        // listener.
        GlobalData.getInstance(getActivity()).saveTurnout(responseModule, false);

        if(listener != null)
        {
            listener.isReady();
        }
    }

	@Override
	public final void onStop() 
	{		
		super.onStop();
		// Stores the module once more so the last edits persist when the form stops.
		GlobalData.getInstance(getActivity()).saveTurnout(responseModule, false);
	}

    public final void setListener(ReadyCheck listener)
    {
        this.listener = listener;
    }
    
    // Shows only the fields the given module type uses
    void updateVisibilityForModule(String moduleType)
    {
    	// INVISIBLE hides fields but keeps their space, so the layout does not shift; the address
    	// field is always shown.
    	if(moduleType.equals("bluecher") || moduleType.equals("lissy"))
    	{
    		reportAddressField.setVisibility(View.INVISIBLE);
    		labelReportAddress.setVisibility(View.INVISIBLE);
    		inputField.setVisibility(View.INVISIBLE);
    		labelInput.setVisibility(View.INVISIBLE);
    		afterglowField.setVisibility(View.INVISIBLE);
    		labelAfterglow.setVisibility(View.INVISIBLE);
    	}
    	else if(moduleType.equals("10787"))
    	{
    		reportAddressField.setVisibility(View.INVISIBLE);
    		labelReportAddress.setVisibility(View.INVISIBLE);
    		inputField.setVisibility(View.VISIBLE);
    		labelInput.setVisibility(View.VISIBLE);
    		afterglowField.setVisibility(View.VISIBLE);
    		labelAfterglow.setVisibility(View.VISIBLE);    		
    	}
    	else if(moduleType.equals("63320"))
    	{
    		reportAddressField.setVisibility(View.VISIBLE);
    		labelReportAddress.setVisibility(View.VISIBLE);
    		inputField.setVisibility(View.INVISIBLE);
    		labelInput.setVisibility(View.INVISIBLE);
    		afterglowField.setVisibility(View.INVISIBLE);
    		labelAfterglow.setVisibility(View.INVISIBLE);    		
    	}
    }
}
