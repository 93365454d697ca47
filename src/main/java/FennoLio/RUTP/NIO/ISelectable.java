package FennoLio.RUTP.NIO;

import java.nio.channels.DatagramChannel;

public interface ISelectable {
	DatagramChannel getChannel();

	void onData(byte[] bytes, int position, int length);

	boolean isAlive();
}
