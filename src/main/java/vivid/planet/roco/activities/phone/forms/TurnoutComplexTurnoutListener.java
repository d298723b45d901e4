/*
 * Opens the turnout editor for a turnout selected in a complex, passing the complex id and the
 * type. It starts with request code 0, so TurnoutComplexFragmentActivity.onActivityResult reloads
 * the complex on RESULT_OK. The intent is built on the application context, yet
 * startActivityForResult is called on the activity, so the reply still reaches that activity.
 */
package vivid.planet.roco.activities.phone.forms;

import android.content.Intent;

import vivid.planet.roco.fragments.TurnoutSelectionListener;

final class TurnoutComplexTurnoutListener implements TurnoutSelectionListener {
	TurnoutComplexTurnoutListener(
			TurnoutComplexFragmentActivity a) {
		activity = a;
	}

	private final TurnoutComplexFragmentActivity activity;

	@Override
	public final void onTurnoutSelected(int complexID,int type) {
		
		Intent intent = new Intent(activity.getApplicationContext(), TurnoutFragmentActivity.class);
		intent.putExtra(TurnoutFragmentActivity.complexIdExtra, complexID);
		intent.putExtra(TurnoutFragmentActivity.typeExtra, type);
	    activity.startActivityForResult(intent,0);
		
	}
}
