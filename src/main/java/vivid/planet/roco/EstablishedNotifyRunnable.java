/*
 * Started on its own thread once per listener after the receive loop connects, and calls that
 * listener's onConnected.
 */
package vivid.planet.roco;

final class EstablishedNotifyRunnable implements Runnable {
    final ReceiveLoopRunnable loop;
    final ConnectionListener listener;

    EstablishedNotifyRunnable(ReceiveLoopRunnable loop, ConnectionListener listener) {
        this.loop = loop;
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onConnected();
    }
}
