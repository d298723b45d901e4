/*
 * Single-method callback with no arguments, invoked through onReset.
 */
package vivid.planet.roco.fragments;

public abstract interface ResettableCallback
{
    public abstract void onReset();
}
