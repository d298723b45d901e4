package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.OnPageSelectedListener;

final class EditFragmentSelectedHandler implements OnPageSelectedListener {

    final ControlsEditTabletActivity activity;

    EditFragmentSelectedHandler(final ControlsEditTabletActivity _activity) {
        activity = _activity;
    }

    /**
     * Here the page is the second argument and -1 the first, the reverse of the other edit
     * handlers. bindText() follows the transaction call.
     */
    @Override
    public void onPageSelected(final int page) {
        activity.noteFragment = activity.getNoteFragment(-1, page);

        final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.c_act_tablet_controls_edit_panel_controls_placeholder, activity.noteFragment);

        transaction.commit();

        activity.noteFragment.bindText();
    }
}
