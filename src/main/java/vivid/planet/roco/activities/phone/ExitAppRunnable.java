package vivid.planet.roco.activities.phone;

final class ExitAppRunnable implements Runnable {
    final RocoMainFragmentActivity activity;

    ExitAppRunnable(RocoMainFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Ends the whole process, so nothing placed after System.exit runs.
     */
    @Override
    public final void run() {
        // Stop the central connection, if one exists, before terminating the process.
        vivid.planet.roco.RocoCentral central = vivid.planet.roco.RocoCentral.getInstance(false);
        // getInstance(false) can return null here, hence the check.
        if (central != null) {
            central.stopReceiving();
        }
        System.exit(0);
    }
}
