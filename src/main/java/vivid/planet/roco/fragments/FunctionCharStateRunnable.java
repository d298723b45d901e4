/*
 * Sets the function icon from a state array, using the current function's character value as the
 * index.
 */
package vivid.planet.roco.fragments;

final class FunctionCharStateRunnable implements Runnable {

    final FunctionFragment parent;
    final boolean[] states;

    FunctionCharStateRunnable(FunctionFragment parent, boolean[] states) {
        this.parent = parent;
        this.states = states;
    }

    @Override
    public final void run() {

        if (parent.currentFunction != null && parent.currentFunction.getFunction() != null) {
            char func = parent.currentFunction.getFunction().getValue();

            // change display
            if (states.length > func && states[func]) {
                parent.functionView.setFunctionState(0);
            } else {
                parent.functionView.setFunctionState(1);
            }
            parent.functionView.invalidate();
        }
    }
}
