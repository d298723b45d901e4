/*
 * When started, shows in the selection fragment the trains GlobalData finds related to a newly
 * made Loco.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;

final class NewRailobjectClickListener implements Startable
{
    final SelectRailobjectFragment fragment;

    NewRailobjectClickListener(SelectRailobjectFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public final void onStarted()
    {
        fragment.showRailobjects(GlobalData.getInstance(fragment.getActivity()).getRelatedTrains(new Loco()));
    }
}
