package vivid.planet.roco.DragNDrop;

import android.view.View;

/**
 * The list view calls this on drop with adapter positions and a null view.
 */
public interface DragMoveListener {

	void onItemMoved(int startPos, int endPos, View v);
	
}
