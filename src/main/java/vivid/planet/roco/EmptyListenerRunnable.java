package vivid.planet.roco;

final class EmptyListenerRunnable implements Runnable {
    final ReceiveLoopRunnable loop;
    final ConnectionListener listener;

    EmptyListenerRunnable(ReceiveLoopRunnable loop, ConnectionListener listener) {
        this.loop = loop;
        this.listener = listener;
    }

    /**
     * Started after a failed receive, a timeout included. Only a CentralListener hears of it.
     */
    @Override
    public final void run() {
        if (listener instanceof CentralListener) {
            ((CentralListener) listener).onConnectionLost();
        }
    }
}
