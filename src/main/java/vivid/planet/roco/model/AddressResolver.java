/*
 * Rebuilds the shared server address from the central's current IP and the fixed central port each
 * time it runs.
 */
package vivid.planet.roco.model;

import vivid.planet.roco.RocoCentral;

import java.net.InetSocketAddress;

final class AddressResolver implements Runnable {

	@Override
	public final void run() {
		// Adresse wird neu geholt
		GlobalData.instance.serverAddress = new InetSocketAddress(GlobalData.instance.getCentralIp(), RocoCentral.port);
	} 
	
}
