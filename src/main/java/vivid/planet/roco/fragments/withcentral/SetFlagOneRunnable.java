/*
 * Writes "1" into cv29Text, the value that makes ReadAddressRunnable build the address from cv17
 * and cv18.
 */
package vivid.planet.roco.fragments.withcentral;

final class SetFlagOneRunnable implements Runnable {

    private final ProgramAddressFragment fragment;

    SetFlagOneRunnable(ProgramAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.cv29Text.setText(String.valueOf(1));
    }
}
