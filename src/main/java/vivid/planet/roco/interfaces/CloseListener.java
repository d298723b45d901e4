/*
 * Single callback, onClose, that takes no arguments and returns nothing.
 */
package vivid.planet.roco.interfaces;

public interface CloseListener {

    void onClose();
}
