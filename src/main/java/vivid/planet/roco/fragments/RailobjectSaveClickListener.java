/*
 * Click handler that calls submitForm on the fragment, unlike the apply and check handlers, which
 * call saveForm.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class RailobjectSaveClickListener
        implements View.OnClickListener
{
    final RailobjectFragment fragment;

    RailobjectSaveClickListener(RailobjectFragment railobjectFragment)
    {
        this.fragment = railobjectFragment;
    }

    @Override
    public final void onClick(View view)
    {
        this.fragment.submitForm();
    }
}
