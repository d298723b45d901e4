/*
 * Holds a 16-bit turnout address as high and low bytes: 300 becomes high 1 and low 44, getValue
 * rebuilds 1 * 256 + 44 = 300, and toString shows it 1-based as 301.
 */
package vivid.planet.roco.model;

import vivid.planet.roco.Utils;

public final class TurnoutAddress {

    char low;
    char high;

    public TurnoutAddress(byte byteHigh, byte byteLow) {
        high = Utils.byteToChar(byteHigh);
        low = Utils.byteToChar(byteLow);
    }

    public TurnoutAddress(int address) {
        low = (char)(address & 0xFF);
        high = (char)(address >>> 8);
    }
    public final byte[] toBytes() {
        return new byte[]{(byte)high, (byte)low};
    }
    
    public final int getValue() {
    	return high * 256 + low;
    }
    
    @Override
    public final String toString() {
    	return String.valueOf(getValue() + 1);
    }
}
