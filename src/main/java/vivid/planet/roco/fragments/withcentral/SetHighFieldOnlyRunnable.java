/*
 * Writes the given value into cv18Text as decimal text. Unlike SetHighFieldRunnable, it neither
 * refreshes the program button nor closes the waiting dialog.
 */
package vivid.planet.roco.fragments.withcentral;

final class SetHighFieldOnlyRunnable implements Runnable {

    private final ProgramAddressFragment fragment;
    private final int value;

    SetHighFieldOnlyRunnable(ProgramAddressFragment fragment, int value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public final void run() {
        fragment.cv18Text.setText(String.valueOf(value));
    }
}
