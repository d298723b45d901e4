/*
 * Callback that receives the Sprite that was selected.
 */
package vivid.planet.roco.views;

import vivid.planet.roco.model.Sprite;

/**
 * ItemSelected
 * 
 */
public interface ItemSelectListener {

	public abstract void onItemSelected(Sprite modelObject);
}
