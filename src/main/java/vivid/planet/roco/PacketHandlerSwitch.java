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
		// Set the handler before restarting, so packets received after the restart reach the new
		// one.
		owner.packetHandler=action;
		owner.startReceiving();
	}
	
}
