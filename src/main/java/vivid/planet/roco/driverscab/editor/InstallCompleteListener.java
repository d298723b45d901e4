/*
 * Notified by EditorDialogController once an installation has succeeded.
 */
package vivid.planet.roco.driverscab.editor;

public interface InstallCompleteListener {
	void onComplete();
}
