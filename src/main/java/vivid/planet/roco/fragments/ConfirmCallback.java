/*
 * Hook that RocoMainFragment's click listener calls to report a confirm.
 */
package vivid.planet.roco.fragments;

public interface ConfirmCallback
{
    void onConfirm();
}
