/*
 * Shows a long toast saying loading stopped for lack of memory; LoadControlsRunnable posts it
 * before leaving its sprite loop.
 */
package vivid.planet.roco.views;

import android.widget.Toast;

final class ShowMemoryToastRunnable implements Runnable {
	final LoadControlsRunnable owner;

	ShowMemoryToastRunnable(LoadControlsRunnable obj) {
		owner = obj;
	}

	public final void run() {
		final Toast toast = Toast
				.makeText(
						owner.panel.getContext().getApplicationContext(),
						"No more Controls loaded because of hardware-memory restrictions",
						Toast.LENGTH_LONG);
		toast.show();

	}

}
