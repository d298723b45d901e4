/*
 * Callback interface whose only method receives a FunctionView.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.views.FunctionView;

public interface OnFunctionViewSelectedListener {
    void onFunctionViewSelected(FunctionView view);
}
