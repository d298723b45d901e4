package vivid.planet.roco.fragments.withcentral;

import vivid.planet.roco.NetworkUtils;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.XpressNetMessage;

/**
 * Thread to "wait" for a short amount of time and then send the paket
 */
final class ReadCvRunnable implements Runnable {

  /** paket data */
  final EncodedValue locoAddress;
  /** paket data */
  final int cvNumber;
  /** parent */
  final ProgramMainFragment programMainFragment;

  /**
   * create new instance with the given locoaddress and cvindex
   * 
   * @param adress
   *          the loco's address
   * @param cvIndex
   *          the cv's index
   */
  ReadCvRunnable(ProgramMainFragment programMainFragment, EncodedValue adress, int cvIndex) {
    this.programMainFragment = programMainFragment;
    this.locoAddress = adress;
    this.cvNumber = cvIndex;
  }

  @Override
  public final void run() {
    try {
      // 250 ms pause before building the message, so this runs off the UI thread; an interrupt
      // only shortens the pause.
      Thread.sleep(250);
    } catch (InterruptedException e) {
      // interrupted wait is ignored
    }

    // build new message
    byte[] values = new byte[6];

    values[0] = 0x30;
    // toBytes() must return at least two bytes; only the first two are used.
    byte[] array = locoAddress.toBytes();
    values[1] = array[0];
    values[2] = array[1];
    // Shift binds tighter than OR, so this is 0xE4 | (cvNumber >> 8); cvNumber 300 gives 0xE5 here
    // and 0x2C (44) in the next byte.
    values[3] = (byte) (0xE4 | cvNumber >> 8); // cv number high bits
    values[4] = (byte) (cvNumber & 0xFF);
    values[5] = 0x00; // default
    XpressNetMessage msg = new XpressNetMessage(XpressNetMessage.HEADER_G, values);
    Packet packet = new Packet(msg);
    NetworkUtils.sendMessage(packet, "ProgramMainFragment->onReadClick()2");

  }
}
