/*
 * Static helpers that build outgoing command packets and read fields from received packets,
 * sending each command through NetworkUtils to the given computer. Senders wrap either a packet
 * type constant with optional data bytes or an XpressNetMessage in a Packet. Most parsers first
 * check the packet type and return a fallback such as 0, false, null or 0xFFFF when it does not
 * match. sendFlagUpdate and sendSettingsUpdate start from an earlier packet's data, so that packet
 * must have the layout the CMD_1200 or CMD_1600 parsers read.
 */
package vivid.planet.roco.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import vivid.planet.roco.NetworkUtils;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.TurnoutAddress;
import vivid.planet.roco.model.XpressNetMessage;

public final class CommandMessages {
	public static char NONE_VALUE = 0x00;
	public static char TRUE_VALUE = 0x01;
	
	public static void sendInit(String computer) {
		// A fixed byte sequence parsed from hex text and sent as raw bytes rather than wrapped in
		// a Packet.
		byte[] cmd = Utils.hexStringToBytes("0800500003000009");
		NetworkUtils.sendBytes(cmd, computer);
	}
	
	public static void sendStatusRequest(String computer) {
		// The message depends on the stop setting: STATE_0 sends header 0x80 with an empty body,
		// STATE_1 sends header 0x21 with body 0x80, and any other setting sends nothing.
		int state = GlobalData.getInstance().getStopSetting();
		if(state == GlobalData.STATE_0) {
			XpressNetMessage message = new XpressNetMessage((char) 0x80, new byte[]{});
			NetworkUtils.sendMessage(new Packet(message), computer);
		} else if(state == GlobalData.STATE_1) {
			XpressNetMessage message = new XpressNetMessage((char) 0x21, new byte[]{(byte) 0x80});
			NetworkUtils.sendMessage(new Packet(message), computer);
		}
	}

	public static void sendEnableRequest(String computer) {
		XpressNetMessage command = new XpressNetMessage((char) 0x21, new byte[]{(byte) 0x81});
		NetworkUtils.sendMessage(new Packet(command), computer);
	}
	
	public static void sendQueryA(String computer) {
		NetworkUtils.sendMessage(new Packet(Packet.CMD_3000), computer);
	}
	
	public static void sendQueryB(String computer) {
		NetworkUtils.sendMessage(new Packet(Packet.CMD_8500), computer);		
	}
	
	/**
	 * Reads data bytes 0 and 1 as a signed little-endian short when there are at least four bytes,
	 * and returns -1 otherwise. For example, data 34 12 00 00 gives 0x1234 = 4660, while FF FF 00
	 * 00 also gives -1 because the short is sign extended.
	 */
	public static int parseDeviceId(Packet packet) {
		byte[] array = packet.getData();
		short id = -1;
		if(array.length >= 4) {
			ByteBuffer buffer = ByteBuffer.wrap(array, 0, 2);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			id = buffer.getShort();
		}
		return id;
	}
	
	public static void sendFirmwareRequest(String computer) {
		// parseSpeed looks for this same single byte at the start of a TYPE_D reply.
		byte[] buffer = new byte[] {(byte)Integer.parseInt("00001010", 2)};
		XpressNetMessage message = new XpressNetMessage(XpressNetMessage.TYPE_C, buffer);
		NetworkUtils.sendMessage(new Packet(message), computer);
	}
	
	public static void sendVersionRequest(String computer) {
		NetworkUtils.sendMessage(new Packet(Packet.CMD_1A00), computer);		
	}
	
	public static int parseVersion(Packet packet) {
		int result = 0;
		// Only CMD_1A00 packets are decoded, reading toBytes() rather than getData(); any other
		// type returns 0.
		if(packet.getType() == Packet.CMD_1A00) {
			// Little-endian int in bytes 4..7
			byte[] data = packet.toBytes();
			
			
			// The masks drop each byte's sign extension: bytes 4..7 of 78 56 34 12 give
			// 0x12345678, and 0x80 at index 7 gives a negative int.
			result = ((data[7] << 24) & 0xFF000000) | ((data[6] << 16) & 0x00FF0000) | ((data[5] << 8) & 0x0000FF00) | (data[4] & 0x000000FF);
			
		}
		return result;
	}
	
	public static double parseSpeed(XpressNetMessage message) {
		double speed = 1.0;
		
		// The result stays 1.0 unless the message is TYPE_D and its first body byte equals the
		// byte that sendFirmwareRequest sends.
		if(message.getHeader() == XpressNetMessage.TYPE_D) {
			byte[] data = message.getBody();
			if(data[0] == (byte)Integer.parseInt("00001010", 2)) {
				// The hex text of bytes 1 and 2 forms the integer and fraction parts of the parsed
				// number; the fraction keeps two digits, so 01 05 gives 1.05.
				speed = Double.valueOf(Utils.byteToHex(data[1]) + "." + Utils.bytesToHexString(new byte[]{data[2]}));
			}
		}
		return speed;
	}
	
