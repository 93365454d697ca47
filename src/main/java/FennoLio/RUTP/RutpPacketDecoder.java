/*
 * Rebuilds RutpPackets from a byte stream that may hold partial, joined or corrupt packets. input
 * appends to a FastBuffer, then tryMatch scans for the prefix and copies a 14-byte header into
 * headers. tryPacket then either consumes a whole packet and reports it to the listener, rejects
 * it so one byte is skipped, or waits for more bytes. Unconsumed bytes stay buffered across input
 * calls.
 */
package FennoLio.RUTP;

import android.util.Log;

public class RutpPacketDecoder {
	
	private static enum MatchState {
		True, False, More,
	}
	
	private final FastBuffer buffer;
	private final int capacity;
	private final IPacketListener listener;
	private final byte[] headers = new byte[14];
	
	public RutpPacketDecoder(IPacketListener listener, int max_exception_bytes) {
		this.listener = listener;
		this.capacity = max_exception_bytes;
		buffer = new FastBuffer(max_exception_bytes);
	}
	
	public RutpPacketDecoder(IPacketListener listener) {
		this(listener, 1024 * 256);
	}
	
	public void input(byte[] data) {
		makeRoom(data.length);
		buffer.addRange(data);
		tryMatch();
	}
	
	public void input(byte[] data, int offset, int count) {
		makeRoom(count);
		buffer.addRange(data, offset, count);
		tryMatch();
	}
	
	/**
	 * If leftover bytes plus the new chunk would exceed capacity, the leftover partial packet is
	 * thrown away so the new chunk can be stored.
	 */
	private void makeRoom(int count) {
		if (buffer.size() > 0 && buffer.size() + count > capacity) {
			Log.d("RutpPacketDecoder.input", "drop incomplete bytes");
			buffer.poll(buffer.size());
		}
	}
	
	private void tryMatch() {
		while (true) {
			
			//find prefix: 1st byte
			while (buffer.size() > 0 && buffer.peek() != RutpSettings.Prefix[0]) {
				buffer.poll();
			}
			
			// A full header is needed before the prefix and length fields can be checked; the
			// bytes stay buffered for the next input.
			if (buffer.size() < headers.length) {
				return;
			}
						
			//find prefix: 2nd +  bytes
			buffer.peek(headers);
			boolean found = true;
			
			for (int i = 1; i < RutpSettings.Prefix.length; i++) {
				if (headers[i] != RutpSettings.Prefix[i]) {
					// Dropping one byte, not the whole header, lets a real prefix that starts
					// inside these bytes still be found.
					buffer.poll();
					found = false;
					break;
				}
			}
			
			if (!found) {
				continue;
			}
			
			//found a RTPpacket, try to parse it 
			MatchState mz = tryPacket();
			
			//match the full RutpPacket
			if (mz == MatchState.True) {
				continue;
			}
			
			//not match the RutpPacket
			if (mz == MatchState.False) {
				Log.d("RutpPacketDecoder.tryMatch, %s", mz.toString());
				buffer.poll();
				continue;
			}
			
			//need to wait for the future byte stream
			return;
		}
	}
	
	/**
	 * Fields follow the prefix in little-endian order: frame number 4 bytes, then packet number,
	 * count and payload length at 2 bytes each. More is returned without consuming anything, so
	 * the same header is parsed again once the payload arrives.
	 */
	private MatchState tryPacket() {
		int offset = RutpSettings.Prefix.length;
		
		//frame_no: 4 bytes, int
		int frame_no = getInt(offset);
		offset += 4;
		//packet_no: 2 bytes, ushort
		int packet_no = getUShort(offset);
		offset += 2;
		//packet_total: 2 bytes, ushort
		int packet_total = getUShort(offset);
		offset += 2;
		if (packet_no >  packet_total) {
			Log.d("RutpPacketDecoder.tryPacket, packet_no > packet_total", "");
			return MatchState.False;
		}
		//payload_length: 2 bytes, ushort
		int payload_length = getUShort(offset);
		
		int restBytes = headers.length + payload_length;
		if (buffer.size() < restBytes) {
			return MatchState.More; //need to wait for payload...
		}
		
		// try to parse a Packet
		buffer.poll(headers.length);
				
		RutpPacket packet = new RutpPacket();
		packet.setFrameNo(frame_no);
		packet.setPacketNo((short)packet_no);
		packet.setPacketCount((short)packet_total);
		byte[] packetPayload = buffer.poll(payload_length);
		packet.setPayload(packetPayload);
		
		if (listener != null) {
			listener.onPacket(packet);
		}
		
		return MatchState.True;
	}
	
	private int getInt(int offset) {
		return 
				(headers[offset + 3] & 0xff) << 24 |
				(headers[offset + 2] & 0xff) << 16 | 
				(headers[offset + 1] & 0xff) << 8 |
				(headers[offset] & 0xff);
	}
	
	private int getUShort(int offset) {
		return  
				(headers[offset + 1] & 0xff) << 8 |
				(headers[offset] & 0xff);
	}
	
}
