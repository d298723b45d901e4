/*
 * Started by the receive loop for each listener after a successful receive; it calls that
 * listener's onDisconnected.
 */
package vivid.planet.roco;

final class StateNotifyRunnable implements Runnable {
    final ReceiveLoopRunnable loop;
    final ConnectionListener listener;

    StateNotifyRunnable(ReceiveLoopRunnable loop, ConnectionListener listener) {
        this.loop = loop;
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onDisconnected();
    }
}
