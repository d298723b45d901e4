package vivid.planet.roco.fragments;

import vivid.planet.roco.model.Vehicle;

final class TrainDialogOpener implements LocoChangeListener
{
	final TrainFragment fragment;


	TrainDialogOpener( final TrainFragment parent )
	{
		fragment = parent;
	}


	/**
	 * Öffnet den Dialog, in dem die Verknüpfung zwischen Zug und Lok
	 * gelöscht werden kann.
	 * 
	 * @param oldLoco Die Lok, mit der der Zug verknüpft ist. Es werden keine
	 *            Änderungen an der Lok selber vorgenommen, sondern lediglich die Verknüpfung.
	 */
	@Override
	public void onLocoChanged( final Vehicle oldLoco )
	{
		// Nachfrage, ob Lok-Zug-Verknüpfung gelöscht werden soll
		final android.support.v4.app.FragmentTransaction ft = fragment.getChildFragmentManager()
																								.beginTransaction();
		// Only the train–loco link is removed, never the loco itself; LocoRemovalHandler does the
		// work once the deletion is confirmed.
		final DeleteConfirmDialog rmDial = DeleteConfirmDialog
																					.newInstance( fragment.listFragment, oldLoco );
		// The listener is set before show so that the confirmation reaches it.
		rmDial.deleteListener = new LocoRemovalHandler( this );
		rmDial.show( ft, "dialog" );
	}
}
