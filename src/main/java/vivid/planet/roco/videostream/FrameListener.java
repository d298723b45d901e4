/*
 * Receives the byte buffer that holds a completed frame.
 */
package vivid.planet.roco.videostream;

interface FrameListener {

    void onFrame(byte[] data);
}
