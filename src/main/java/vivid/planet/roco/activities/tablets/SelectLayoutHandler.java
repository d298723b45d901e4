/*
 * Runs after the password check started by SelectLayoutClickListener and opens the layout list in
 * select mode. It wires delete, rename and finished listeners, each of which keeps a link back to
 * this handler.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.fragments.ActionCallback;
import vivid.planet.roco.fragments.LayoutListFragment;

final class SelectLayoutHandler implements ActionCallback {
    final SelectLayoutClickListener clickListener;

    SelectLayoutHandler(final SelectLayoutClickListener _clickListener) {
        clickListener = _clickListener;
    }

    @Override
    public void onAction() {
        //show dialog
        final LayoutListFragment layoutList = new LayoutListFragment();
        layoutList.setMode(LayoutListFragment.MODE_SELECT);
        layoutList.setDeleteListener(new SelectLayoutDeleteHandler(this, layoutList));
        layoutList.setRenameListener(new SelectLayoutDialogHandler(this, layoutList));
        layoutList.setFinishedListener(new DialogDismissHandler(this));
        // Unlike the export flow, show() gets the fragment manager itself rather than a
        // transaction, and no export listener is set.
        layoutList.show(clickListener.activity.getSupportFragmentManager(), "select_layout");
    }
}
