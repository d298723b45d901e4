/*
 * Builds vehicle commands as XpressNet messages sent to vehicle.getControlAddress(), and decodes
 * fields from received XpressNet messages. sendLinkState and sendAddress use the current member's
 * address when the vehicle is a RailObjectRoute. The decoders pick body offsets by header type
 * (TYPE_W, TYPE_V or TYPE_X).
 */
package vivid.planet.roco.protocol;

import vivid.planet.roco.NetworkUtils;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.model.SpeedValue;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.model.XpressNetMessage;

public final class PacketCodec {
	public static void sendLinkState(Vehicle vehicle, Shortcut function, boolean isFirstByte, String computer) {
		byte[] addressBytes = vehicle.getAddress().toBytes();
		if(vehicle instanceof RailObjectRoute)
			addressBytes = ((RailObjectRoute)vehicle).getCurrent().getAddress().toBytes();
		byte[] data = new byte[4];
		data[0] = (byte)(0xF8);
		for(int x = 0; x < 2; x++)
			data[x + 1] = addressBytes[x];
		// isFirstByte ORs 0x40 into the function byte, so a function byte of 0x05 gives 0x45, or
		// 0x05 when the flag is false.
		data[3] = (byte)((byte)(isFirstByte ? 0x40 : 0x00) | function.getFunctionByte());
		XpressNetMessage message = new XpressNetMessage((char)0xE4, data);
		
		NetworkUtils.sendMessageTo(new Packet(message), vehicle.getControlAddress(), computer);
	}
	
	public static void sendAddress(Vehicle vehicle, String computer) {
		if(vehicle.getAddress() != null) {
			byte[] addressBytes = vehicle.getAddress().toBytes();
			if(vehicle instanceof RailObjectRoute)
				addressBytes = ((RailObjectRoute)vehicle).getCurrent().getAddress().toBytes();
			XpressNetMessage message = new XpressNetMessage((char)0xE3, new byte[]{(byte)0xF0, addressBytes[0], addressBytes[1]});
			NetworkUtils.sendMessageTo(new Packet(message), vehicle.getControlAddress(), computer);
		}
	}
	
	public static void sendConfig(Vehicle vehicle, SpeedValue speed, String computer) {
		if(speed != null) {
			byte[] addressBytes = vehicle.getAddress().toBytes();
			byte[] data = new byte[4];
			// Byte 0 ORs 0x10 with the speed's first character and byte 3 holds speed.encode();
			// the plain vehicle address is used even for a RailObjectRoute.
			data[0] = (byte)((byte)(0x10) | speed.getFirstCharacter());
			for(int x = 0; x < 2; x++)
				data[x + 1] = addressBytes[x];
			data[3] = speed.encode();
			byte[] topic = new byte[]{data[3]};
			String topicData = Utils.bytesToHexString(topic);
			
			XpressNetMessage message = new XpressNetMessage((char)0xE4, data);
			NetworkUtils.sendMessageTo(new Packet(message), vehicle.getControlAddress(), computer);
		}
	}
		
	public static boolean[] decodeFlags(XpressNetMessage message) {
		boolean[] flags = null;
		byte[] txt = null; 
		if(message != null) {
			txt = message.getBody();
			// TYPE_X and TYPE_V keep the body from index 2 to length-3, and TYPE_W keeps it from
			// index 4 to length-4.
			if(message.getHeader() == XpressNetMessage.TYPE_X)
				txt = Utils.copyOfRange(txt, 2, txt.length - 3);
			else if(message.getHeader() == XpressNetMessage.TYPE_W)
				txt = Utils.copyOfRange(txt, 4, txt.length - 4);
			else if(message.getHeader() == XpressNetMessage.TYPE_V)
				txt = Utils.copyOfRange(txt, 2, txt.length - 3);
			else
				txt = null;
		}
		
		// The first byte yields 5 flags and each later byte yields 8, so 3 remaining bytes give
		// (2*8)+4+1 = 21 flags.
		flags = new boolean[(((txt.length - 1) * 8) + 4) + 1];
		
		int z = 0;
		for(int x = 0; x < txt.length; x++) {	// byte#
			if(x == 0) {
				// Bit 4 of byte 0 comes first, so flags[0] is bit 4 and flags[1..4] are bits 0..3.
				flags[z] = (txt[x] & (int)Math.pow(2, 4)) == (int)Math.pow(2, 4);	                        	
				z++;
				for(int y = 0; y < 4; y++) {		// flag#									
					flags[z] = (txt[x] & (int)Math.pow(2, y)) == (int)Math.pow(2, y);	    
					z++;
				}
			} else {	                      	
				for(int y = 0; y < 8; y++) {	// flag#								
					flags[z] = (txt[x] & (int)Math.pow(2, y)) == (int)Math.pow(2, y);	   
					z++;
				}
			}	
		}
		
		return flags;
	}
	
