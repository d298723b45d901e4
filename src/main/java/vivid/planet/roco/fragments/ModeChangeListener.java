package vivid.planet.roco.fragments;

/**
 * Receives turnout.getType() after each saveTurnouts call while a listener is set.
 */
public interface ModeChangeListener
{
	void onModeChanged(int mode);
}
