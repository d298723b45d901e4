/*
 * Callback that receives the selected layout MediaFile through onLayoutSelected.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.MediaFile;

public abstract interface LayoutSelectedListener2
{
    public abstract void onLayoutSelected(MediaFile layout);
}
