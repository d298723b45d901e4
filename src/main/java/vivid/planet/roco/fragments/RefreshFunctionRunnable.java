/*
 * Puts the clicked function view back into state 1. Because it updates a view, it is posted to the
 * UI thread.
 */
package vivid.planet.roco.fragments;

final class RefreshFunctionRunnable implements Runnable {
    final ItemClickRunnable parent;

    RefreshFunctionRunnable(ItemClickRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.view.setFunctionState(1);
    }
}
