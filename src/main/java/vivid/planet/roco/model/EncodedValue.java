/*
 * Holds a 14-bit number split into a six-bit high byte and a low byte, built from a byte pair or
 * from decimal text.
 */
package vivid.planet.roco.model;

public final class EncodedValue {

	int value;
	
	public EncodedValue(String value) {
		this.value = Integer.valueOf(value);
	}
	
	public EncodedValue(byte highByte, byte lowByte) {
		// The top two bits of highByte are dropped; for example, 0xC1 and 0x05 give 1*256+5 = 261.
		value = ((highByte & 0x3F) * 256) |   (lowByte & 0xFF);
	}
	
	public final byte[] toBytes() {
		if(value < 0x80)
			return new byte[] { getHighByte(), getLowByte() };
		else
			return new byte[] { (byte)(getHighByte() | (byte)0xC0), getLowByte() };
	}
	
	@Override
	public final String toString() {
		return String.valueOf(value);
	}
	
	public final boolean sameValue(EncodedValue otherValue) {
		return this.value == otherValue.value;
	}
	
	public final byte getHighByte() {
		return (byte) ((value >>> 8) & 0x3F);
	}
	
	public final byte getLowByte() {
		return (byte) (value & 0xFF);
	}
	
	public final int intValue() {
		return value;
	}
}
