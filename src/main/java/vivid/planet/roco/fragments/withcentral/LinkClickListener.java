package vivid.planet.roco.fragments.withcentral;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the web page whose address the info screen's link view shows.
 */
final class LinkClickListener implements View.OnClickListener {

    final ScreenInfoFragment fragment;

    LinkClickListener(ScreenInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String address = fragment.linkView.getText().toString();
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }
}
