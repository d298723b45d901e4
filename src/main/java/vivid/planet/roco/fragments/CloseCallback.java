/*
 * Hook called to close a selection, for example when an inverted vehicle arrives.
 */
package vivid.planet.roco.fragments;

public interface CloseCallback
{
    void onClose();
}
