/*
 * Single-method callback taking no arguments and returning nothing, invoked through onAction.
 */
package vivid.planet.roco.fragments;

public abstract interface ActionCallback
{
    public abstract void onAction();
}
