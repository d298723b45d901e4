/*
 * Singleton watchdog thread that counts 2000 ms ticks and calls the TimeoutListener once the count
 * reaches maxCount, unless resetCounter is called in time. ensureStarted creates and starts the
 * thread on demand. When the old thread died or was stopped, it builds a fresh instance whose
 * counter starts at zero.
 */
package vivid.planet.roco;

public final class KeepAliveThread extends Thread {
    static KeepAliveThread instance;
    TimeoutListener listener;
    int intervalMs;
    volatile boolean running;
    int counter;
    int maxCount;

    private KeepAliveThread() {
        this.intervalMs = 2000;
        this.running = true;
        this.counter = 0;
        this.maxCount = 2;
    }

    public static KeepAliveThread getInstance() {
        if (instance == null) {
            instance = new KeepAliveThread();
        }
        return instance;
    }

    /**
     * Because the listener is cleared here, ensureStarted carries a null listener over to the new
     * instance, so setListener must be called again after a restart.
     */
    public final void stopThread() {
        this.running = false;
        this.listener = null;
    }

    public static void ensureStarted() {
        if (instance == null) {
            instance = getInstance();
            instance.start();
        } else if (!instance.isAlive() || !instance.running) {
            if (instance.getState() != State.RUNNABLE) {
                boolean started = false;
                while (!started) {
                    instance.running = false;
                    // A listener set on the old instance carries over to the new one.
                    TimeoutListener listener = instance.listener;
                    instance = null;
                    instance = getInstance();
                    instance.listener = listener;
                    try {
                        instance.start();
                        started = true;
                    } catch (IllegalThreadStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final void run() {
        // The listener may be set after start; until then the ticks call no one.
        while (this.running) {
            try {
                Thread.sleep(this.intervalMs);
                // With interval 2000 and maxCount 2: after a reset, the tick at about 2 s makes
                // counter 1, and the tick at about 4 s makes it 2 and fires onTimeout.
                this.counter++;
                // The counter is not reset on timeout, so onTimeout fires again on every later
                // tick until resetCounter is called.
                if (this.counter >= this.maxCount && this.listener != null) {
                    this.listener.onTimeout();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * To avoid timeouts with the default values, a caller must call this more often than every 4
     * s.
     */
    public final void resetCounter() {
        this.counter = 0;
    }

    public final void setListener(TimeoutListener listener) {
        this.listener = listener;
    }
}
