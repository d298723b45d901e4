/*
 * Click handler that calls the fragment's saveForm and ignores whether the save succeeded, with
 * the same effect as the apply handler.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class RailobjectCheckClickListener
        implements View.OnClickListener
{
    final RailobjectFragment fragment;

    RailobjectCheckClickListener(RailobjectFragment railobjectFragment) {
        this.fragment = railobjectFragment;
    }

    @Override
    public final void onClick(View view)
    {
        this.fragment.saveForm();
    }
}
