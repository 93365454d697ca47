package FennoLio.JMF2;

import java.nio.ByteBuffer;

/**
 * One message: its type byte first, then its fields.
 */
public interface IMsg {
	/**
	 * Returns a boolean, so callers must check it to see whether reading into this message
	 * succeeded.
	 */
	boolean read(ByteBuffer buf);

	byte[] toArray();
}
