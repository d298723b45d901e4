package vivid.planet.roco.activities.tablets;

import android.view.View;

import vivid.planet.roco.fragments.CheckPasswordFragment;

/**
 * This will open the program activity.
 */
final class ProgramClickListener implements View.OnClickListener {
    final RocoMainTabletFragmentActivity activity;

    /**
     * Creates a new ProgramClickListener to invoke callback methods.
     * @param _activity The RocoMainTabletActivity instance to use
     *                  for callback invocation.
     */
    ProgramClickListener(final RocoMainTabletFragmentActivity _activity) {
        activity = _activity;
    }

    /**
     * The program activity is started by ProgramHandler, which is passed to
     * CheckPasswordFragment.checkPassword instead of running on the click.
     */
    @Override
    public void onClick(final View view) {
        CheckPasswordFragment.checkPassword(new ProgramHandler(this), activity.getSupportFragmentManager());

    }
}
