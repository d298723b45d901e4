/*
 * Single callback, refresh, that takes no arguments and returns nothing.
 */
package vivid.planet.roco.interfaces;

public interface Refreshable {

    void refresh();
}
