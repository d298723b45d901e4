/*
 * Host callbacks for the fragment's close and fullscreen buttons.
 */
package vivid.planet.roco.videostream;

public interface VideoStreamFragmentListener {
    public void onClose();
    public void onFullscreen();
}
