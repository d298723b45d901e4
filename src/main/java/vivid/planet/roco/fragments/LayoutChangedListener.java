/*
 * Callback that receives the layout MediaFile through onLayoutChanged.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.MediaFile;

public abstract interface LayoutChangedListener
{
    public abstract void onLayoutChanged(MediaFile layout);
}
