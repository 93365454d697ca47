package FennoLio.RUTP;

public interface IMsgListener {
	void onMsg(byte[] data, int offset, int len);
}
