/*
 * Stores a function number as a char and shows it as F plus its decimal value, for example F3.
 */
package vivid.planet.roco.model;

public final class FunctionKey {
	
	public FunctionKey(int value) {
		this.value = (char) value;
	}

	public FunctionKey(char value) {
		this.value = value;
	}

	char value;

	public final char getValue() {
		return value;
	}
	
	@Override
	public final String toString() {
		return "F" + (int)value;
	}
}
