package FennoLio.RUTP;

import java.io.IOException;
import java.net.SocketException;

public interface IRutpClient {
	void send(byte[] msg) throws IOException, SocketException;
}
