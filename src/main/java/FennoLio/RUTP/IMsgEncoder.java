package FennoLio.RUTP;

/**
 * Splits one message into packets.
 */
public interface IMsgEncoder {
	/**
	 * Only buffer[offset, offset + count) is encoded, and one message may come back as several
	 * packets.
	 */
	RutpPacket[] encode(byte[] buffer, int offset, int count);
}
