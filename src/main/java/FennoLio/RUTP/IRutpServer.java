package FennoLio.RUTP;

import java.io.IOException;
import java.net.SocketException;

public interface IRutpServer {
	void start() throws SocketException, IOException;

	void stop();
}
