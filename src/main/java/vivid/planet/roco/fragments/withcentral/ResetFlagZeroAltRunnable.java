/*
 * Sets the fragment's cv29 field to "0", exactly as ResetFlagZeroRunnable does.
 */
package vivid.planet.roco.fragments.withcentral;

final class ResetFlagZeroAltRunnable implements Runnable {

    private final ProgramAddressFragment fragment;

    ResetFlagZeroAltRunnable(ProgramAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.cv29Text.setText(String.valueOf(0));
    }
}
