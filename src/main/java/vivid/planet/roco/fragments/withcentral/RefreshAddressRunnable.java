package vivid.planet.roco.fragments.withcentral;

/**
 * Shows firmwareVersion and hardwareCode again, as currently stored in the fragment.
 */
final class RefreshAddressRunnable implements Runnable {

    private final ScreenInfoFragment fragment;

    RefreshAddressRunnable(ScreenInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Hardware first, because showFirmwareVersion() starts from the hardware text. The
        // central may answer after the screen has closed and the fragment has no context.
        try {
            fragment.showHardware(fragment.hardwareCode);
            fragment.showFirmwareVersion(fragment.firmwareVersion);
        } catch (IllegalStateException ignored) {
        }
    }
}
