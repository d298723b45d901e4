/*
 * A click starts a view intent from the info fragment, built from the clicked view's own text.
 */
package vivid.planet.roco.fragments.withcentral;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Opens the developer's web page whose address the clicked view shows.
 */
final class DeveloperLinkClickListener implements View.OnClickListener {

    final ScreenInfoFragment fragment;

    DeveloperLinkClickListener(ScreenInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view must be a TextView or the cast throws; its text goes to Uri.parse
        // unchanged.
        String address = ((TextView) v).getText().toString();
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }
}
