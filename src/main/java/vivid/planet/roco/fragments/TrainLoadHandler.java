/*
 * When started, loads the locos linked to the fragment's train and shows them in the fragment's
 * list.
 */
package vivid.planet.roco.fragments;

import java.util.Vector;

import vivid.planet.roco.Utils;
import vivid.planet.roco.model.GlobalData;

final class TrainLoadHandler implements Startable
{
	final TrainFragment fragment;


	TrainLoadHandler( final TrainFragment parent )
	{
		fragment = parent;
	}


	@Override
	public void onStarted()
	{
		// Verknüpfte Loks laden
		if( fragment.train != null )
		{
			// This runs only when a train is set; without one the list is left as it is.
			final Vector locos = GlobalData.getInstance( fragment.getActivity() )
														 .getLinkedTrains( fragment.train );
			fragment.listFragment.setRailObjects( Utils.wrapTypes( locos ) );
			// The adapter is refreshed after setRailObjects so the list redraws with the new data.
			fragment.listFragment.refreshAdapter();
		}
	}
}
