package vivid.planet.roco.fragments;

/**
 * Callback for the control panel
 */
public abstract class ControlCallback {
    /**
     * The BigLocoList is shown
     */
    public abstract void onShown();

    /**
     * The BigLocoList is hidden
     */
    public abstract void onHidden();
}
