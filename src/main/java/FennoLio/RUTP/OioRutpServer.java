/*
 * Receives UDP datagrams on a port on a daemon thread and pushes their bytes through a
 * RutpPacketDecoder, whose packets pass through packetListener into a SimpleMsgDecoder that hands
 * whole messages to the caller's listener. start and stop flip the shared started flag with
 * compare-and-set, so a repeated call does nothing. stop only clears the flag and wakes the loop,
 * and the loop then closes the socket itself.
 */
package FennoLio.RUTP;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicBoolean;

public class OioRutpServer implements IRutpServer {
	
	private final int listeningPort;
	private final AtomicBoolean started = new AtomicBoolean(false);
	private final RutpPacketDecoder packetDecoder;
	private final IMsgDecoder msgDecoder;
	private DatagramSocket socket;
	private Thread receiveThread;

	public OioRutpServer(IMsgListener listener, int listeningPort) {
		this.listeningPort = listeningPort;
		// packetListener is a field initializer, so it is already set when this line runs.
		this.packetDecoder = new RutpPacketDecoder(packetListener);
		this.msgDecoder = new SimpleMsgDecoder(String.valueOf(listeningPort), listener);
	}
	
	@Override
	public void start() throws SocketException, IOException {
		if (!started.compareAndSet(false, true)) {
			return;
		}
				
		try {
			this.socket = new DatagramSocket(new InetSocketAddress(this.listeningPort));
		} catch (IOException e) {
			// A failed start (e.g. the port in use) may be tried again.
			started.set(false);
			throw e;
		}
                socket.setReceiveBufferSize(1024 * 128);

		this.receiveThread = new Thread(ReceiveLoop);
		this.receiveThread.setDaemon(true);
		this.receiveThread.start();
	}

	@Override
	public void stop() {
		if (!started.compareAndSet(true, false)) {
			return;
		}
        // Sends a short datagram to the socket's own port so the blocked receive returns; the loop
        // then sees started false and closes the socket.
        byte[] bb = new byte[]{83, 84, 79, 80};
		try {
            DatagramPacket packet = new DatagramPacket(bb, 0, bb.length, new InetSocketAddress("localhost", this.socket.getLocalPort()));
            this.socket.send(packet);
		} catch(Exception e) {
			Log.w("OioUdpServer.stop", e.toString());
		}
	}

	private final IPacketListener packetListener = new IPacketListener() {
		@Override
		public void onPacket(RutpPacket packet) {
			msgDecoder.input(packet);
		}
	};
	
	private final Runnable ReceiveLoop = new Runnable() {
		@Override
		public void run() {
			byte[] bb = new byte[1024 * 256];

			DatagramPacket packet = new DatagramPacket(bb, 0, bb.length);

			while (true) {
			    try {
                    // The same array is reused for every receive; the decoder copies the bytes it
                    // keeps into its own buffer before the next call.
                    socket.receive(packet);
                } catch (IOException e) {
                    break;
                }

                if (!started.get()) {
                    socket.close();
                    break;
                }

                packetDecoder.input(packet.getData(), packet.getOffset(), packet.getLength());
            }
		}
	};

}
