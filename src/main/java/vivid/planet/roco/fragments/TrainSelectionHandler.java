/*
 * Takes a new loco selection and turns the wrapped locos into their ids. It stores the ids on the
 * fragment's train and saves the train.
 */
package vivid.planet.roco.fragments;

import java.util.Vector;

import vivid.planet.roco.model.GlobalData;

final class TrainSelectionHandler implements LocosLoadedListener
{
	final TrainFragment fragment;


	TrainSelectionHandler( final TrainFragment parent )
	{
		fragment = parent;
	}

	/**
	 * Neue Loks ausgewählt.
	 * 
	 * @param locos Die ausgewählten Loks.
	 */
	@Override
	public final void onLocosLoaded( final Vector locos )
	{
		// Id-Vektor von EntityWrapper-Vektor bauen
		final Vector<Integer> locoIds = new Vector<Integer>();
		// Every element is cast to EntityWrapper, and any other element type throws
		// ClassCastException here.
		for( final vivid.planet.roco.model.EntityWrapper wrapper : (Vector<vivid.planet.roco.model.EntityWrapper>)locos )
		{
			locoIds.add( wrapper.getId() );
		}

		// Apply loco selection
		fragment.railobjectFragment.active = locoIds.size() > 0;
		// The new ids replace the train's whole list, so an empty selection leaves the train with
		// no locos.
		fragment.train.setRailObjectIds( locoIds );
		GlobalData.getInstance( fragment.getActivity() ).insertTrain( fragment.train );
	}
}
