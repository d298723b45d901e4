/*
 * One-method check that reports readiness as a boolean result.
 */
package vivid.planet.roco.interfaces;

public interface ReadyCheck {

    boolean isReady();
}
