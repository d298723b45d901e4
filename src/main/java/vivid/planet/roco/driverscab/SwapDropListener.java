package vivid.planet.roco.driverscab;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import vivid.planet.roco.DragNDrop.FunctionTouchListener;
import vivid.planet.roco.R;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.views.FunctionView;

/**
 * Wird aktiviert, wenn ein Item fallen gelassen wurde
 */
final class SwapDropListener implements FunctionTouchListener {

	final DriverscabConfigFragment fragment;

	SwapDropListener(DriverscabConfigFragment i) {
		fragment = i;
	}

	@Override
	public void onFunctionTouch(FunctionView target, MotionEvent event) {
		View view = fragment.getView();

		if (view != null) {
			float x = event.getRawX();
			float y = event.getRawY();

			FunctionView hit = null;

			// list1 prüfen

			LinearLayout list = (LinearLayout) view.findViewById(R.id.c_driverscab_config_list1);
			int count = list.getChildCount();

			for (int i = 0; i < count; i++) {
				View v = list.getChildAt(i);

				if (v instanceof FunctionView) {
					if (((FunctionView) v).containsScreenPoint(x, y)) {
						// Getroffen, Schleife abbrechen
						hit = (FunctionView) v;
						break;
					}
				}
			}
			

			if (hit == null) {

				// list2 prüfen, wenn nichts gefunden wurde

				list = (LinearLayout) view.findViewById(R.id.c_driverscab_config_list2);
				count = list.getChildCount();

				for (int i = 0; i < count; i++) {
					View v = list.getChildAt(i);

					if (v instanceof FunctionView) {
						if (((FunctionView) v).containsScreenPoint(x, y)) {
							// Getroffen, Schleife abbrechen
							hit = (FunctionView) v;
							break;
						}
					}
				}
			}

			if (hit != null) {

				// Ein View wurde gefunden - Tauschen und benachrichtigen

				Shortcut shotcut1 = hit.getFunction();
				Shortcut shotcut2 = target.getFunction();
				
				int pos1 = shotcut1.getPosition();
				shotcut1.setPosition(shotcut2.getPosition());
				shotcut2.setPosition(pos1);

				// Erst tauschen, dann neu einstellen

				hit.setFunction(shotcut2);
				target.setFunction(shotcut1);

				// Benachrichtigen, dass die View neu gezeichnet werden muss

				hit.invalidate();
				target.invalidate();

				// Fragment über die Änderung benachrichtigen

				fragment.isReady();
			}
		}
	}
}
