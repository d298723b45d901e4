package vivid.planet.roco.fragments;

import android.view.View;
import android.widget.ToggleButton;

import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Vehicle;

/**
 * Removes one loco from the train and keeps the list, the active flag and the active toggle in
 * step.
 */
final class LocoRemovalHandler implements DeleteRequestListener
{
	final TrainDialogOpener parent;


	LocoRemovalHandler( final TrainDialogOpener parent )
	{
		this.parent = parent;
	}


	@Override
	public void onDeleteRequest( final Vehicle object )
	{
		// Verknüpfung löschen
		GlobalData.getInstance( parent.fragment.getActivity() ).linkTrains( parent.fragment.train.getId().intValue(), object.getId().intValue() );

		// Lok aus der Liste des Zugs entfernen
		final Vector<Integer> tmpList = parent.fragment.train.getRailObjectIds();
		// Integer.valueOf selects remove(Object), which removes by value; a plain int would call
		// remove(int) and remove by index.
		tmpList.remove( Integer.valueOf( object.getId().intValue() ) );
		parent.fragment.railobjectFragment.active = tmpList.size() > 0;
		// When the last loco is gone the active toggle is unchecked; getView is null while the
		// rail object fragment has no layout.
		if( tmpList.size() == 0 )
		{
			// Active-Gruppe abdunkeln
			final View tbparent = parent.fragment.railobjectFragment.getView();
			if( tbparent != null )
			{
				final ToggleButton button = (ToggleButton)tbparent.findViewById( R.id.c_form_loco_toggleButton_active );
				button.setChecked( false );
			}
		}
		// The shortened list is written back to the train; this method does not save the train.
		parent.fragment.train.setRailObjectIds( tmpList );

		// Liste refreshen
		parent.fragment.listFragment.setRailObjects( Utils.wrapTypes( GlobalData.getInstance( parent.fragment.getActivity() ).getLinkedTrains( parent.fragment.train ) ) );
		parent.fragment.listFragment.refreshAdapter();

		// ResultListener anwerfen
		if( parent.fragment.editListener != null )
			parent.fragment.editListener.onDone();
	}
}
