/*
 * Each ready check sets RESULT_OK on the response module activity and returns true. Because of
 * that, it never holds up the caller.
 */
package vivid.planet.roco.activities.phone.forms;

import android.app.Activity;

import vivid.planet.roco.interfaces.ReadyCheck;

final class ResponseModuleBackListener implements ReadyCheck {

	private final ResponseModuleFragmentActivty activity;
	
	ResponseModuleBackListener(ResponseModuleFragmentActivty activity){
		this.activity=activity;
	}
	
	@Override
	public final boolean isReady() {
		activity.setResult(Activity.RESULT_OK);
        return true;
	}

}
