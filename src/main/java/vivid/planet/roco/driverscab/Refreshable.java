/*
 * Declares a single no-argument refresh method for implementers to fill in.
 */
package vivid.planet.roco.driverscab;

public interface Refreshable
{
    public void refresh();
}
