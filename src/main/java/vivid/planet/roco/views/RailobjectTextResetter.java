package vivid.planet.roco.views;

/** Class that is run to set a new address into the railobjectview's address
 * field without notifying its own text watcher.
 */
final class RailobjectTextResetter implements Runnable
{
	/** View whose address field is updated */
	final RailobjectView view;
	
	/** New loco address */
	final int value;
	
	RailobjectTextResetter(RailobjectView rv, int val)
	{
		view = rv;
		value = val;
	}
	
	/* Remove our own listeners and then set the new address. */
	@Override
	public final void run()
	{
		// The watcher is detached while the text is set so the new value does not reach it, then
		// re-attached.
		view.addressEdit.removeTextChangedListener(view.addressWatcher);
		view.addressEdit.setText(String.valueOf(value));
		view.addressEdit.addTextChangedListener(view.addressWatcher);
	}
}
