package vivid.planet.roco.fragments.withcentral;

/**
 * Refreshes the state of the program button and closes the waiting dialog after an error.
 */
final class RefreshOnlyRunnable implements Runnable {

    private final ProgramAddressFragment fragment;

    RefreshOnlyRunnable(ProgramAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateProgramButton();
        ProgramAddressFragment.dismissWaitDialog(fragment);
    }
}
