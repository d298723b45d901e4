/*
 * Single-method callback with no arguments, invoked through onRefresh.
 */
package vivid.planet.roco.fragments;

public abstract interface RefreshableCallback
{
    public abstract void onRefresh();
}
