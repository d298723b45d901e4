/*
 * Single-method callback with no arguments, invoked through onReload.
 */
package vivid.planet.roco.fragments;

public abstract interface ReloadableCallback
{
    public abstract void onReload();
}
