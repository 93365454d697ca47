package FennoLio.RUTP;

import android.util.Log;

/**
 * Reassembles frames from packets, keeping up to 25 frames in progress at once.
 */
public class SimpleMsgDecoder implements IMsgDecoder {
	
	private static final int MAX_CACHED_FRAMES = 25;
	
	private final String name;
	private final IMsgListener listener;
	private final FrameCache[] cachedFrames;
	
	public SimpleMsgDecoder(IMsgListener listener) {
		this(null, listener);
	}
	
	public SimpleMsgDecoder(String name, IMsgListener listener) {
		this.name = name;
		this.listener = listener;
		this.cachedFrames = new FrameCache[MAX_CACHED_FRAMES];
		for (int i = 0; i < cachedFrames.length; i++) {
			cachedFrames[i] = new FrameCache();
		}
	}
	
	public String getName() {
		return this.name;
	}
	
	@Override
	public void input(RutpPacket packet) {
		// Packet numbers are 1-based and must not exceed the count.
		if (packet.getPacketNo() <= 0 || 
			packet.getPacketCount() <= 0 || 
			packet.getPacketNo() > packet.getPacketCount()) {
			return;
		}
		
		// Larger frames are dropped without being cached.
		if (packet.getPacketCount() > 1279) {
			return;
		}
		
		// A one-packet frame skips the cache.
		if (packet.getPacketNo() == 1 && packet.getPacketCount() == 1) {
			onGotFrame(packet.getPayload());
			return;
		}
		
		FrameCache oldest = null, empty = null;
		int frameNo = Integer.MAX_VALUE;
		//must not find one more same frame_no
		for (FrameCache cache : cachedFrames) {
			// Only a cache holding the same frame number and count takes the packet here; the
			// first empty one is kept to start a frame that no cache holds yet.
			if (cache.isEmpty()) {
				if (empty == null) empty = cache;
			} else if (cache.input(packet)) {
				if (cache.isComplete()) {
					byte[] msg = cache.toFrame();
					cache.clear();
					onGotFrame(msg);
				}
				return;
			} else {
				// Tracks the lowest frame number, the one evicted if no cache accepts the packet.
				if (oldest == null || cache.FrameNo < frameNo) {
					oldest = cache;
					frameNo = oldest.FrameNo;
				}
			}
		}
		
		if (empty != null) {
			empty.input(packet);
			return;
		}
		//no cache accepted the packet: evict the one holding the oldest frame
		Log.i("SimpleMsgDecoder.input", String.format(" %s, drop frame %d", name, oldest.FrameNo));
		oldest.clear();
		oldest.input(packet);
	}
	
	private void onGotFrame(byte[] msg) {
		listener.onMsg(msg, 0, msg.length);
	}
	
	@SuppressWarnings("unused")
	private static class FrameCache {
		
		public int FrameNo;
		private RutpPacket[] packets;
		
		/**
		 * A cache is empty only after clear or before its first packet.
		 */
		public boolean isEmpty() {
			return packets == null;
		}
		
		public boolean isComplete() {
			if (this.packets == null) {
				return false;
			}
			
			for (int i = 0; i < this.packets.length; i++) {
				if (this.packets[i] == null) {
					return false;
				}
			}
			
			RutpPacket first = this.packets[0];
			// Packet counts are checked on input, so the length test only guards the first packet.
			return packets.length == first.getPacketCount();
		}
		
		public byte[] toFrame() {
			int payload_len = 0;
			for (RutpPacket one : packets) {
				payload_len += one.getPayload().length;
			}
			
			byte[] frame = new byte[payload_len];
			int offset = 0;
			for (RutpPacket one : packets) {
				byte[] payload = one.getPayload();
				System.arraycopy(payload, 0, frame, offset, payload.length);
				offset += payload.length;
			}
			
			return frame;
		}
		
		public void clear() {
			packets = null;
		}
		
		/**
		 * Returns false for another frame, a different count, or a duplicate packet number, so
		 * a duplicate starts a new frame in an empty cache, or evicts the oldest frame.
		 */
		public boolean input(RutpPacket packet) {
			int index = packet.getPacketNo() - 1;
			
			if (packets == null) {
				packets = new RutpPacket[packet.getPacketCount()];
				packets[index] = packet;
				FrameNo = packet.getFrameNo();
				return true;
			}
			
			if (FrameNo != packet.getFrameNo()) {
				return false;
			}
			
			if (packets.length != packet.getPacketCount()) {
				return false;
			}
			
			if (packets[index] != null) {
				return false;
			}
			
			packets[index] = packet;
			
			return true;
		}
	}

}
