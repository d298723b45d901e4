/*
 * Writes "0" into the fragment's cv29 field, with no button refresh and no dialog handling.
 */
package vivid.planet.roco.fragments.withcentral;

final class ResetFlagZeroRunnable implements Runnable {

    private final ProgramAddressFragment fragment;

    ResetFlagZeroRunnable(ProgramAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.cv29Text.setText(String.valueOf(0));
    }
}
