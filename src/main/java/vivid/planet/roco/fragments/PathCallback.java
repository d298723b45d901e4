/*
 * Callback that receives a path string through onPathSelected.
 */
package vivid.planet.roco.fragments;

public abstract interface PathCallback
{
    public abstract void onPathSelected(String path);
}
