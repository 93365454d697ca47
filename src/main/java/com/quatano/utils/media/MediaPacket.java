package com.quatano.utils.media;

/**
 * One packet of the StdMedia stream.
 */
public class MediaPacket {
	/** The 4 bytes that open every packet header. */
	public static byte[] MAGIC = { 'M', 'D', 'P', 'K' };

	public long timestamp;
	public PacketType type;
	public int sequence;
	/**
	 * packetNo and packetTotal are signed shorts, so a frame can have at most 32767 packets.
	 */
	public short packetNo;
	public short packetTotal;
	public byte[] payload;
}
