package FennoLio.RUTP;

/**
 * Settings shared by both ends of a RUTP link.
 */
public class RutpSettings {
	/** The 4 bytes that open every packet header. */
	public static byte[] Prefix = { 'R', 'U', 'T', 'P' };
}
