/*
 * Marks the central as offline on the info screen by setting centralStateView to the
 * screen_info_central_state_offline text, coloured red.
 */
package vivid.planet.roco.fragments.withcentral;

import vivid.planet.roco.R;

final class OfflineStateRunnable implements Runnable {

    private final ScreenInfoFragment fragment;

    OfflineStateRunnable(ScreenInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Das Fragment kann bereits nicht mehr an einen Context gebunden sein.
        try {
            fragment.centralStateView.setText(fragment.getResources()
                    .getString(R.string.screen_info_central_state_offline));
            // The colour is set after the text, so if getResources throws on the first call, the
            // view is left untouched.
            fragment.centralStateView
                    .setTextColor(fragment.getResources().getColor(R.color.red));
        } catch (IllegalStateException ignored) {
        }
    }
}
