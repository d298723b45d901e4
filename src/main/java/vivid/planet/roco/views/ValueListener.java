package vivid.planet.roco.views;

/**
 * ValueListener
 * 
 */
public interface ValueListener {
	/**
	 * onChange
	 * 
	 * @param paramInt
	 */
	public abstract void onValueChanged(int paramInt);
}
