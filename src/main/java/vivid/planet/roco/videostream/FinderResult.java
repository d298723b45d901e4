/*
 * Holds the sender address and the name text of one matching search reply.
 */
package vivid.planet.roco.videostream;

public final class FinderResult {
    final VideoStreamIpFinder owner;

    String address;
    String name;

    public FinderResult(VideoStreamIpFinder ownr) {
        owner = ownr;
    }
}
