/*
 * Reacts to the video loco switch. For a Loco it records the flag and fills in a default video
 * address when none is set. It then either inserts the train into GlobalData or connects the loco
 * to the central. The config button is shown only while the switch is checked. Finally the rail
 * object listener is notified with the railobject.
 */
package vivid.planet.roco.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import vivid.planet.roco.R;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;

final class VideoLocoCheckedListener
        implements CompoundButton.OnCheckedChangeListener
{
    final RailobjectFragment fragment;
    final View rootView;

    VideoLocoCheckedListener(RailobjectFragment railobjectFragment, View rootView)
    {
        this.fragment = railobjectFragment;
        this.rootView = rootView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        Button configButton = (Button)this.rootView.findViewById(R.id.c_form_loco_btn_config_videoloco);
        // Vehicles that are not a Loco skip the model update but still get the button visibility
        // change and the listener call.
        if ((this.fragment.railobject != null) && ((this.fragment.railobject instanceof Loco)))
        {
            Loco loco = (Loco)this.fragment.railobject;
            loco.setVideoLoco(isChecked);
            if (loco.getVideoIpAddress() == null) {
                loco.setVideoIpAddress("192.168.15.2");
            }
            // Checked, or not under direct control, leads to insertTrain. Only unchecked with
            // direct control leads to connectToCentral, with false as its flag.
            if ((isChecked) || (!loco.isDirectControl())) {
                GlobalData.getInstance(fragment.getActivity()).insertTrain(fragment.railobject);
            } else {
                GlobalData.getInstance().connectToCentral(loco, false, this.fragment.getActivity(), null);
            }
        }
        int visibility = 8;
        if (isChecked) {
            visibility = 0;
        }
        configButton.setVisibility(visibility);
        // The listener receives the fragment's railobject even when it is null or not a Loco.
        if (this.fragment.railobjectListener != null) {
            this.fragment.railobjectListener.onRailObjectRemove(this.fragment.railobject);
        }
    }
}
