package vivid.planet.roco.fragments;

/**
 * Listener for changing address textviews
 */
public interface StatusListener {
	/**
	 * Sets the Address
	 */
	void onTextSet(String network);

	/**
	 * Clears address
	 */
	void onCleared();
}
