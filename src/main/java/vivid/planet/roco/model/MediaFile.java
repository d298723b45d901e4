/*
 * Holds a path and a selection flag; the display name is the file's own name without the
 * Utils.z21Extension suffix when the file exists, otherwise the unchanged path.
 */
package vivid.planet.roco.model;

import java.io.File;

import vivid.planet.roco.Utils;

public final class MediaFile {

    public String path;
    public boolean selected;

    public final String getDisplayName() {
        File f = new File(path);
        if (f.exists()) {
            String fileName = f.getName();
            if (fileName.endsWith(Utils.z21Extension)) {
                fileName = fileName.substring(0, fileName.length() - Utils.z21Extension.length());
            }
            return fileName;
        }

        return path;
    }
}
