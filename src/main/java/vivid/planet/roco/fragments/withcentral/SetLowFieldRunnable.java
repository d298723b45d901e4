package vivid.planet.roco.fragments.withcentral;

/**
 * Writes value to cv1Text, refreshes the program button and closes the waiting dialog.
 * SetLowFieldOnlyRunnable skips the refresh.
 */
final class SetLowFieldRunnable implements Runnable {

    private final ProgramAddressFragment fragment;
    private final int value;

    SetLowFieldRunnable(ProgramAddressFragment fragment, int value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public final void run() {
        fragment.cv1Text.setText(String.valueOf(value));
        fragment.updateProgramButton();
        ProgramAddressFragment.dismissWaitDialog(fragment);
    }
}
