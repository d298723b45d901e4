/*
 * Writes value into cv17Text as decimal text, with no button refresh and no dialog closing, so it
 * behaves like SetMidFieldOnlyRunnable.
 */
package vivid.planet.roco.fragments.withcentral;

final class SetMidFieldRunnable implements Runnable {

    private final ProgramAddressFragment fragment;
    private final int value;

    SetMidFieldRunnable(ProgramAddressFragment fragment, int value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public void run() {
        fragment.cv17Text.setText(String.valueOf(value));
    }
}
