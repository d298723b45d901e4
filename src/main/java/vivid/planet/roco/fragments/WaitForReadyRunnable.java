package vivid.planet.roco.fragments;

/**
 * Waits for the big loco list of the panel to be ready, then loads it
 */
final class WaitForReadyRunnable implements Runnable {
    /** Parent */
    final ControlPanelFragment panel;

    /**
     * Constructor
     *
     * @param panel parent
     */
    WaitForReadyRunnable(ControlPanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        // Blocks the calling thread, polling every 500 ms until bigLocoList is set, so it must not
        // run on the UI thread.
        while (panel.bigLocoList == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        panel.loadBigLocoList();
    }
}