	public static void sendTimeRequest(String computer) {
		XpressNetMessage command = new XpressNetMessage((char) 0x21, new byte[]{(byte) 0x24});
		GlobalData singleton = GlobalData.getInstance();
		
		// Unlike the other senders, this one names its target explicitly: the central IP held in
		// GlobalData.
		NetworkUtils.sendMessageTo(new Packet(command), singleton.getCentralIp(), computer);
	}
	
	public static void sendStateRequest(String computer) {
		NetworkUtils.sendMessage(new Packet(Packet.CMD_1200), computer);
	}
	
	public static void sendConfigRequest(String computer) {
		NetworkUtils.sendMessage(new Packet(Packet.CMD_1600), computer);
	}
	
	public static void sendTurnoutAddressQuery(TurnoutAddress address, String computer) {
		NetworkUtils.sendMessage(new Packet(Packet.CMD_7000, address.toBytes()), computer);
	}
	
	public static boolean parseFlagOn(Packet packet) {
		boolean flagOn = true;
		byte[] data = packet.getData();
		
		// The result is true only for a CMD_1200 packet whose first data byte is exactly 1; an
		// empty body, another type, or a first byte of 2 all give false.
		if(packet.getType() == Packet.CMD_1200 && data.length > 0) {
			if(data[0] == 1) {
				flagOn = true;
			} else {
				flagOn = false;
			}
		} else {
			flagOn = false;
		}
		
		return flagOn;
	}
	
	public static char parseCharValue(Packet packet) {
		final char zeroRemover = '\0';
		 
		if(packet.getType() == Packet.CMD_7000 && packet.getData().length > 2) {
			return Utils.byteToChar(packet.getData()[2]);
		}
		return zeroRemover;
	}
	
	public static void sendTurnoutCommand(TurnoutAddress address, int state, String computer) {
		byte[] addressByte = address.toBytes();
		byte[] data = new byte[3];
		// Copy address
		for(int x = 0; x < 2; x++)
			data[x] = addressByte[x];
		// The CMD_7100 body is the two address bytes and then the state cast to one byte, so a
		// state of 257 is sent as 1.
		data[2] = (byte) state;
		
		// Send command
		NetworkUtils.sendMessage(new Packet(Packet.CMD_7100, data), computer);
	}
	
	public static TurnoutAddress parseTurnoutAddress(Packet packet) {
		if(packet.getType() == Packet.CMD_7000) {
			return new TurnoutAddress(packet.getData()[0], packet.getData()[1]);
		} else {
			return null;
		}
	}
	
	public static boolean parseSecondFlag(Packet packet) {
		boolean secondFlag = false;
		if(packet.getType() == Packet.CMD_1200) {
			byte[] data = packet.getData();
			if(data.length > 1) {
				if(data[1] == 1)
					secondFlag = true;
			}
		}
		return secondFlag;
	}
	
	public static char parseLevelChar(Packet packet) {
		if(packet.getType() == Packet.CMD_1200) {
			byte[] data = packet.getData();
			// Byte 2 is returned as the matching Packet constant when it equals CMD_0001_B or
			// CMD_0000_B, and through Utils.byteToChar otherwise. 0xFFFF marks a wrong type or
			// fewer than three bytes.
			if(data.length >= 3) {
				return (data[2] == Packet.CMD_0001_B ? Packet.CMD_0001_B : (data[2] == Packet.CMD_0000_B ? Packet.CMD_0000_B : Utils.byteToChar(data[2])));
			}
		}
		return 0xFFFF;
	}
	
	public static char parseModeChar(Packet packet) {
		if(packet.getType() == Packet.CMD_1200) {
			byte[] data = packet.getData();
			if(data.length >= 4) {
				return (data[3] == Packet.CMD_0001 ? Packet.CMD_0001 : (data[3] == Packet.CMD_0002 ? Packet.CMD_0002 : (data[3] == Packet.CMD_0003 ? Packet.CMD_0003 : (data[3] == Packet.CMD_0000 ? Packet.CMD_0000 : Utils.byteToChar(data[3])))));
			}
		}
		return 0xFFFF;
	}
	
