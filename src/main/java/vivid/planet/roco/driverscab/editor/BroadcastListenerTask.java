/*
 * Answers UDP discovery broadcasts on a background thread. It listens on the discovery port of
 * every interface and reads datagrams that carry a decimal version number. It replies to the
 * sender's address on the reply port with a semicolon-separated device description. A reply goes
 * out only when the received number is higher than any it has already answered. When the loop ends
 * or a socket error occurs, both sockets are closed and the service's broadcastTask field is
 * cleared, so the service's next start command can launch a new listener.
 */
package vivid.planet.roco.driverscab.editor;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class BroadcastListenerTask extends AsyncTask<Object, Object, Object> {
	final ConnectionService service;
	public BroadcastListenerTask(ConnectionService service) {
		this.service = service;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return listenForBroadcasts();
	}
	
	private Void listenForBroadcasts() {
	
		DatagramSocket listenSocket = null;
		DatagramSocket sendSocket = null;
		try {
			listenSocket = new DatagramSocket(ConnectionService.discoveryPort, InetAddress.getByName("0.0.0.0"));
			listenSocket.setBroadcast(true);
			sendSocket = new DatagramSocket();
			sendSocket.setBroadcast(true);
			
			ConnectionService.logDebug("BroadcastListenerTask: Ready to receive broadcast package");
			int highestRecognizedVersion = 0;
			// Cancellation is only noticed between packets, because receive blocks until a
			// datagram arrives.
			while (!isCancelled()) {
				byte[] bytesReceived = new byte[100];
				DatagramPacket packet = new DatagramPacket(bytesReceived, bytesReceived.length);
				listenSocket.receive(packet);
				
				InetAddress address = packet.getAddress();
				ConnectionService.logDebug("BroadcastListenerTask: Discovery packed received from: " + address.getHostAddress());
				ConnectionService.logDebug("BroadcastListenerTask: Packet received; data: " + new String(packet.getData()));
				// The whole 100-byte buffer is decoded, and trim() strips the zero padding after
				// the payload, so "3" followed by NUL bytes becomes "3".
				String receivedData = new String(packet.getData()).trim();
				if (!receivedData.equals("")) {
					// Antworte App nur, wenn sie neuer ist
					int versionReceived = 0;
					try {
						versionReceived = Integer.valueOf(receivedData).intValue();
					}
					catch (Exception ex) {
						// A non-numeric payload is skipped with no reply and does not change the
						// recorded version.
						continue;
					}
					
					// Example: with highest 0, receiving "2" sends a reply and sets highest to 2;
					// another "2" is ignored; "3" is answered again.
					if (versionReceived > highestRecognizedVersion) {
						String data = "devicename:" + service.deviceName + ";devicetype:" + service.deviceName + ";os:android;";
						byte[] bytesToSend = data.getBytes();
						DatagramPacket packetToSend = new DatagramPacket(bytesToSend, bytesToSend.length, address, ConnectionService.replyPort);
						sendSocket.send(packetToSend);
						ConnectionService.logDebug("BL: Packet gesendet");
						highestRecognizedVersion = versionReceived;
					}
				}
			}
			sendSocket.close();
			listenSocket.close();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (sendSocket != null) sendSocket.close();
			if (listenSocket != null) listenSocket.close();
		}
		// Clearing the field lets ConnectionService.onStartCommand create a fresh listener later.
		service.broadcastTask = null;
		return null;
	}
}
