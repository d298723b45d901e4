/*
 * Click handler that calls the fragment's saveForm and discards its boolean result, so a failed
 * save raises no error state here.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class RailobjectApplyClickListener implements View.OnClickListener {
    final RailobjectFragment fragment;

    RailobjectApplyClickListener(RailobjectFragment railobjectFragment) {
        this.fragment = railobjectFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.saveForm();
    }
}
