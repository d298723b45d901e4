/*
 * One-method callback, taking no arguments and returning nothing, fired through onSelected.
 */
package vivid.planet.roco.fragments;

public interface ActionCallbackG {
    void onSelected();
}
