package vivid.planet.roco.views;

import vivid.planet.roco.model.Vehicle;

/** Interface for listeners of loco selections */
public interface ItemSelectListener2
{
	/** Called with the selected loco */
	public void onLocoSelected(Vehicle loco);
}
