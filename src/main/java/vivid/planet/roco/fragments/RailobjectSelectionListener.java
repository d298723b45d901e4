/*
 * Toggles vehicles in and out of the selection fragment's selected ids; an inverted vehicle
 * instead closes the selection through its close listener.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.Vehicle;

final class RailobjectSelectionListener implements LocoUpdateListener
{
    final SelectRailobjectFragment fragment;

    RailobjectSelectionListener(SelectRailobjectFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onLocoUpdated(Vehicle vehicle)
    {
        if(vehicle.isInverted())
        {
            if(fragment.selectionListener != null)
            {
                fragment.selectionListener.onClose();
            }
        }
        else
        {
            if(fragment.selectedRailobjects.contains(vehicle.getId()))
            {
                // The boxed id is removed as a value, not used as a position.
                fragment.selectedRailobjects.remove(Integer.valueOf(vehicle.getId()));
                vehicle.setActive(false);
            }
            else
            {
                fragment.selectedRailobjects.add(vehicle.getId());
                vehicle.setActive(true);

                // Only a newly selected vehicle is forwarded; deselection is not reported.
                if(fragment.selectionCallback != null)
                {
                    fragment.selectionCallback.onLocoUpdated(vehicle);
                }
            }

            // The list redraws after either toggle so the active flags show.
            fragment.railobjectList.refreshAdapter();
        }
    }
}
