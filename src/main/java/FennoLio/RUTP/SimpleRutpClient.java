/*
 * Sends each message to one fixed UDP host and port. SimpleMsgEncoder cuts the message into
 * packets, RutpPacketEncoder turns each packet into bytes, and one reused DatagramPacket carries
 * them out. A 30 ms sleep follows every packet.
 */
package FennoLio.RUTP;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

public class SimpleRutpClient implements IRutpClient {
	
	private static final byte[] EmptyArray = new byte[0];

	private final RutpPacketEncoder packetEncoder = new RutpPacketEncoder();
	private final IMsgEncoder msgEncoder;
	private final SocketAddress targetAddress;
	private DatagramPacket datagram;
	private DatagramSocket socket;

	public SimpleRutpClient(String host, int port, int MaxPayloadLength) {
		this.msgEncoder = new SimpleMsgEncoder(MaxPayloadLength);
		this.targetAddress = new InetSocketAddress(host, port);
		// Socket creation is retried until it succeeds, sleeping 300 ms (pause(10)) after each
		// failure, so the constructor can block indefinitely.
		while (true) {
			try {
				this.socket = new DatagramSocket();
                                socket.setSendBufferSize(MaxPayloadLength + 64);
				break;
			} catch (SocketException e) {
				Log.w("SimpleUdpClient()", e.toString());
				pause(10);
			}
		}
		
		// The datagram starts empty; sendPacket replaces its data before every send.
		this.datagram = new DatagramPacket(EmptyArray, 0, this.targetAddress);
	}
	
	@Override
	public void send(byte[] msg) throws IOException, SocketException {
		// Null or empty messages return before encoding, so they use no frame number.
		if (msg == null || msg.length == 0) {
			return;
		}
		
		RutpPacket[] packets = msgEncoder.encode(msg, 0, msg.length);
		for (RutpPacket one : packets) {
			sendPacket(one);
			pause(1);
		}
	}
	
	private void pause(int count) {
		try {
			Thread.sleep(30 * count);
		} catch (InterruptedException e) {
			Log.w("SimpleUdpClient.pause", e.toString());
		}
	}
	
	private void sendPacket(RutpPacket packet) throws IOException, SocketException {
		if (packet == null || packet.getPayload() == null) {
			return;
		}
		
		byte[] bb = this.packetEncoder.encode(packet);
		this.datagram.setData(bb);
		this.socket.send(this.datagram);
	}


}
