/*
 * Drives the turnouts of a complex to a given state and reports results. For each turnout with a
 * value for the state, an enabled command is sent, then after 250 ms the same command with the
 * enable bit cleared, and each pause blocks the calling thread. sendResponse sends a one-byte
 * result packet.
 */
package vivid.planet.roco.protocol;

import vivid.planet.roco.NetworkUtils;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.Turnout;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.XpressNetMessage;

public final class TurnoutCommands {

    public static boolean sendToTurnouts(TurnoutComplex turnoutComplex, int turnoutId, String device) {
        Turnout[] turnouts = turnoutComplex.getRoutes();
        Turnout turnout;
        // every turnout with a value for this state is switched on, then off again after a pause
        for (int i = 0; i < turnouts.length; i++) {
            turnout = turnouts[i];
            if (turnout.getStateValue(turnoutId) != -1) {
                turnout.setEnabled(true);
                // Enabling adds 8 to the third byte, so state value 1 gives 137 here and 129 after
                // setEnabled(false) below; a null command skips both sends.
                byte[] command = turnout.buildCommand(turnoutId);
                if (command != null) {
                    XpressNetMessage xm = new XpressNetMessage('S', command);
                    Packet p = new Packet(xm);
                    // count is set before sending: 200 for the enable packet and 250 for the
                    // disable packet below.
                    p.count = 200;
                    NetworkUtils.sendMessage(p, device);
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The turnout stays disabled after this loop, which later buildCommand calls
                    // will see.
                    turnout.setEnabled(false);
                    command = turnout.buildCommand(turnoutId);
                    if (command != null) {
                        xm = new XpressNetMessage('S', command);
                        p = new Packet(xm);
                        p.count = 250;
                        NetworkUtils.sendMessage(p, device);
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Returns true regardless of what was sent.
        return true;
    }

    public static void sendResponse(boolean result) {
        byte[] bytes = new byte[1];
        if (result) {
            // true is encoded as 0 and false as 1.
            bytes[0] = 0;
        } else {
            bytes[0] = 1;
        }
        Packet toSend = new Packet('\u8100', bytes);
        NetworkUtils.sendMessage(toSend, "ResponseModule 10787");
    }
}
