/*
 * Timer task that resumes the parent's recursive turnout switching at the index after its own, for
 * the same route entry.
 */
package vivid.planet.roco.fragments;

import java.util.TimerTask;

import vivid.planet.roco.model.TurnoutRoute;

final class ControlsStepTask extends TimerTask {

    final ControlsFragment parent;
    final int index;
    final TurnoutRoute entry;

    ControlsStepTask(ControlsFragment parent, int index, TurnoutRoute entry) {
        this.parent = parent;
        this.index = index;
        this.entry = entry;
    }

    @Override
    public final void run() {
        parent.recursiveTurnoutSwitch(index + 1, entry);
    }
}
