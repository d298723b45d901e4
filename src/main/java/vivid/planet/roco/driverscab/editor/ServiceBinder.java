/*
 * Binder returned by the service so local clients can reach its instance.
 */
package vivid.planet.roco.driverscab.editor;

import android.os.Binder;

final class ServiceBinder extends Binder {
	final ConnectionService service;
	ServiceBinder(ConnectionService service) {
		this.service = service;
	}
}
