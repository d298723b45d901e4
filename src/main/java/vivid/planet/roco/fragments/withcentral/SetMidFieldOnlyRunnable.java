/*
 * Writes the given value into cv17Text as decimal text and does nothing more, so it has the same
 * effect as SetMidFieldRunnable.
 */
package vivid.planet.roco.fragments.withcentral;

final class SetMidFieldOnlyRunnable implements Runnable {

    private final ProgramAddressFragment fragment;
    private final int value;

    SetMidFieldOnlyRunnable(ProgramAddressFragment fragment, int value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public void run() {
        fragment.cv17Text.setText(String.valueOf(value));
    }
}
