/*
 * Callback that receives the chosen Vehicle through onLocoChosen.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.Vehicle;

public abstract interface LocoCallback
{
    public abstract void onLocoChosen(Vehicle railobject);
}
