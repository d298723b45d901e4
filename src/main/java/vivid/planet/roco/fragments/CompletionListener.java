/*
 * One-method callback with no arguments that reports completion.
 */
package vivid.planet.roco.fragments;

public interface CompletionListener {
    void onComplete();
}
