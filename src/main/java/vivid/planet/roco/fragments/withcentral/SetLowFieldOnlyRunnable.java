/*
 * Writes the given value into cv1Text as decimal text. Unlike SetLowFieldRunnable, it neither
 * refreshes the program button nor closes the waiting dialog.
 */
package vivid.planet.roco.fragments.withcentral;

final class SetLowFieldOnlyRunnable implements Runnable {

    private final ProgramAddressFragment fragment;
    private final int value;

    SetLowFieldOnlyRunnable(ProgramAddressFragment fragment, int value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public void run() {
        fragment.cv1Text.setText(String.valueOf(value));
    }
}
