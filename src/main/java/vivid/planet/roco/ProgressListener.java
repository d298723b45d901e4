/*
 * Receives copyStream progress: one call per chunk, carrying that chunk's byte count.
 */
package vivid.planet.roco;

public interface ProgressListener {
    void onProgress(int progress);
}
