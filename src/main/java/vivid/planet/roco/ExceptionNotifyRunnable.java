/*
 * Started once after the receive loop exits. It reads the central's packet handler when it runs
 * and calls onFinished if a handler is set.
 */
package vivid.planet.roco;

final class ExceptionNotifyRunnable implements Runnable {
    final ReceiveLoopRunnable loop;

    ExceptionNotifyRunnable(ReceiveLoopRunnable loop) {
        this.loop = loop;
    }

    @Override
    public final void run() {
        if (loop.central.packetHandler != null) {
            loop.central.packetHandler.onFinished();
        }
    }
}
