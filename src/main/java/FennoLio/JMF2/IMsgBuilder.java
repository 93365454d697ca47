package FennoLio.JMF2;

/**
 * Turns a received frame into a message and gives the keep-alive message of a link.
 */
public interface IMsgBuilder {
	IMsg read(byte[] data, int offset, int len);

	IMsg getKeepAliveMsg();

	boolean isKeepAliveMsg(IMsg msg);

	void setSessionId(String sessionId);
}
