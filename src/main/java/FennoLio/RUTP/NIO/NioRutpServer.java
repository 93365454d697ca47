/*
 * Listens on a UDP port through a non-blocking DatagramChannel that is served by a selector pool
 * shared across the process. Datagrams read by the selector thread reach onData, go through the
 * packet decoder, and the decoded packets go to the message decoder, which reports to the listener
 * given to the constructor. The started flag makes start and stop each take effect once per cycle,
 * and the selectable reports it as its liveness. Stop only queues the channel for closing, and the
 * selector thread closes it.
 */
package FennoLio.RUTP.NIO;

import FennoLio.RUTP.IMsgDecoder;
import FennoLio.RUTP.IMsgListener;
import FennoLio.RUTP.IPacketListener;
import FennoLio.RUTP.IRutpServer;
import FennoLio.RUTP.RutpPacket;
import FennoLio.RUTP.RutpPacketDecoder;
import FennoLio.RUTP.SimpleMsgDecoder;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.channels.DatagramChannel;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class NioRutpServer implements IRutpServer{

	/**
	 * Selector threads are daemons, so they do not keep the process alive. Each gets a numbered
	 * name from the shared counter.
	 */
	private static final ThreadFactory SELECTOR_THREAD_FACTORY = new ThreadFactory() {
		
		private final AtomicInteger threadCount = new AtomicInteger();
		
		@Override
		public Thread newThread(Runnable r) {
			Thread ret = new Thread(r);
			ret.setName(String.format("rutp-nio-selector-%d", this.threadCount.getAndIncrement()));
			ret.setDaemon(true);
			return ret;
		}
	};

	/**
	 * Static, so every server instance shares the same selectors and threads.
	 */
	private static final ISelectorPool SELECTOR_POOL = new NioSelectorPool(Executors.newCachedThreadPool(SELECTOR_THREAD_FACTORY), SimpleSelector.Factory);

	private final AtomicBoolean started = new AtomicBoolean(false);

	/**
	 * Called on the decoder's side for each decoded packet. It reads msgDecoder only then, after
	 * the constructor has assigned it.
	 */
	private final IPacketListener packetListener = new IPacketListener() {

		@Override
		public void onPacket(RutpPacket packet) {
			msgDecoder.input(packet);
		}
	};

	private final RutpPacketDecoder packetDecoder;
	private final IMsgDecoder msgDecoder;
	private DatagramChannel channel;
	private ISelector selector;
	
	private final int listeningPort;
	
	/**
	 * Passed to the selector, which reads the channel from it and calls onData with each datagram
	 * it receives.
	 */
	private final ISelectable selectable = new ISelectable(){
		
		@Override public DatagramChannel getChannel() {return channel;}

		@Override
		public void onData(byte[] bytes, int position, int length) {
			packetDecoder.input(bytes, position, length);
		}

		@Override
		public boolean isAlive() {
			return started.get();
		}; 
	};
	
	public NioRutpServer(IMsgListener listener, int listeningPort) {
		this.listeningPort = listeningPort;
		this.packetDecoder = new RutpPacketDecoder(this.packetListener);
		// The message decoder is labelled with the port number.
		this.msgDecoder = new SimpleMsgDecoder(String.valueOf(this.listeningPort), listener);
	}
	
	@Override
	public void start() throws SocketException, IOException {
		Log.d("NioRutpServer.start", String.valueOf(this.listeningPort));
		// A start while already started returns without opening a second channel.
		if(!this.started.compareAndSet(false, true)){
			return;
		}
		try{
			this.channel = DatagramChannel.open();
			this.channel.configureBlocking(false);
			// The larger receive buffer lets bursts queue in the socket while the shared selector
			// thread is busy with other channels.
			this.channel.socket().setReceiveBufferSize(256 * 1024);
			this.channel.socket().bind(new InetSocketAddress(this.listeningPort));
		}catch(IOException e){
			// A failed start (e.g. the port in use) closes its channel and may be tried again.
			if(this.channel != null) this.channel.close();
			this.started.set(false);
			throw e;
		}
		// Registration happens only after a successful bind. The selector thread adds the channel
		// on its next pass, not during this call.
		this.selector = SELECTOR_POOL.register(this.selectable);
		Log.d("NioRutpServer.start", " ok, port: " + String.valueOf(this.listeningPort));
	}

	@Override
	public void stop() {
		// Acts only if started. The selector closes the channel later on its own thread.
		if(this.started.compareAndSet(true, false)){
			try{
				Log.d("NioRutpServer.stop", String.valueOf(this.listeningPort));
				this.selector.unregister(this.selectable);
			}catch(Exception e){
				Log.e("NioUdpServer.stop", e.toString());
			}
		}
	}

}
