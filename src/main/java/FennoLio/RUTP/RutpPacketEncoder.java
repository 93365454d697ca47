/*
 * Serializes one RutpPacket into the header layout RutpPacketDecoder reads: prefix, frame number,
 * packet number, count and payload length, all little-endian, followed by the payload. A null
 * payload is written with length 0.
 */
package FennoLio.RUTP;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RutpPacketEncoder {
			
	public byte[] encode(RutpPacket packet) {
		
		int payloadLength = 0;
		byte[] payload = packet.getPayload();
		if (payload != null) {
			payloadLength = payload.length;
		}
		
		ByteBuffer buf = ByteBuffer.allocate(14 + payloadLength);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		
		buf.put(RutpSettings.Prefix);
		buf.putInt(packet.getFrameNo());
		buf.putShort(packet.getPacketNo());
		buf.putShort(packet.getPacketCount());
		buf.putShort((short)payloadLength);
		
		if (payloadLength > 0) {
			buf.put(payload);
		}
						
		return buf.array();
	}

}
