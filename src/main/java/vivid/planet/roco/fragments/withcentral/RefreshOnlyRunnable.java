package vivid.planet.roco.fragments.withcentral;

/**
 * Only refreshes the state of the program button.
 */
final class RefreshOnlyRunnable implements Runnable {

    private final ProgramAddressFragment fragment;

    RefreshOnlyRunnable(ProgramAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateProgramButton();
    }
}