	public static Integer decodeSpeedValue(XpressNetMessage message) {
		Integer value;
		
		if(message != null) {
		    	char char0 = 0;
		    	if(message.getHeader() == XpressNetMessage.TYPE_W)
			    	char0 = Utils.byteToChar(message.getBody()[3]);
		    	else if(message.getHeader() == XpressNetMessage.TYPE_V || message.getHeader() == XpressNetMessage.TYPE_X) {
		    		char0 = Utils.byteToChar(message.getBody()[1]);
		    	}
		    	// Bit 7 of the speed byte sets the direction: +1 when set, -1 when clear.
		    	int direction = (char0 & 0x80) == 0x80 ? 1 : -1;
		    	Integer step = decodeSpeedStep(message);
		    	if(step != null) {
		    		char speedChar = char0;
		    		if(step == 28) {
			    		// In 28-step mode, speed byte 0x13 shifts to 0x06, takes bit 4 into bit 0
			    		// to give 0x07, and loses 3 below, so the result is 4 with direction -1,
			    		// giving -4.
			    		speedChar = (char) ((char0 << 1) & 0x1F);
			    		if((char0 & 0x10) == 0x10)
			    			speedChar |= 0x01;	
		    		}
		    		int speed = speedChar & 0x7F;
		    		if(step == 28) {
		    			speed -= 3;
		    			if(speed <= 0)
		    				speed = 0;
		    		}
		    		// In 128-step and 14-step mode the 7-bit speed loses one and is floored at 0,
		    		// so byte 0x85 gives +4.
		    		if(step == 128 || step == 14)
		    			if(--speed <= 0)
		    				speed = 0;
		    		value = direction * speed;
		    	} else
			    	value = null;
		} else {
			value = null;
		}
		return value;
	}
	
	public static Integer decodeSpeedStep(XpressNetMessage message) {
		Integer step;
		
		if(message != null) {
			byte b = 0;
			if(message.getHeader() == XpressNetMessage.TYPE_W)
				b = message.getBody()[2];
			else if(message.getHeader() == XpressNetMessage.TYPE_V || message.getHeader() == XpressNetMessage.TYPE_X)
				b = message.getBody()[0];
			// Bits are tested in order: bit 1 against VALUE_2 gives 28, then bit 2 against VALUE_4
			// gives 128, then bit 0 differing from VALUE_1 gives 14; if none matches, the result
			// is null.
			if((b & 2) == XpressNetMessage.VALUE_2)
				step = 28;
			else if((b & 4) == XpressNetMessage.VALUE_4)
				step = 128;
			else if((b & 1) != XpressNetMessage.VALUE_1)
				step = 14;
			else
				step = null;
		} else {
			step = null;
		}
		return step;
	}
	
	public static EncodedValue decodeLocation(XpressNetMessage message) {
		EncodedValue value;
		
		// Only TYPE_W messages yield a location, built from body bytes 0 and 1; everything else,
		// including a null message, gives null.
		if(message != null && message.getHeader() == XpressNetMessage.TYPE_W) {
				byte byte0 = message.getBody()[0];
				byte byte1 = message.getBody()[1];
				value = new EncodedValue(byte0, byte1);
		} else {
			value = null;
		}
		return value;
	}
}
