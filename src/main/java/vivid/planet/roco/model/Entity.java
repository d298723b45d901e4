/*
 * Identity and stored-or-not flag common to vehicles and entity wrappers.
 */
package vivid.planet.roco.model;

public interface Entity {
	public Integer getId();

	public boolean isPersistent();
}
