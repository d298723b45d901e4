/*
 * Loco list variant that renders its items with a SimpleListAdapter given the railobject key.
 */
package vivid.planet.roco.fragments;

import android.widget.ListAdapter;

import java.util.Vector;

import vivid.planet.roco.DragNDrop.SimpleListAdapter;

public final class RailobjectListFragment extends LocoListFragment {
    @Override
    public final ListAdapter createAdapter(Vector locos)
    {
        return new SimpleListAdapter(getActivity(), locos, "railobject");
    }
}
