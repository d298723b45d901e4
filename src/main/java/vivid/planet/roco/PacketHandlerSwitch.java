package vivid.planet.roco;

/**
 * Puts another handler in place once the current one finishes, then resumes receiving.
 */
final class PacketHandlerSwitch implements PacketHandler {

	final RocoCentral owner;
	final PacketHandler action;
	
	PacketHandlerSwitch(RocoCentral owner, PacketHandler action) {
		this.owner=owner;
		this.action=action;
	}
	
	@Override
	public final void onFinished() {
		// The loop thread starts this call as its last step; startReceiving does nothing until
		// that thread has ended, so wait for it (bounded, in case another loop runs by then).
		try {
			owner.thread.join(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Set the handler before restarting, so packets received after the restart reach the new
		// one.
		owner.packetHandler=action;
		owner.startReceiving();
	}
	
}