	public static void sendFlagUpdate(Packet last, Boolean firstByte, Boolean secondByte, Character thirdByte, Character fourthByte, String computer) {
		byte[] data = last.getData();		
		// Each non-null argument overwrites one of data bytes 0..3 (booleans as 1 or 0, characters
		// cast to a byte), and a null leaves that byte as received. The writes go into the array
		// that last.getData() returns, and the result is sent as CMD_1300.
		if(firstByte != null) {
			if(firstByte == true)
				data[0] = 1;
			else
				data[0] = 0;
		}
		if(secondByte != null) {
			if(secondByte == true)
				data[1] = 1;
			else
				data[1] = 0;
		}
		if(thirdByte != null) {
			data[2] = (byte) thirdByte.charValue();
		}
		if(fourthByte != null) {
			data[3] = (byte) fourthByte.charValue();
		}
		
		NetworkUtils.sendMessage(new Packet(Packet.CMD_1300, data), computer);
	}
	
	public static void sendSettingsUpdate(Packet last, int startingSpeed, int slowSpeed, int generalPower, int keyOnTime, int additionalPower, String computer) {
		// Writes generalPower, keyOnTime and additionalPower to bytes 0..2 and both speeds low
		// byte first at 12..13 and 14..15, so last needs at least 16 data bytes. For example,
		// startingSpeed 300 becomes 0x2C at 12 and 0x01 at 13, which parseWordAt12 reads back as
		// 300.
		byte[] data = last.getData();		
		data[0] = (byte) generalPower;
		data[1] = (byte) keyOnTime;
		data[2] = (byte) additionalPower;
		data[12] = (byte) startingSpeed;
        data[13] = (byte) (startingSpeed >> 8);
        data[14] = (byte) slowSpeed;
        data[15] = (byte) (slowSpeed >> 8);
        NetworkUtils.sendMessage(new Packet(Packet.CMD_1700, data), computer);
	}
	
	/**
	 * The & 0xFF mask reads the byte as 0..255, so 0xFF gives 255 rather than -1, and other types
	 * give 0. The next two methods do the same for bytes 1 and 0.
	 */
	public static int parseThirdByte(Packet packet) {
		return packet.getType() == Packet.CMD_1600 ? packet.getData()[2] & 0xFF : 0;
	}
	
	public static int parseSecondByte(Packet packet) {
		return packet.getType() == Packet.CMD_1600 ? packet.getData()[1] & 0xFF : 0;
	}
	
	public static int parseFirstByte(Packet packet) {
		return packet.getType() == Packet.CMD_1600 ? packet.getData()[0] & 0xFF : 0;
	}
	
	public static int parseWordAt12(Packet packet) {
		// Combines byte 13 as the high byte with byte 12 as the low byte, needing at least 14 data
		// bytes; short data or another type gives 0.
		int word = 0;
		if(packet.getType() == Packet.CMD_1600) {
			byte[] data = packet.getData();
			if(data.length >= 14)
				word = Utils.byteToChar(data[13]) * 256 + Utils.byteToChar(data[12]);
		}
		return word;
	}
	
	/**
	 * Reads the slowSpeed position that sendSettingsUpdate writes, with byte 15 as the high byte
	 * and byte 14 as the low byte.
	 */
	public static int parseWordAt14(Packet packet) {
		int word = 0;
		if(packet.getType() == Packet.CMD_1600) {
			byte[] data = packet.getData();
			word = Utils.byteToChar(data[15]) * 256 + Utils.byteToChar(data[14]);
		}
		return word;
	}
	
	/**
	 * The body is the location's high byte, its low byte and the value cast to a byte; a null
	 * location sends nothing.
	 */
	public static void sendFunctionValue(EncodedValue location, char value, String computer) {
		if(location != null)
			NetworkUtils.sendMessage(new Packet(Packet.CMD_6100, new byte[]{location.getHighByte(), location.getLowByte(), (byte) value}), computer);
	}
	
	public static void sendFunctionQuery(EncodedValue location, String computer) {
		if(location != null)
			NetworkUtils.sendMessage(new Packet(Packet.CMD_6000, new byte[]{location.getHighByte(), location.getLowByte()}), computer);
	}
	
	public static EncodedValue parseEncodedValue(Packet packet) {
		if(packet.getType() == Packet.CMD_6000) {
			byte[] data = packet.getData();
			return new EncodedValue(data[0], data[1]);
		}
		return null;
	}
	
	public static char parseThirdChar(Packet packet) {
		if(packet.getType() == Packet.CMD_6000) {
			byte[] data = packet.getData();
			if(data.length >= 3) {
				return Utils.byteToChar(data[2]);
			}
		}
		return 0xFFFF;
	}
}
