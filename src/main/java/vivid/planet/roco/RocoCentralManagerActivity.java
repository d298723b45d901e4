package vivid.planet.roco;

import android.support.v4.app.FragmentActivity;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.CommandMessages;

/**
 * Base of the screens that talk to the central. onResume starts the connection and the
 * heartbeat, onPause stops them, unless ignoreNextPause() was called because the next screen
 * takes the connection over. The value listeners get the central's firmware version and
 * hardware type (-1 while unknown).
 */
public class RocoCentralManagerActivity extends FragmentActivity implements CentralListener {

    ConnectionManager connectionManager;

    boolean ignorePause = false;

    double firmwareVersion = -1;
    int hardwareType = -1;

    /**
     * Filled before onCreate by some subclasses, and read on the central's threads.
     */
    CopyOnWriteArrayList valueListeners = new CopyOnWriteArrayList();

    public static RocoCentral getCentral() {
        return RocoCentral.getInstance(false);
    }

    /**
     * The next onPause leaves the connection running, for the screen started next.
     */
    public final void ignoreNextPause() {
        ignorePause = true;
    }

    /**
     * Replaces the value listeners by this one.
     */
    public final void setListener(ValueListener listener) {
        valueListeners.clear();
        addValueListener(listener);
    }

    /**
     * The listener gets the values already known at once.
     */
    public final void addValueListener(ValueListener listener) {
        valueListeners.add(listener);
        if (firmwareVersion != -1 || hardwareType != -1) {
            listener.onValue(firmwareVersion, hardwareType);
        }
    }

    private void notifyValueListeners() {
        Iterator it = valueListeners.iterator();
        while (it.hasNext()) {
            ((ValueListener) it.next()).onValue(firmwareVersion, hardwareType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (connectionManager == null) {
            connectionManager = new ConnectionManager();
            connectionManager.setListener(this);
        }
        connectionManager.start();
        HeartbeatThread.getInstance();
        HeartbeatThread.ensureStarted();
    }

    @Override
    protected void onPause() {
        super.onPause();
        connectionManager.stop();
        if (ignorePause) {
            ignorePause = false;
        } else {
            HeartbeatThread.getInstance();
            HeartbeatThread.stopThread();
            RocoCentral central = RocoCentral.getInstance(false);
            if (central != null) {
                central.stopReceiving();
            }
        }
    }

    @Override
    public void onConnected() {
        CommandMessages.sendVersionRequest("RocoCentralManagerActivity->onConnected()1");
        CommandMessages.sendFirmwareRequest("RocoCentralManagerActivity->onConnected()2");
    }

    @Override
    public void onDisconnected() {}

    @Override
    public void onConnectionLost() {}

    /**
     * Hardware info (0x1A) sets the hardware type.
     */
    @Override
    public void handleFeedback(Packet packet) {
        if (packet.getType() == Packet.CMD_1A00) {
            hardwareType = CommandMessages.parseVersion(packet);
            notifyValueListeners();
        }
    }

    /**
     * The firmware answer (X F3 0A) sets the firmware version.
     */
    @Override
    public void handleCommand(XpressNetMessage message) {
        if (message.getHeader() == XpressNetMessage.TYPE_D) {
            firmwareVersion = CommandMessages.parseSpeed(message);
            notifyValueListeners();
        }
    }
}
