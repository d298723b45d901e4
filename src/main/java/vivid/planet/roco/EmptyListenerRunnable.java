package vivid.planet.roco;

final class EmptyListenerRunnable implements Runnable {
    final ReceiveLoopRunnable loop;
    final ConnectionListener listener;

    EmptyListenerRunnable(ReceiveLoopRunnable loop, ConnectionListener listener) {
        this.loop = loop;
        this.listener = listener;
    }

    /**
     * Started after a failed receive. It does nothing, so that outcome notifies no one.
     */
    @Override
    public final void run() {
    }
}
