/*
 * Closes the password dialog it belongs to when its view is clicked, without running the pending
 * action.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class CheckPasswordCancelListener implements View.OnClickListener {

    final CheckPasswordFragment parent;

    CheckPasswordCancelListener(CheckPasswordFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        parent.dismiss();
    }
}
