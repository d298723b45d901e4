/*
 * When a route-to-complex link is selected, opens a DeleteRelationDialogFragment for that link
 * under the tag "dialog". The dialog is bound to the activity's route fragment. The fragment is
 * read from the activity at call time, so onCreate must already have set it.
 */
package vivid.planet.roco.activities.phone.forms;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.DeleteRelationDialogFragment;
import vivid.planet.roco.fragments.RouteSelectedListener;
import vivid.planet.roco.model.TurnoutRouteToComplex;

final class TurnoutRouteDialogListener implements RouteSelectedListener {

	private final TurnoutRouteFragmentActivity activity;

	TurnoutRouteDialogListener(TurnoutRouteFragmentActivity a){
		this.activity = a;
	}

	@Override
	public final void onRouteSelected(final TurnoutRouteToComplex link) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		DeleteRelationDialogFragment
		.newInstance(
				activity.turnoutRouteFragment, link).show(ft,	"dialog");
	}
}
