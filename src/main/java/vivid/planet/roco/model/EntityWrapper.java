/*
 * Pairs an entity with an int index and forwards id and persistence queries to it, so the pair can
 * stand where an Entity is expected.
 */
package vivid.planet.roco.model;

public final class EntityWrapper implements Entity {

	Entity wrapped;
	int index;

	public EntityWrapper(Entity wrapped, int index) {
		this.wrapped = wrapped;
		this.index = index;
	}

	@Override
	public final Integer getId() {
		return wrapped.getId();
	}

	public final int getIndex() {
		return index;
	}

	public final Object getWrapped() {
		return wrapped;
	}

	@Override
	public final boolean isPersistent() {
		return wrapped.isPersistent();
	}
}
