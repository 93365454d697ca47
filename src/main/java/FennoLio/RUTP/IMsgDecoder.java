package FennoLio.RUTP;

/**
 * Joins received packets into messages.
 */
public interface IMsgDecoder {
	void input(RutpPacket packet);
}
