// A small replacement for the device-name library: only the member the app calls.
package com.device.name.util;

import android.os.Build;

public final class DeviceNames {
	private DeviceNames() {
	}

	/** The manufacturer and model of this device, e.g. "Acme Tab 10". */
	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
