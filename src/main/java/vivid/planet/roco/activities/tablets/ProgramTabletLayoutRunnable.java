/*
 * Decides whether the program screen uses its narrow layout and, if it does, hides the LNCV
 * fragment and the two center panes.
 */
package vivid.planet.roco.activities.tablets;

import android.view.View;

import vivid.planet.roco.R;
import vivid.planet.roco.model.Packet;

final class ProgramTabletLayoutRunnable implements Runnable {
    final ProgramTabletActivity activity;

    ProgramTabletLayoutRunnable(ProgramTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean useNarrowLayout = false;

        // A cvValue of -1.0 is skipped; any other value below 1.2 picks narrow. For example, 1.1
        // is narrow and 1.2 is not.
        if (activity.cvValue != -1.0) {
            if (activity.cvValue < 1.2) {
                useNarrowLayout = true;
            }
        }

        // CV numbers CODE_514 and CODE_515 force narrow whatever the value.
        if (activity.cvNumber == Packet.CODE_514
                || activity.cvNumber == Packet.CODE_515) {
            useNarrowLayout = true;
        }

        if (useNarrowLayout) {
            // The center panes are hidden only when lncvFragment exists. Each pane is null-checked
            // because findViewById returns null when the layout lacks that id.
            if (activity.lncvFragment != null) {
                activity.lncvFragment.getView().setVisibility(View.GONE);

                View v = activity
                        .findViewById(R.id.c_act_tablet_program_center_left);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }

                v = activity
                        .findViewById(R.id.c_act_tablet_program_center_center);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }
}
