package stubs.monitor;

import FennoLio.JMF2.IMsg;
import FennoLio.Phone.Common.GetChildsReqMsg;
import FennoLio.Phone.Common.GetChildsRespMsg;
import FennoLio.Phone.Common.KeepAliveMsg;
import FennoLio.Phone.Common.LoginReqMsg;
import FennoLio.Phone.Common.LoginRespMsg;
import FennoLio.Phone.Common.Node;
import FennoLio.Phone.Common.NodeType;
import FennoLio.Phone.Common.PlayReqMsg;
import FennoLio.Phone.Common.PlayRespMsg;
import FennoLio.Phone.Common.PtzMsg;
import FennoLio.Phone.Common.VersionConfig;
import FennoLio.RUTP.IMsgListener;
import FennoLio.RUTP.RutpPacket;
import FennoLio.RUTP.RutpPacketDecoder;
import FennoLio.RUTP.RutpPacketEncoder;
import FennoLio.RUTP.SimpleMsgDecoder;
import FennoLio.RUTP.SimpleMsgEncoder;

import com.quatano.client.SessionMsgBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the camera monitoring server (stubs/): the session link over RUTP on TCP, built on
 * the app's own codec classes, and the MJPEG frame stream over HTTP. It accepts the one account it
 * is started with, answers PlayReq with a play id and "httpPort/path", streams the image files of
 * that camera frame after frame, answers GetChilds with its cameras and records PTZ commands; a
 * successful login's answer announces the version it is given (field version).
 * Cameras are the folders of its cameras directory: each folder's name is the camera id, its
 * files (in name order) the frames. It listens on this machine only: on the loopback address the
 * qinghai.host setting names.
 */
public class MonitorServer {
	final String account, password;
	final Map<String, List<byte[]>> cameras = new TreeMap<>();
	final Map<String, String> plays = new ConcurrentHashMap<>();
	public final List<String> ptzCommands = new ArrayList<>();
	/** The version announcement that each successful login answer carries (a test may set another). */
	public volatile VersionConfig version = new VersionConfig("", "", "1.0");
	private ServerSocket sessionSocket;
	private HttpServer http;
	private final List<Socket> links = new ArrayList<>();

	public MonitorServer(String account, String password, File camerasDir) throws IOException {
		this.account = account;
		this.password = password;
		File[] dirs = camerasDir.listFiles(File::isDirectory);
		for (File dir : dirs == null ? new File[0] : dirs) {
			File[] files = dir.listFiles(File::isFile);
			Arrays.sort(files);
			List<byte[]> frames = new ArrayList<>();
			for (File f : files) {
				frames.add(Files.readAllBytes(f.toPath()));
			}
			cameras.put(dir.getName(), frames);
		}
	}

