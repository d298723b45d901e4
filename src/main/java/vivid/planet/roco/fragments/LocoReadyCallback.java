package vivid.planet.roco.fragments;

import vivid.planet.roco.model.Loco;

/**
 * Callback interface
 */
public interface LocoReadyCallback {
    /**
     * Called when the loco is ready
     *
     * @param loco the loco
     */
    void onLocoReady(final Loco loco);
}
