/*
 * Adds each copied chunk's byte count to a running total and passes that total to the owning
 * install task for publishing.
 */
package vivid.planet.roco.driverscab.editor;

import vivid.planet.roco.ProgressListener;

final class DownloadProgressListener implements ProgressListener {
	final InstallDrivercabTask installTask;
	int bytesReceived;
	DownloadProgressListener(InstallDrivercabTask installTask) {
		this.installTask = installTask;
		bytesReceived = 0;
	}
	public final void onProgress(int bytesCopied) {
		bytesReceived += bytesCopied;
		installTask.publishDownloadProgress(bytesReceived);
	}
}
