/*
 * Single-method callback with no arguments, invoked through onFinish.
 */
package vivid.planet.roco.fragments;

public abstract interface FinishableCallback
{
    public abstract void onFinish();
}
