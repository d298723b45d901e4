/*
 * Background sender started by NetworkUtils. It waits for a RocoCentral that exists and is active,
 * then sends the bytes as one datagram to the stored address at RocoCentral.port.
 */
package vivid.planet.roco;

import java.net.DatagramPacket;

final class PacketSendRunnable implements Runnable {
    final byte[] data;
    final String address;
    final String tag;

    PacketSendRunnable(byte[] bytes, String addr, String portTag) {
        this.data = bytes;
        this.address = addr;
        this.tag = portTag;
    }

    @Override
    public final void run() {
        int retry = 20;
        DatagramPacket packet = new DatagramPacket(data, data.length);
        RocoCentral central = RocoCentral.getInstance(false);
        // Polls up to 20 times, 100 ms apart, so it waits at most about 2 s. If the central is
        // still missing or inactive after that, the packet is dropped without notice.
        while ((central == null || !central.isActive()) && retry > 0) {
            retry--;
            try {
                Thread.sleep(100L);
                central = RocoCentral.getInstance(false);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (central != null && central.isActive()) {
            NetworkUtils.sendPacket(packet, address, RocoCentral.port);
        }
    }
}
