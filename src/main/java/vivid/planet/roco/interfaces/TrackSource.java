/*
 * Provides Shortcut tracks as an array and accepts an int range from min to max.
 */
package vivid.planet.roco.interfaces;

import vivid.planet.roco.model.Shortcut;

public interface TrackSource {

    Shortcut[] getTracks();

    void setRange(int min, int max);
}
