/*
 * Syncs the controller's shortcut ranges with the function states. For each shortcut that has a
 * function, the function's char value is used as an index into the state array. The shortcut gets
 * range 0 when that function is on and range 1 otherwise.
 */
package vivid.planet.roco;

import vivid.planet.roco.interfaces.TrackSource;
import vivid.planet.roco.model.Shortcut;

final class FunctionStateUpdater implements Runnable {
    final TrackSource controller;
    final boolean[] functionStates;

    FunctionStateUpdater(TrackSource trackSource, boolean[] states) {
        this.controller = trackSource;
        this.functionStates = states;
    }

    @Override
    public final void run() {
        if (controller != null) {
            if (controller.getTracks() != null) {
                Shortcut[] shortcuts = controller.getTracks();
                for (int i = 0; i < shortcuts.length; ++i) {
                    // Null shortcuts and shortcuts without a function keep their current range.
                    if (shortcuts[i] != null) {
                        if (shortcuts[i].getFunction() != null) {
                            char function = shortcuts[i].getFunction().getValue();
                            // An index past the end of the array counts as off; for example, value
                            // 30 with a 29-element array sets range 1.
                            if (functionStates.length > function && functionStates[function]) {
                                controller.setRange(i, 0);
                            } else {
                                controller.setRange(i, 1);
                            }
                        }
                    }
                }
            }
        }
    }
}
