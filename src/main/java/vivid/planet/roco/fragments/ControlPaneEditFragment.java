/*
 * Edits which turnout complexes belong to a TurnoutRoute pane. Zooming in on a complex in the
 * inherited control view either links it to the pane or resets an existing link to the complex's
 * base value. Every change is saved through GlobalData and reported to the ResultCallback
 * listener, and the pane is kept across re-creation through the instance state bundle.
 */
package vivid.planet.roco.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

import vivid.planet.roco.activities.forms.ResultCallback;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.TurnoutRoute;
import vivid.planet.roco.model.TurnoutRouteToComplex;
import vivid.planet.roco.views.ControlPaneView;
import vivid.planet.roco.views.ZoomableControlView;

public final class ControlPaneEditFragment extends ControlsFragment
{
    /**
     * Receives the whole pane after each save; may stay null.
     */
    ResultCallback listener;
    TurnoutRoute controlPane;

    /**
     * This runs before the fragment is attached, so the shared GlobalData instance is used here. The
     * pane is not put into arguments, so re-creation depends on the saved state.
     */
    public ControlPaneEditFragment(int controlPaneId)
    {
        controlPane = GlobalData.getInstance().getSwitch(controlPaneId);
    }

    public ControlPaneEditFragment() { }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // A saved state replaces any pane the constructor loaded with a fresh TurnoutRoute
            // read from the bundle.
            controlPane = new TurnoutRoute();
            controlPane.fromBundle(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if(controlPane != null)
        {
            controlPane.toBundle(outState);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle)
    {
        refreshing = true;
        return super.onCreateView(inflater, group, bundle);
    }

    /**
     * Zooming out has no effect while editing a pane.
     */
    @Override
    public final void onZoomOut(ZoomableControlView producer)
    {

    }

    // Resets a complex already linked to the pane to its base value, otherwise links it
    @Override
    public final void onZoomIn(ZoomableControlView producer)
    {
        if(producer.getModel() instanceof TurnoutComplex)
        {
            TurnoutComplex switchModel = (TurnoutComplex)producer.getModel();
            boolean exists = false;

            for(TurnoutRouteToComplex m : (Vector<TurnoutRouteToComplex>) controlPane.getComplexLinks())
            {
                if(m.getComplexId() == switchModel.getId())
                {
                    // An already linked complex goes back to its base value on both the view and
                    // the link, instead of gaining a duplicate link.
                    int baseValue = switchModel.getBaseValue();
                    switchModel.isSupported(baseValue);
                    producer.selectIndex(baseValue);
                    m.setComplexState(baseValue);
                    exists = true;
                    break;
                }
            }

            if(!exists)
            {
                producer.setSelected(true);
                // The new link takes the current link count as its second value, for example 3
                // when three links exist, and the complex's max value as its last.
                TurnoutRouteToComplex productComplex = new TurnoutRouteToComplex(controlPane.getId(),
                        controlPane.getComplexLinks().size(),
                        switchModel.getId(),
                        switchModel.getMaxValue());
                productComplex.setComplex(switchModel);

                controlPane.getComplexLinks().add(productComplex);
            }

            // Both branches save, so a reset is persisted just like a new link.
            savePane();
        }
    }

    /**
     * Persists all the pane's links, then hands the whole pane to the listener.
     */
    private void savePane()
    {
        GlobalData.getInstance(getActivity()).saveSwitchEntries(controlPane.getComplexLinks());

        if(listener != null)
        {
            listener.onResult(controlPane);
        }
    }

    @Override
    public final void refreshView(ControlPaneView view)
    {
        // Shows the pane's linked complexes and drops click handling before the base refresh draws
        // the view.
        view.setSkipPictures();
        view.setPictures(controlPane.getComplexLinks());
        view.clearClickListener();
        super.refreshView(view);
    }

    public final void setControlPane(Object model)
    {
        // The model must be a TurnoutRoute; anything else throws ClassCastException here.
        controlPane = (TurnoutRoute)model;
    }

    public final boolean refreshCurrentPage()
    {
        // Pages are rebuilt only while attached; false tells the caller nothing was rebuilt.
        if(getActivity() != null)
        {
            buildPages();
            return true;
        }

        return false;
    }

    public final void refreshPane()
    {
        savePane();
    }

    public final void setListener(ResultCallback listener)
    {
        this.listener = listener;
    }
}
