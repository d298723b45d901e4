package vivid.planet.roco;

/**
 * Called once the receive loop has ended and closed its socket.
 */
public interface PacketHandler {

    void onFinished();
}
