/*
 * Turns each turnout of a route into a TYPE_B XpressNet packet holding the turnout's two address
 * bytes plus a third byte, then calls invalidate() on it. The third byte is 1 when bit 0 of byte 2
 * from buildCommand(cmd) is clear and 2 when it is set. Turnouts whose buildCommand returns null
 * are skipped, so the list can be shorter than the route.
 */
package vivid.planet.roco.protocol;

import java.util.ArrayList;

import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.Turnout;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.XpressNetMessage;

public final class ControlListBuilder {
	public static ArrayList buildControlList(TurnoutComplex route, int cmd) {
		Turnout[] items = route.getRoutes();
		ArrayList list = new ArrayList();
		
		for (int i=0; i<items.length; ++i) {
		    Turnout item = items[i];
		    byte[] cmdArray = new byte[3];
			cmdArray[0] = item.getAddress().toBytes()[0];
			cmdArray[1] = item.getAddress().toBytes()[1];
			byte[] cmds = item.buildCommand(cmd);
			Packet packet = null;
			if(cmds != null) {
			    if((cmds[2] & 1) == 0)
			    	cmdArray[2] = (byte)1;
			    else if((cmds[2] & 1) == 1)
			    	cmdArray[2] = (byte)2;
			    packet = new Packet(new XpressNetMessage(XpressNetMessage.TYPE_B, cmdArray));
			    packet.invalidate();
			}
			
			if(packet != null) {
				list.add(packet);
			}
		}
		return list;
	}
}
