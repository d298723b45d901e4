/*
 * Callback taking a speed as a double and a direction as an int.
 */
package vivid.planet.roco;

public interface ValueListener {
    void onValue(double speed, int direction);
}
