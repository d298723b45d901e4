/*
 * Callback interface with one no-argument onAction method.
 */
package vivid.planet.roco.views;

/**
 * ActionButton
 *
 */
public interface ActionListener {
    abstract void onAction();
}
