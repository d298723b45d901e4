/*
 * Click handler that saves the fragment's form. On success it tells the fragment's change
 * listener, when one is set, that the list changed. On failure it passes STATE_ERROR to the
 * fragment's handleResult.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.model.Vehicle;

final class ControlPanelClickListener
        implements View.OnClickListener
{
    final RailobjectFragment fragment;

    ControlPanelClickListener(RailobjectFragment railobjectFragment)
    {
        this.fragment = railobjectFragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (this.fragment.saveForm())
        {
            // With no listener set, a successful save ends with no further effect.
            if (this.fragment.changeListener != null)
            {
                ListChangeListener listChangeListener = this.fragment.changeListener;
                Vehicle vehicle = this.fragment.railobject;
                listChangeListener.onListChanged();
            }
        }
        else {
            this.fragment.handleResult(RailobjectFragment.STATE_ERROR);
        }
    }
}
