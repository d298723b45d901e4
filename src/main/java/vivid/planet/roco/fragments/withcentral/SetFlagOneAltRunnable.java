/*
 * Writes "1" into the fragment's cv29 field, as SetFlagOneRunnable does; nothing else is
 * refreshed.
 */
package vivid.planet.roco.fragments.withcentral;

final class SetFlagOneAltRunnable implements Runnable {

    private final ProgramAddressFragment fragment;

    SetFlagOneAltRunnable(ProgramAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.cv29Text.setText(String.valueOf(1));
    }
}
