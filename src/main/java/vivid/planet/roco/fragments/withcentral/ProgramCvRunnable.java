package vivid.planet.roco.fragments.withcentral;

import vivid.planet.roco.NetworkUtils;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.protocol.PacketBuilder;

/**
 * Thread to "wait" for a short amount of time and the send the paket
 */
final class ProgramCvRunnable implements Runnable {

  /** paket data */
  final EncodedValue locoAddress;
  /** paket data */
  final int cvNumber;
  /** paket data */
  final int cvValue;
  /** parent */
  final ProgramMainFragment programMainFragment;

  /**
   * Create new instance for the given values
   * 
   * @param adress
   *          the locoaddress
   * @param cvAddr
   *          the cv's index
   * @param cvValue
   *          the cv's value
   */
  ProgramCvRunnable(ProgramMainFragment programMainFragment, EncodedValue adress,
      int cvAddr, int cvValue) {
    this.programMainFragment = programMainFragment;
    this.locoAddress = adress;
    this.cvNumber = cvAddr;
    this.cvValue = cvValue;
  }

  @Override
  public final void run() {
    try {
      // 250 ms pause before sending, so this runs off the UI thread; an interrupt only shortens
      // it.
      Thread.sleep(250);
    } catch (InterruptedException e) {
      // don't care
    }

    // The char casts keep the low 16 bits; a negative int would wrap, e.g. -1 becomes 0xFFFF.
    Packet packet = PacketBuilder.buildPacket(locoAddress, (char) cvNumber, (char) cvValue);
    NetworkUtils.sendMessage(packet, "ProgramMainFragment->onProgramClick()2");
  }
}
