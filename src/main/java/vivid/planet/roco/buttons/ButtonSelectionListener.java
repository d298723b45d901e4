package vivid.planet.roco.buttons;

import android.widget.Button;

/**
 * Called after the group marks a button, from both select and clicks.
 */
public interface ButtonSelectionListener
{
	void onSelected(Button button);
}
