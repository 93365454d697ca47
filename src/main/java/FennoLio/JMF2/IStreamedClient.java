package FennoLio.JMF2;

/**
 * A message link over a byte stream.
 */
public interface IStreamedClient extends IMsgClient {
	boolean open(String ip, int port, int connTimeout, int socketTimeout);

	void send(IMsg msg);

	void dispose();

	void addMsgListener(IMsgListener listener);

	void removeMsgListener(IMsgListener listener);
}
