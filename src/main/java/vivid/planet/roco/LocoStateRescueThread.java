package vivid.planet.roco;

import java.util.concurrent.atomic.AtomicBoolean;

import vivid.planet.roco.interfaces.StatusProvider;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.protocol.PacketCodec;

/**
 * Periodically resends the current vehicle's address. Every 2000 ms it asks the StatusProvider for
 * the vehicle and, if the vehicle has an address, sends it through PacketCodec. It stops when
 * detach clears the provider, when the provider returns null, or when the flag from getRunning is
 * set to false.
 */
public final class LocoStateRescueThread extends Thread {
    int intervalMs;
    volatile StatusProvider source;
    AtomicBoolean running;

    public LocoStateRescueThread(StatusProvider provider) {
        this.intervalMs = 2000;
        this.source = provider;
        this.running = new AtomicBoolean(true);
    }

    public final AtomicBoolean getRunning() {
        return running;
    }

    public final void detach() {
        source = null;
    }

    @Override
    public final void run() {
        super.run();
        StatusProvider current;
        Vehicle vehicle;
        // The conditions are checked before the sleep, and the vehicle fetched then is sent after
        // it, so a detach during the sleep still lets one more send go out.
        while ((current = source) != null && (vehicle = current.getStatus()) != null && running.get()) {
            try {
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (vehicle.getAddress() != null) {
                PacketCodec.sendAddress(vehicle, "LocoStateRescueThread->run()1");
            }
        }
    }
}
