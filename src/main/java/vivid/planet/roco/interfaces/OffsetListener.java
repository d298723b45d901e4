/*
 * Callback that receives a new horizontal and vertical offset as two floats.
 */
package vivid.planet.roco.interfaces;

public interface OffsetListener {

    void onOffsetChanged(float newOffsetX, float newOffsetY);
}
