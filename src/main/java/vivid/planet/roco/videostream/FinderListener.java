/*
 * Callbacks for a search result: found with an address and a name, failed, or nothing found.
 */
package vivid.planet.roco.videostream;

public interface FinderListener {
    public void onFound(String ip, String locoName);

    public void onError();

    public void onNotFound();
}
