/*
 * An in-memory vehicle that is never stored (isPersistent is false), fixes its speed display to
 * speed levels, ignores setFunctions and builds default function shortcuts lazily.
 */
package vivid.planet.roco.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

public final class DemoLoco extends Vehicle {

	public static String TYPE = "demo_loco";

	public DemoLoco() {
		// Non-null, so getFunctions returns these 24 empty slots as they are; only an instance
		// built from a Cursor starts with null and gets the defaults.
		functions = new Shortcut[24];
	}

	public DemoLoco(Cursor c) {
		super(c);
	}

	@Override
	public final boolean isPersistent() {
		return false;
	}

	@Override
	public final EncodedValue getAddress() {
		// Looked up by id once; an SQLiteException leaves it null, so the next call tries again.
		if (address == null) {
			try {
				address = GlobalData.getInstance().getDecoderMode(id);

			} catch (SQLiteException e) {
				// db not available
			}
		}
		return address;
	}

	@Override
	public final String getType() {
		return TYPE;
	}

	@Override
	public final String getSpeedDisplay() {
		return SpeedValue.UNIT_SPEED_LEVEL;
	}

	@Override
	public final void setFunctions(Shortcut[] functions) {
	}

	@Override
	public final Shortcut[] getFunctions() {
		if (functions == null) {
			functions = new Shortcut[24];
			for (int i = 0; i < functions.length; i++) {
				if (i == 0) {
					functions[i] = new Shortcut("F" + i, "light", (char) i);
				} else {
					functions[i] = new Shortcut("F" + i, "neutral", (char) i);
				}
			}
		}
		return functions;
	}
}
