package vivid.planet.roco.model;

import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.RocoObserver;
import vivid.planet.roco.interfaces.Refreshable;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Packets from the central station are stored by receiving thread id. run() handles them on the
 * thread with that id.
 */
public abstract class Worker extends Sprite implements RocoObserver, Refreshable {

	ConcurrentHashMap requestsByThread = new ConcurrentHashMap();
	
	public abstract void handleAction(XpressNetMessage xnm);
	public abstract void handleRequest(Packet packet);

	/**
	 * Does nothing if no station instance exists.
	 */
	public final void register() {
		RocoCentral central = RocoCentral.getInstance(false);
		
		// Workers with one id are equal and the central keeps one of equal observers, so a worker
		// loaded again replaces the one loaded before it.
		if(central != null) {
			central.removeObserver(this);
			central.addObserver(this);
		}
	}

	@Override
	public void run() {
		// The entry is removed as it is read. Because onReceived uses putIfAbsent, later packets
		// for the same thread id are ignored.
		Packet packet = (Packet) requestsByThread.remove(Thread.currentThread().getId());

		ArrayList objects = packet != null ? packet.getItems() : null;
		
		// With no packet or no items, handleRequest gets the packet, possibly null. Otherwise only
		// messages whose header is TYPE_B reach handleAction.
		if(packet == null || objects == null)
			handleRequest(packet);
		else {
			for(XpressNetMessage xnm : (ArrayList<XpressNetMessage>) objects) {
				if(xnm.getHeader() == XpressNetMessage.TYPE_B) {
					handleAction(xnm);
				}
			}	
		}
	}
	
	// Behandelt eingehende Nachrichten
	@Override
	public final boolean onReceived(Packet packet, long threadId) {
		requestsByThread.putIfAbsent(threadId, packet);
		// continue = false!
		return false;
	}

	/**
	 * L&ouml;st eine Aktualisierung des Arbeiters aus. In der Regel 
	 * ist hier die Methode {@link #register()} aufzurufen, damit die Nachrichten der Zentrale verarbeitet werden.
	 */
	@Override
	public final void refresh() {
		register();
	}
}
