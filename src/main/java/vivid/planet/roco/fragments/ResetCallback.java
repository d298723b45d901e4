/*
 * Hook that RocoMainFragment's click listener calls to request a reset.
 */
package vivid.planet.roco.fragments;

public interface ResetCallback
{
    void onReset();
}
