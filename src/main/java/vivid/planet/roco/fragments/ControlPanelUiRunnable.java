/*
 * On the UI thread, sets the function icon reached through three parent links to state 1, the off
 * state.
 */
package vivid.planet.roco.fragments;

final class ControlPanelUiRunnable implements Runnable {

    final ControlPanelDelayedTask parent;

    ControlPanelUiRunnable(ControlPanelDelayedTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.parent.parent.functionView.setFunctionState(1);
    }
}
