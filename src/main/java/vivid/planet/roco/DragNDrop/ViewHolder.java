/*
 * Child views of a vehicle row, stored as the row's tag so recycled rows skip findViewById.
 */
package vivid.planet.roco.DragNDrop;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	
    TextView nameText;
    ImageView picView;
    ImageView activeIcon;
    ImageView errorIcon;
    ImageView directControlIcon;
    ImageView dragButton;
    ImageView deleteButton;
    
}
