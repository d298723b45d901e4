/*
 * Click handler that puts import selection behind the password check. It passes an
 * ImportSelectCallback built from this listener to CheckPasswordFragment, along with the
 * activity's fragment manager.
 */
package vivid.planet.roco.activities.tablets;

import android.view.View;

import vivid.planet.roco.fragments.CheckPasswordFragment;

final class ShowDialogClickListener implements View.OnClickListener {
    final RocoMainTabletFragmentActivity activity;

    ShowDialogClickListener(RocoMainTabletFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CheckPasswordFragment.checkPassword(new ImportSelectCallback(this),
                activity.getSupportFragmentManager());
    }
}
