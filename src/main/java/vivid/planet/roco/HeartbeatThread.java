/*
 * Singleton thread that sends a time request to the central when it starts and then every 2000 ms
 * until its running flag is cleared. ensureStarted creates and starts the thread on demand. It
 * also replaces a stopped or dead instance, because a Java thread can be started only once.
 */
package vivid.planet.roco;

import vivid.planet.roco.protocol.CommandMessages;

public final class HeartbeatThread extends Thread {
    static HeartbeatThread instance;
    volatile boolean running;
    int intervalMs;

    private HeartbeatThread() {
        running = true;
        intervalMs = 2000;
    }

    public static HeartbeatThread getInstance() {
        if (instance == null) {
            instance = new HeartbeatThread();
        }
        return instance;
    }

    /**
     * Only clears the flag; the loop ends after its current sleep, up to 2 s later.
     */
    public static void stopThread() {
        instance.running = false;
    }

    public static void ensureStarted() {
        if (instance == null) {
            instance = getInstance();
            instance.start();
        } else if (!instance.isAlive() || !instance.running) {
            // A thread that is still sleeping reports TIMED_WAITING, so a stopped one is replaced
            // at once. The old thread, whose flag is now cleared, exits on its own when its sleep
            // ends.
            if (instance.getState() != State.RUNNABLE) {
                boolean started = false;

                while (!started) {
                    instance.running = false;
                    instance = null;
                    instance = getInstance();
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
        // The first request goes out at once, before the first sleep.
        CommandMessages.sendTimeRequest("ConnectionThread->run()1");
        while (running) {
            try {
                Thread.sleep(intervalMs);
                CommandMessages.sendTimeRequest("ConnectionThread->run()2");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
