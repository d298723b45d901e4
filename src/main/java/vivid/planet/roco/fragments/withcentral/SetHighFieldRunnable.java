package vivid.planet.roco.fragments.withcentral;

/**
 * Writes value to cv18Text, refreshes the program button and closes the waiting dialog.
 * SetHighFieldOnlyRunnable skips the refresh.
 */
final class SetHighFieldRunnable implements Runnable {

    private final ProgramAddressFragment fragment;
    private final int value;

    SetHighFieldRunnable(ProgramAddressFragment fragment, int value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public final void run() {
        fragment.cv18Text.setText(String.valueOf(value));
        fragment.updateProgramButton();
        ProgramAddressFragment.dismissWaitDialog(fragment);
    }
}
