/*
 * Shows a long toast in the check's activity; ConnectionCheck posts it to the UI thread when the
 * ping gets no reply.
 */
package vivid.planet.roco;

import android.widget.Toast;

final class NoResponseToast implements Runnable {
	
	final ConnectionCheck task;
	
	NoResponseToast(ConnectionCheck task) {
		this.task=task;
	}
	
	@Override public final void run() {
		Toast.makeText(task.activity, R.string.form_settings_app_no_z21_at_this_ip, Toast.LENGTH_LONG).show();
	}
	
}