	/** Starts both ports on the loopback address; 0 picks free ones. */
	public void start(int sessionPort, int httpPort) throws IOException {
		InetAddress local = loopback();
		http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
		http.createContext("/play/", this::stream);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> daemon(r)));
		http.start();
		sessionSocket = new ServerSocket(sessionPort, 50, local);
		daemon(() -> {
			while (!sessionSocket.isClosed()) {
				try {
					Socket s = sessionSocket.accept();
					synchronized (links) {
						links.add(s);
					}
					daemon(() -> serve(s)).start();
				} catch (IOException e) {
					return;
				}
			}
		}).start();
	}

	/** The loopback address the qinghai.host setting names (127.0.0.1 by default); never another. */
	public static InetAddress loopback() throws IOException {
		InetAddress a = InetAddress.getByName(System.getProperty("qinghai.host", "127.0.0.1"));
		return a.isLoopbackAddress() ? a : InetAddress.getLoopbackAddress();
	}

	public int getSessionPort() {
		return sessionSocket.getLocalPort();
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	/** Drops every open session link, as a server restart would. */
	public void dropLinks() throws IOException {
		synchronized (links) {
			for (Socket s : links) {
				s.close();
			}
			links.clear();
		}
	}

	public void stop() throws IOException {
		sessionSocket.close();
		dropLinks();
		http.stop(0);
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	}

	private void serve(Socket socket) {
		SessionMsgBuilder builder = new SessionMsgBuilder();
		SimpleMsgEncoder msgEncoder = new SimpleMsgEncoder(1440);
		RutpPacketEncoder packetEncoder = new RutpPacketEncoder();
		try (Socket s = socket) {
			OutputStream out = s.getOutputStream();
			IMsgListener onMsg = (data, offset, len) -> {
				IMsg reply = answer(builder.read(data, offset, len));
				if (reply == null) {
					return;
				}
				byte[] bytes = reply.toArray();
				try {
					synchronized (out) {
						for (RutpPacket p : msgEncoder.encode(bytes, 0, bytes.length)) {
							out.write(packetEncoder.encode(p));
						}
						out.flush();
					}
				} catch (IOException e) {
					closeQuietly(s);
				}
			};
			SimpleMsgDecoder msgDecoder = new SimpleMsgDecoder(onMsg);
			RutpPacketDecoder packetDecoder = new RutpPacketDecoder(msgDecoder::input, 128 * 1024);
			InputStream in = s.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				packetDecoder.input(buf, 0, n);
			}
		} catch (IOException e) {
			// the link is gone
		}
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** The answer to one client message, or null for none. */
	IMsg answer(IMsg msg) {
		if (msg instanceof LoginReqMsg) {
			LoginReqMsg req = (LoginReqMsg) msg;
			boolean ok = account.equals(req.getAccount()) && password.equals(req.getPwd());
			return new LoginRespMsg(ok, ok ? nodes() : null, ok ? UUID.randomUUID().toString() : "",
					"monitor", ok ? account : "", version);
		}
		if (msg instanceof KeepAliveMsg) {
			return new KeepAliveMsg(((KeepAliveMsg) msg).getSessionId());
		}
		if (msg instanceof PlayReqMsg) {
			String deviceId = ((PlayReqMsg) msg).getDeviceId();
			if (!cameras.containsKey(deviceId) || cameras.get(deviceId).isEmpty()) {
				return new PlayRespMsg(deviceId, "", "");
			}
			String playId = UUID.randomUUID().toString().substring(0, 8);
			plays.put(playId, deviceId);
			return new PlayRespMsg(deviceId, playId, getHttpPort() + "/play/" + playId);
		}
		if (msg instanceof PtzMsg) {
			PtzMsg ptz = (PtzMsg) msg;
			synchronized (ptzCommands) {
				ptzCommands.add(ptz.getPlayId() + " " + ptz.getCmd());
			}
			return null;
		}
		if (msg instanceof GetChildsReqMsg) {
			return new GetChildsRespMsg(nodes());
		}
		return null;
	}

	private List<Node> nodes() {
		List<Node> nodes = new ArrayList<>();
		for (String id : cameras.keySet()) {
			nodes.add(new Node(id, "", id, NodeType.Camera, "", true, true));
		}
		return nodes;
	}

	/** The frames of the played camera, each as a 58-byte header, the image and CR LF. */
	private void stream(HttpExchange ex) throws IOException {
		String playId = ex.getRequestURI().getPath().substring("/play/".length());
		List<byte[]> frames = cameras.get(plays.get(playId));
		if (frames == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().add("Content-Type", "multipart/x-mixed-replace");
		ex.sendResponseHeaders(200, 0);
		try (OutputStream out = ex.getResponseBody()) {
			for (int i = 0; plays.containsKey(playId); i = (i + 1) % frames.size()) {
				byte[] image = frames.get(i);
				String head = String.format("Content-Type: image/jpeg\r\nContent-Length: %012d\r\n\r\n", image.length);
				out.write(head.getBytes(StandardCharsets.US_ASCII));
				out.write(image);
				out.write(new byte[] { '\r', '\n' });
				out.flush();
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
			// the player went away
		}
	}
}
