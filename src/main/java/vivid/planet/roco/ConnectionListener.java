/*
 * Callback pair for a connection being established and being lost.
 */
package vivid.planet.roco;

public interface ConnectionListener {
	
	    void onConnected();
	    
	    void onDisconnected();
	    
}
