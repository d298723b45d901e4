/*
 * Converts a speed between a display value and a raw step count for the step mode given by level
 * (14, 28 or 128). It packs the raw value into one byte, with a direction flag in bit 7. maxSpeed
 * is the km/h display maximum, while maxSpeedForLevel gives the raw maximum for the current level.
 */
package vivid.planet.roco.model;

public final class SpeedValue {
	public static String UNIT_MPH = "mph",  UNIT_KMH = "kmh", UNIT_SPEED_LEVEL = "speed_level";
	private static char MASK_FLAG = 0x80;
	private static int SPECIAL_LEVEL = 28;

	int maxSpeed;
	String unit = UNIT_KMH;
	int rawValue = 0;
	int level = 128;
	boolean flipped = true;
	
	public SpeedValue(String maxSpeed) {
		this.maxSpeed = Integer.valueOf(maxSpeed);
	}
	
	@Override
	public final String toString() {
		return String.valueOf(maxSpeed);
	}
	
	public final void setRawValue(int rawValue) {
		this.rawValue = rawValue;
	}
	
	public final void setDisplayValue(int newDisplayValue) {
		if(unit.equals(UNIT_KMH)) {
			// For example, display 60 with maxSpeed 120 at level 128 gives 60/120*126 = 63 raw.
			this.rawValue = (int) ((double)newDisplayValue / maxSpeed * maxSpeedForLevel(level));
		}
		else {
			this.rawValue = newDisplayValue;
		}			
	}

	public final void setLevel(int level) {
		this.level = level;
	}
	
	public final void setFlipped(boolean direction) {
		flipped = direction;
	}

	public final boolean isFlipped() {
		return flipped;
	}

	public final byte encode() {
		int speed = (char)rawValue;
		
		// In 28-step mode a nonzero speed is offset by 3, then its low bit moves to bit 4: raw 6
		// becomes 9, shifts to 4 with a carried 1, giving 0x14.
		if(level == SPECIAL_LEVEL) {
			if(speed > 0)
				speed += 3;

			int unshifted = speed;

			// rechts-Shift (rausrollen lassen) 1 Bit nach rechts
			speed = unshifted >>> 1;
			
			// das herausgerollte unterste Bit wird als Bit 4 gesetzt
	 		boolean lsb = (unshifted & 0x01) == 1; 
	 		if(lsb) {
	 			speed |= 0x10; // 0001 0000
	 		}
		}
		else if(level == 128 || level == 14) {
			// Level 14 and level 128 add 1 to a nonzero speed; any other level sends the raw value
			// unchanged.
			if(rawValue > 0)
				speed++;
		}

		// Den Richtungs-MSB ("Most" Bit) setzen
		if((GlobalData.getInstance().isInvertDirection() && !flipped) || 
				(!GlobalData.getInstance().isInvertDirection() && flipped)) {
			// Reached when exactly one of the global invert setting and flipped is true.
			speed |= MASK_FLAG;
		}

 		return (byte)speed;
	}

	public final byte getFirstCharacter() {
		// Uses the level as the key into the special codes map and returns its first char narrowed
		// to a byte, or 0 when there is none.
		Character[] chars = (Character[]) GlobalData.getInstance().getSpecialCodes().get(level);
		if(chars != null && chars.length > 0)
			return (byte)chars[0].charValue();
		
		return 0;
	}
	
	public final int getMaxSpeed() {
		return maxSpeed;
	}
	
	public final void resetMaxSpeed() {
		this.maxSpeed = 126;
	}
	
	public final int getRawValue() {
		return rawValue;
	}

	public final String getUnit() {
		return unit;
	}

	public final int getDisplayValue() {
		if(unit.equals(UNIT_KMH)) {
			return (int) ((double)rawValue / maxSpeedForLevel(level) * maxSpeed);
		}
		else if(unit == UNIT_SPEED_LEVEL) {
			return rawValue;
		}
		
		return 0;
	}

	public final int getDisplayMax() {
		if(unit.equals(UNIT_KMH)) {
			return maxSpeed;
		}
		else if(unit == UNIT_SPEED_LEVEL) {
			return maxSpeedForLevel(level);
		}

		return 126;
	}

	/**
	 * Any level other than 28 or 14 gives 126.
	 */
	public static int maxSpeedForLevel(int level) {
		int maxSpeed = 126;
		
		if(level == 128)
			maxSpeed = 126;
		else if(level == SPECIAL_LEVEL)
			maxSpeed = 28;
		else if(level == 14)
			maxSpeed = 14;

		return maxSpeed;
	}

}
