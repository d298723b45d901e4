/*
 * Collects turnouts and response modules from a set of sprites and sends requests for them over
 * the network. Turnouts come from complexes directly or through a route's complex links, and they
 * are deduplicated by address. Modules of type "10787" only set two flags, and other modules are
 * deduplicated with sameAs. The flag responses go out first, then the module packets, then turnout
 * requests packed into batches kept below 1440 bytes.
 */
package vivid.planet.roco.views;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import vivid.planet.roco.NetworkUtils;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.ResponseModule;
import vivid.planet.roco.model.Sprite;
import vivid.planet.roco.model.Turnout;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.TurnoutRoute;
import vivid.planet.roco.model.TurnoutRouteToComplex;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.TurnoutCommands;

final class TurnoutStatesRunnable implements Runnable {
    final ControlPaneView panel;
    final Iterable spritesEnum;

    TurnoutStatesRunnable(ControlPaneView panel, Iterable spritesEnum) {
        this.panel = panel;
        this.spritesEnum = spritesEnum;
    }

    @Override
    public final void run() {
        int i, size;
        int totalLength = 0;
        boolean sendOn, sendOff;

        Iterable spritesEnum = this.spritesEnum;
        // Keyed by turnout address, so a turnout reached twice, say through two complexes, is
        // requested once; the last one put for an address wins.
        SparseArray turnoutSparse = new SparseArray();
        ArrayList xnMessages = new ArrayList();
        ArrayList responseModules = new ArrayList();
        sendOn = false;
        sendOff = false;
        for (Sprite sprite : (Iterable<Sprite>) spritesEnum) {
            if (sprite instanceof TurnoutComplex) {
                for (Turnout turnout2 : ((TurnoutComplex) sprite).getRoutes()) {
                    turnoutSparse.put(turnout2.getAddress().getValue(), turnout2);
                }
            } else if (sprite instanceof TurnoutRoute) {
                for (TurnoutRouteToComplex turnoutRouteToComplex : (Vector<TurnoutRouteToComplex>) ((TurnoutRoute) sprite).getComplexLinks()) {
                    // A link whose complex isn't set yet is resolved by id through GlobalData and
                    // stored on the link, so later runs reuse it.
                    if (turnoutRouteToComplex.getComplex() == null) {
                        turnoutRouteToComplex.setComplex(GlobalData.getInstance().getSignal(turnoutRouteToComplex
                                .getComplexId()));
                    }
                    for (Turnout turnout22 : turnoutRouteToComplex.getComplex().getRoutes()) {
                        turnoutSparse.put(turnout22.getAddress().getValue(), turnout22);
                    }
                }
            } else if (sprite instanceof ResponseModule) {
                ResponseModule responseModule = (ResponseModule) sprite;
                if (responseModule.getType().equals("10787")) {
                    // Addresses above 10 set sendOn, and addresses of 10 or below set sendOff;
                    // e.g. address 12 gives sendOn and address 3 gives sendOff.
                    if (responseModule.getAddress() > 10) {
                        sendOn = true;
                    } else {
                        sendOff = true;
                    }
                } else {
                    // Only keep modules that are not already in the list
                    boolean contains = false;
                    // Each new module is checked against every kept one, so n modules cost up to
                    // n*(n-1)/2 sameAs calls.
                    Iterator iterator = responseModules.iterator();
                    while (iterator.hasNext()) {
                        if (responseModule.sameAs((ResponseModule) iterator.next())) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        responseModules.add(responseModule);
                    }
                }
            }
        }
        // Each flag sends at most one response, however many type "10787" modules set it.
        if (sendOff) {
            TurnoutCommands.sendResponse(true);
        }
        if (sendOn) {
            TurnoutCommands.sendResponse(false);
        }
        for (ResponseModule responseModule2 : (ArrayList<ResponseModule>) responseModules) {
            NetworkUtils.sendMessage(new Packet('\ua400', responseModule2.getCommandBytes()), "ResponseModule");
        }
        size = turnoutSparse.size();
        // SparseArray keeps its keys sorted, so the requests are built in ascending address order.
        for (i = 0; i < size; i++) {
            XpressNetMessage xpressNetMessage = new XpressNetMessage('C', ((Turnout) turnoutSparse.valueAt(i)).getAddress().toBytes());
            xnMessages.add(new Packet(xpressNetMessage));
        }

        // Send the requests in batches that stay below 1440 bytes
        ArrayList packetsToSend = new ArrayList();
        for (Packet setTurnoutRequest : (ArrayList<Packet>) xnMessages) {
            totalLength += setTurnoutRequest.getLength();
            // Example with 10-byte packets: the first 143 sum to 1430, and the 144th brings the
            // total to 1440, so those 143 are sent and a new batch starts with the 144th.
            if (totalLength >= 1440) {
                NetworkUtils.sendMessages(packetsToSend, "ControlPaneView->InitTurnoutStates()" + 1);
                packetsToSend = new ArrayList();
                packetsToSend.add(setTurnoutRequest);
                totalLength = setTurnoutRequest.getTotalLength();
            } else {
                packetsToSend.add(setTurnoutRequest);
            }
        }

        // Sends whatever the loop left over; with no turnouts, nothing is sent here.
        if (packetsToSend.size() > 0) {
            NetworkUtils.sendMessages(packetsToSend, "ControlPaneView->InitTurnoutStates()" + 1);
        }

    }
}
