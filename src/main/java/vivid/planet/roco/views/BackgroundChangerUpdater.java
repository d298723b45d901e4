/*
 * Refreshes the function views for tab one, reaching the view through the owning click listener's
 * view field.
 */
package vivid.planet.roco.views;

final class BackgroundChangerUpdater implements Runnable
{
	/** Background changer owner */
	final BackgroundChangerClickListener owner;
	
	BackgroundChangerUpdater(BackgroundChangerClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.view.updateFunctions(BackgroundChangerView.tabOneKey);
	}
}
