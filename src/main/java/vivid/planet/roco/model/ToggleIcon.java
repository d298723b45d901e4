/*
 * Pairs a display name with the on and off drawable ids, found by appending _on and _off to a
 * resource base name. getIdentifier returns 0 for any drawable that does not exist.
 */
package vivid.planet.roco.model;

import android.content.Context;

public final class ToggleIcon {
	String name;
	int onResource, offResource;
	String resourceName;
	
	public ToggleIcon(String resName, String name, Context context) {
		onResource = context.getResources().getIdentifier(resName + "_on", "drawable", context.getPackageName());
		offResource = context.getResources().getIdentifier(resName + "_off", "drawable", context.getPackageName());
		this.name = name;
		resourceName = resName;
	}

	public final String getName() {
		return name;
	}

	
	@Override
	public final String toString() {
		return name;
	}

	public final int getOffResource() {
		return offResource;
	}

}
