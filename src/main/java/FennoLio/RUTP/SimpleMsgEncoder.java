/*
 * Splits a message into RutpPackets for sending, the same way as RutpPacket.split, but takes each
 * frame number from a shared counter.
 */
package FennoLio.RUTP;

import java.util.concurrent.atomic.AtomicInteger;

public class SimpleMsgEncoder implements IMsgEncoder {

	private final AtomicInteger no = new AtomicInteger(0);
	private final int MaxPacketPayloadLength;
	
	public SimpleMsgEncoder(int MaxPacketPayloadLength) {
		this.MaxPacketPayloadLength = MaxPacketPayloadLength;
	}
	
	@Override
	public RutpPacket[] encode(byte[] buffer, int offset, int count) {
		
		int packetCount = count / MaxPacketPayloadLength;
		if (count % MaxPacketPayloadLength > 0) {
			packetCount++;
		}
		
		// incrementAndGet makes the first frame 1 and gives each call its own number even across
		// threads, which lets the receiver keep packets of different messages apart.
		int frameNo = this.no.incrementAndGet();
		RutpPacket[] packets = new RutpPacket[packetCount];
		for (int i = 0; i < packets.length; i++) {
			
			RutpPacket item = new RutpPacket();
			packets[i] = item;
			item.setFrameNo(frameNo);
			item.setPacketNo((short)(i + 1));
			item.setPacketCount((short)packets.length);
			
			int segment_length = Math.min(count, MaxPacketPayloadLength);
			byte[] segment = new byte[segment_length];
			System.arraycopy(buffer, offset, segment, 0, segment_length);
			item.setPayload(segment);
									
			offset += segment_length;
			count -= segment_length;
		}
				
		return packets;
	}
	
}
