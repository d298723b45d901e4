/*
 * Passes a refresh request on to the fragment's removeListener and does nothing when none is set.
 */
package vivid.planet.roco.fragments;

final class TrainRefreshHandler implements Refreshable
{
	final TrainFragment fragment;


	TrainRefreshHandler( final TrainFragment parent )
	{
		fragment = parent;
	}


	@Override
	public void onRefresh()
	{
		if( fragment.removeListener != null )
			fragment.removeListener.onRefresh();
	}
}
