/*
 * Hook that RocoMainFragment's click listener calls to request a retry.
 */
package vivid.planet.roco.fragments;

public interface RetryCallback
{
    void onRetry();
}
