package FennoLio.JMF2;

public interface IMsgListener {
	void onGotMsg(IMsgClient client, IMsg msg);

	void onTimeout(IMsgClient client);

	void onClientOnline(IMsgClient client);

	void onClientOffline(IMsgClient client);
}
