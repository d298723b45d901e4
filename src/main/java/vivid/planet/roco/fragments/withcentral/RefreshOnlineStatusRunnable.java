/*
 * Marks the central as online on the ScreenInfoFragment by setting the online text and a green
 * color on its state view. Both are taken from that view's resources.
 */
package vivid.planet.roco.fragments.withcentral;

import vivid.planet.roco.R;

final class RefreshOnlineStatusRunnable implements Runnable {

    final ScreenInfoFragment fragment;

    RefreshOnlineStatusRunnable(ScreenInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.centralStateView.setText(fragment.centralStateView.getResources().getString(R.string.screen_info_central_state_online));
        fragment.centralStateView.setTextColor(fragment.centralStateView.getResources().getColor(R.color.green));
    }

}
