/*
 * Hook that RocoMainFragment's click listener calls to report a cancel.
 */
package vivid.planet.roco.fragments;

public interface CancelCallback
{
	void onCancel();
}
