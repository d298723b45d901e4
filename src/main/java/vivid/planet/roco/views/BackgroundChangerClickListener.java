/*
 * Click handler for a BackgroundChangerView: it first selects the tab keyed by tabOneKey, then
 * starts a BackgroundChangerUpdater on a new, named background thread.
 */
package vivid.planet.roco.views;

import android.view.View;

final class BackgroundChangerClickListener implements View.OnClickListener {
	final BackgroundChangerView view;

	BackgroundChangerClickListener(final BackgroundChangerView view) {
		this.view = view;
	}

	@Override
	public final void onClick(final View paramView0) {

		view.selectTab(BackgroundChangerView.tabOneKey);
		new Thread(new BackgroundChangerUpdater(this), "BackgroundChangerViewChangeListedFunctionviewsOneThread").start();

	}
}
