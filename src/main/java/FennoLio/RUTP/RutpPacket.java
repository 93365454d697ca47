/*
 * Value holder for one UDP piece of a frame: frame number, 1-based packet number, packet count and
 * payload. split cuts a byte range into such packets in order, each carrying at most
 * MaxPayloadLength bytes.
 */
package FennoLio.RUTP;

public class RutpPacket {
	
	private int frameNo;
	private short packetNo;
	private short packetCount;
	private byte[] payload;
	
	public int getFrameNo() {
		return this.frameNo;
	}
	public void setFrameNo(int value) {
		this.frameNo = value;
	}
	public short getPacketNo() {
		return this.packetNo;
	}
	public void setPacketNo(short value) {
		this.packetNo = value;
	}
	public short getPacketCount() {
		return this.packetCount;
	}
	public void setPacketCount(short value) {
		this.packetCount = value;
	}
	public byte[] getPayload() {
		return this.payload;
	}
	public void setPayload(byte[] value) {
		this.payload = value;
	}
	
	public static RutpPacket[] split(int frameNo, byte[] frame, int MaxPayloadLength) {
		return split(frameNo, frame, 0, frame.length, MaxPayloadLength);
	}
	
	public static RutpPacket[] split(int frameNo, byte[] buffer, int offset, int count, int MaxPayloadLength) {
		// Ceiling division: 2500 bytes at 1000 per packet gives 2, plus 1 for the remainder, so 3
		// packets of 1000, 1000 and 500 bytes; 0 bytes gives none.
		int packetCount = count / MaxPayloadLength;
		if (count % MaxPayloadLength > 0) {
			packetCount++;
		}
		RutpPacket[] packets = new RutpPacket[packetCount];
		for (int i = 0; i < packets.length; i++) {
			
			RutpPacket item = new RutpPacket();
			packets[i] = item;
			item.setFrameNo(frameNo);
			item.setPacketNo((short)(i + 1));
			item.setPacketCount((short)packets.length);
			
			// offset and count advance after each packet, so only the last one can be shorter than
			// the maximum.
			int segment_length = Math.min(count, MaxPayloadLength);
			byte[] segment = new byte[segment_length];
			System.arraycopy(buffer, offset, segment, 0, segment_length);
			item.setPayload(segment);
									
			offset += segment_length;
			count -= segment_length;
		}
				
		return packets;
	}	
	
}
