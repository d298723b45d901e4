/*
 * Callback for a numeric progress value and a final completion signal.
 */
package vivid.planet.roco;

public interface StatusListener {
    public void onStatus(int progressValue);

    public void onComplete();
}
