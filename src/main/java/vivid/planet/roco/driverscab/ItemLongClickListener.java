/*
 * On a long press of a FunctionView, casts its shortcut to DriverscabRecord and hands it to the
 * fragment's delete host. It returns true on every path, so the long click is always consumed.
 */
package vivid.planet.roco.driverscab;

import android.view.View;

import vivid.planet.roco.views.FunctionView;

/**
 * Wird aktiviert, wenn Benutzer ein Item per langem Druck löschen will
 */
final class ItemLongClickListener implements View.OnLongClickListener {

	final DriverscabConfigFragment fragment;

	ItemLongClickListener(DriverscabConfigFragment i) {
		fragment = i;
	}

	@Override
	public boolean onLongClick(View v) {
		if (v instanceof FunctionView && fragment.getDeleteHost() != null) {
			DriverscabRecord item = (DriverscabRecord) ((FunctionView) v).getFunction();
			
			fragment.getDeleteHost().onDelete(item);
		}

		return true;
	}
}
