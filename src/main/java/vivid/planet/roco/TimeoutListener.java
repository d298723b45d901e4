/*
 * Called by KeepAliveThread on each tick once its counter reaches maxCount.
 */
package vivid.planet.roco;

public interface TimeoutListener {
    void onTimeout();
}
