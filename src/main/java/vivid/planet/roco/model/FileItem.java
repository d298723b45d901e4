/*
 * List entry for a URI, shown as its last path segment with a dash prefix when selected.
 */
package vivid.planet.roco.model;

import android.net.Uri;

public final class FileItem {

	public boolean selected;
	
	public Uri uri;
	
	public FileItem(Uri relPath) {
		this.selected = false;
		this.uri = relPath;
	}

	@Override
	public final String toString() {
		String selected = this.selected ? "- " : "";
		String[] tmp = uri.getPath().split("/");
		return selected + tmp[tmp.length - 1];
	}

}
