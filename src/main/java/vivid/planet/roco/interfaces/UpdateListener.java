/*
 * Single callback, onUpdate, that takes no arguments and returns nothing.
 */
package vivid.planet.roco.interfaces;

public interface UpdateListener {

    void onUpdate();
}
