/*
 * Callback interface whose only method receives an int index and a Sprite.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.Sprite;

public interface OnItemChangedListener {
    void onItemChanged(int index, Sprite currentItem);
}
