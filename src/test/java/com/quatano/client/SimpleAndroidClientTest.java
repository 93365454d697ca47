/*
 * Exercises the session client, message codecs, packet reassembly and datagram servers against an
 * in-process MonitorServer. connect() starts the server with 0 for both ports, reads the session
 * port back, opens a SimpleAndroidClient to it and logs in. Every status callback lands in the
 * events queue, as its param when one is given and as the status type otherwise, so loginAnswer()
 * can skip any earlier events. The tests then play frames through UniversalDataProvider, send
 * wrong passwords and open a closed port, round-trip codecs, reassemble interleaved packets, watch
 * status queries through a proxied link, restart servers after a failed bind and restart a direct
 * MtsDataProvider; tearDown stops any server that was started.
 */
package com.quatano.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IStreamedClient;
import FennoLio.JMF2.KeepAliveRet;
import FennoLio.JMF2.MsgUtil;
import FennoLio.Phone.Common.LoginRespMsg;
import FennoLio.Phone.Common.QueryDeviceStatusReqMsg;
import FennoLio.RUTP.IRutpServer;
import FennoLio.RUTP.OioRutpServer;
import FennoLio.RUTP.RutpPacket;
import FennoLio.RUTP.RutpPacketEncoder;
import FennoLio.RUTP.SimpleMsgDecoder;
import FennoLio.RUTP.NIO.NioRutpServer;

import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.quatano.player.MtsDataProvider;
import com.quatano.player.StreamType;
import com.quatano.player.UniversalDataProvider;
import com.quatano.utils.MediaDecoder;
import com.quatano.utils.TimeoutChecker;
import com.quatano.utils.media.MediaPacket;
import com.quatano.utils.media.PacketType;
import com.quatano.utils.message.OptionalTextMsg;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.monitor.MonitorServer;

/** The session client and the MJPEG player against the monitoring stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SimpleAndroidClientTest {
	/**
	 * Gives each test a fresh folder, deleted afterwards, for generated camera directories.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MonitorServer server;
	/**
	 * With a capacity of 100, add() throws once the queue is full, so a test must poll its events
	 * rather than let them pile up.
	 */
	private final BlockingQueue<Object> events = new ArrayBlockingQueue<>(100);

	private SimpleAndroidClient connect(File cameras, String password) throws Exception {
		// The server accepts admin with secret and lists one camera per subfolder of cameras, as
		// the test with 60 folders checks.
		server = new MonitorServer("admin", "secret", cameras);
		server.start(0, 0);
		SimpleAndroidClient client = new SimpleAndroidClient(RuntimeEnvironment.getApplication());
		client.addStatusListener((type, param) -> events.add(param == null ? type : param));
		assertTrue(client.open(System.getProperty("qinghai.host"), server.getSessionPort()));
		// A true result only means the request was sent; the outcome arrives later as a
		// LoginRespMsg event, which is why a wrong password still passes this line.
		assertTrue(client.login("admin", password, false));
		return client;
	}

	private LoginRespMsg loginAnswer() throws InterruptedException {
		Object e;
		// Each poll waits up to 10 s; a null result ends the loop and the test fails.
		while ((e = events.poll(10, TimeUnit.SECONDS)) != null) {
			if (e instanceof LoginRespMsg) {
				return (LoginRespMsg) e;
			}
		}
		throw new AssertionError("no login answer");
	}

	@After
	public void tearDown() throws Exception {
		// The field stays null when a test never reaches connect().
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void logsInAndPlaysACameraFrameByFrame() throws Exception {
		SimpleAndroidClient client = connect(new File("stubs/monitor/cameras"), "secret");
		// The first event must be the connection itself, delivered as the bare status type because
		// it carries no param.
		assertEquals(StatusType.Connected, events.poll(10, TimeUnit.SECONDS));
		assertTrue(loginAnswer().isSuccess());

		BlockingQueue<Bitmap> frames = new ArrayBlockingQueue<>(100);
		UniversalDataProvider provider = new UniversalDataProvider(client);
		provider.setVideoListener((bitmap, width, height) -> frames.offer(bitmap));
		// Each decoded bitmap is offered to frames; a 10 s poll that gets nothing returns null,
		// and getWidth then fails the test.
		assertTrue(provider.start("cam-1", 0, 0, StreamType.Auto));
		for (int i = 0; i < 2; i++) {
			Bitmap frame = frames.poll(10, TimeUnit.SECONDS);
			assertEquals(320, frame.getWidth());
			assertEquals(240, frame.getHeight());
		}
		// The provider is stopped before the client closes, since the provider was built on that
		// client.
		provider.stop();
		client.close();
	}

	@Test
	public void wrongPasswordIsRefusedAndClosedPortFailsToOpen() throws Exception {
		SimpleAndroidClient client = connect(new File("stubs/monitor/cameras"), "wrong");
		assertFalse(loginAnswer().isSuccess());
		client.close();

		int closed;
		// Binding to port 0 and then closing yields a port that has no listener, so open must
		// return false.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertFalse(new SimpleAndroidClient(RuntimeEnvironment.getApplication()).open(System.getProperty("qinghai.host"), closed));
	}

	@Test
	public void aMessageLargerThanOnePacketCrossesWhole() throws Exception {
		File cameras = tmp.newFolder();
		for (int i = 0; i < 60; i++) {
			// Each id is 32 characters long and each folder holds a one-byte 1.jpg; sixty of them
			// push the login answer past 1440 bytes.
			File dir = new File(cameras, String.format("camera-with-a-rather-long-id-%03d", i));
			dir.mkdir();
			Files.write(new File(dir, "1.jpg").toPath(), new byte[] { 1 });
		}
		SimpleAndroidClient client = connect(cameras, "secret");
		LoginRespMsg answer = loginAnswer();
		// 1440 is the packet size the datagram test passes to RutpPacket.split, so this answer
		// spans several packets that must be rejoined whole.
		assertTrue(answer.toArray().length > 1440);
		assertEquals(60, answer.getRoot().size());
		assertEquals("camera-with-a-rather-long-id-059", answer.getRoot().get(59).getId());
		client.close();
	}

	/** One-byte lengths run to 255; a message sits inside a larger buffer; a refusal built without a version still reads. */
	@Test
	public void codecsReadWhatTheirWritersWrite() throws Exception {
		// 200 characters fit an unsigned length byte but would be negative as a signed one, which
		// covers the doc comment's range of up to 255.
		String text = new String(new char[200]).replace('\0', 'x');
		ByteBuffer b = ByteBuffer.allocate(500);
		MsgUtil.WriteStrToBuffer(b, text, false);
		MsgUtil.WriteBytesToBuffer(b, new byte[200], false);
		MsgUtil.WriteStrToBuffer(b, "next", false);
		// flip() sets the limit to the written end and moves the position back to 0, so the reads
		// start at the first string.
		b.flip();
		assertEquals(text, MsgUtil.ReadStrFromBuffer(b, false));
		assertEquals(200, MsgUtil.ReadBytesFromBuffer(b, false).length);
		assertEquals("next", MsgUtil.ReadStrFromBuffer(b, false));

		KeepAliveRet keepAlive = new KeepAliveRet(), keepAliveRead = new KeepAliveRet();
		keepAlive.MsgId = text;
		keepAlive.Time = "t";
		assertTrue(keepAliveRead.read(ByteBuffer.wrap(keepAlive.toArray())));
		assertEquals(text, keepAliveRead.MsgId);
		OptionalTextMsg answer = new OptionalTextMsg(), answerRead = new OptionalTextMsg();
		answer.name = "cam";
		answer.label = text; // a long stream url
		assertTrue(answerRead.read(ByteBuffer.wrap(answer.toArray())));
		assertEquals(text, answerRead.label);

		// A default LoginRespMsg is written, placed behind three leading bytes, and read from
		// offset 3 with its own length, so the reader must respect both offset and length.
		byte[] refusal = new LoginRespMsg().toArray();
		byte[] framed = new byte[refusal.length + 3];
		System.arraycopy(refusal, 0, framed, 3, refusal.length);
		IMsg read = new SessionMsgBuilder().read(framed, 3, refusal.length);
		assertTrue(read instanceof LoginRespMsg);
		assertFalse(((LoginRespMsg) read).isSuccess());
	}

	private static byte[] mediaPacket(int sequence, int no, int total, int size, String payload) {
		// After MAGIC the header holds 21 little-endian bytes: type 1, sequence 4, packet number
		// 2, packet count 2, an 8-byte zero and the 4-byte size, followed by the payload.
		ByteBuffer b = ByteBuffer.allocate(25 + payload.length()).order(ByteOrder.LITTLE_ENDIAN);
		b.put(MediaPacket.MAGIC).put((byte) PacketType.VIDEO_IFRAME.getCode()).putInt(sequence);
		return b.putShort((short) no).putShort((short) total).putLong(0).putInt(size).put(payload.getBytes()).array();
	}

	/** Two frames of two packets each, interleaved, arrive whole and exact; a header with a size over 2 GB is skipped. */
	@Test
	public void framesOfSeveralPacketsArriveWholeWhenInterleaved() throws Exception {
		List<String> frames = new ArrayList<>();
		MediaDecoder media = new MediaDecoder((type, frame, offset, len, sn) -> frames.add(new String(frame, offset, len)));
		// A text header goes in before any media packet.
		media.decode("dt=1&vc=H264".getBytes());
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// A size of -1 read as an unsigned 32-bit value is 4294967295, over 2 GB, so this header
		// is skipped and produces no frame.
		stream.write(mediaPacket(9, 1, 1, -1, ""));
		// Sequence 1 carries a then b and sequence 2 carries c then d, interleaved, so each frame
		// must be assembled from its own packets.
		stream.write(mediaPacket(1, 1, 2, 1, "a"));
		stream.write(mediaPacket(2, 1, 2, 1, "c"));
		stream.write(mediaPacket(1, 2, 2, 1, "b"));
		stream.write(mediaPacket(2, 2, 2, 1, "d"));
		media.decode(stream.toByteArray());
		assertEquals(Arrays.asList("ab", "cd"), frames);

		List<String> msgs = new ArrayList<>();
		SimpleMsgDecoder session = new SimpleMsgDecoder((data, offset, len) -> msgs.add(new String(data, offset, len)));
		// A packet size of 1 splits each two-byte message into two one-byte packets.
		RutpPacket[] one = RutpPacket.split(1, "ab".getBytes(), 1), two = RutpPacket.split(2, "cd".getBytes(), 1);
		for (RutpPacket p : new RutpPacket[] { one[0], two[0], one[1], two[1] }) {
			session.input(p);
		}
		assertEquals(Arrays.asList("ab", "cd"), msgs);
	}

	/** A status round sends its last id; a timed-out link counts as disconnected; a timed run waits its whole time. */
	@Test
	public void statusRoundsSendEveryIdAndTimeoutsHoldTheirTime() throws Exception {
		SimpleAndroidClient client = connect(new File("stubs/monitor/cameras"), "secret");
		assertTrue(loginAnswer().isSuccess());
		BlockingQueue<QueryDeviceStatusReqMsg> queries = new ArrayBlockingQueue<>(10);
		// Reflection swaps the private streamClient for a proxy that records each
		// QueryDeviceStatusReqMsg passed as a first argument and forwards every call to the real
		// link.
		Field f = SimpleAndroidClient.class.getDeclaredField("streamClient");
		f.setAccessible(true);
		IStreamedClient link = (IStreamedClient) f.get(client);
		f.set(client, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IStreamedClient.class }, (p, m, a) -> {
			if (a != null && a[0] instanceof QueryDeviceStatusReqMsg) {
				queries.add((QueryDeviceStatusReqMsg) a[0]);
			}
			return m.invoke(link, a);
		}));
		client.addDeviceIds(Arrays.asList("cam-1"));
		// A status round has up to 15 s to arrive; a null poll fails on getNodes.
		assertEquals("cam-1", queries.poll(15, TimeUnit.SECONDS).getNodes().get(0).getId());
		client.close();

		SimpleAndroidClient timedOut = new SimpleAndroidClient(RuntimeEnvironment.getApplication());
		// A timeout on a client that was never opened marks it disconnected, so login must return
		// false.
		timedOut.onTimeout(null);
		assertFalse(timedOut.login("admin", "secret", false));

		CountDownLatch over = new CountDownLatch(1);
		long start = System.currentTimeMillis();
		// Either callback counts down; the 850 ms bound checks that the run lasted near its 1000
		// ms before it ended.
		new TimeoutChecker(0, null).Run2(over::countDown, over::countDown, new AtomicBoolean(), 1000);
		assertTrue(over.await(5, TimeUnit.SECONDS));
		assertTrue(System.currentTimeMillis() - start >= 850);
	}

	/** A datagram server whose port was taken starts once the port is free, and then receives. */
	@Test
	public void rutpServersStartAgainAfterAFailedStart() throws Exception {
		BlockingQueue<String> got = new ArrayBlockingQueue<>(10);
		// Splitting "hi" with a 1440-byte size gives a single packet, encoded here as one
		// datagram.
		byte[] datagram = new RutpPacketEncoder().encode(RutpPacket.split(1, "hi".getBytes(), 1440)[0]);
		// The first pass tests NioRutpServer and the second OioRutpServer, each on a port that is
		// taken when it first starts.
		for (int i = 0; i < 2; i++) {
			DatagramSocket taken = new DatagramSocket(0);
			int port = taken.getLocalPort();
			IRutpServer server = i == 0 ? new NioRutpServer((d, o, l) -> got.add(new String(d, o, l)), port)
					: new OioRutpServer((d, o, l) -> got.add(new String(d, o, l)), port);
			try {
				server.start();
				throw new AssertionError("started on a taken port");
			} catch (IOException expected) {
				// Only after the failed start is the port freed, and the same server instance is
				// then started again.
				taken.close();
			}
			server.start();
			try (DatagramSocket sender = new DatagramSocket()) {
				sender.send(new DatagramPacket(datagram, datagram.length, InetAddress.getByName(System.getProperty("qinghai.host")), port));
			}
			assertEquals("hi", got.poll(5, TimeUnit.SECONDS));
			server.stop();
		}
	}

	/** A direct stream refused by its server is released on stop, and the provider plays again. */
	@Test
	public void directStreamStopsAfterARefusalAndStartsAgain() throws Exception {
		// The media socket listens on loopback with a backlog of 5 and takes the provider's TCP
		// link.
		try (ServerSocket media = new ServerSocket(0, 5, MonitorServer.loopback())) {
			MtsDataProvider provider = new MtsDataProvider();
			// The url has the form host:port:id.
			String url = System.getProperty("qinghai.host") + ":" + media.getLocalPort() + ":cam";
			assertTrue(provider.start(url, 0, 0, StreamType.Auto));
			try (Socket link = media.accept()) {
				// An OptionalTextMsg without a label is the refusal, after which stop must close
				// the link.
				provider.onGotMsg(null, new OptionalTextMsg()); // the answer without a stream url
				provider.stop();
				link.setSoTimeout(5000);
				// Reading until -1 drains the request and then sees the close; the 5 s socket
				// timeout makes a link that never closes throw instead of hanging.
				while (link.getInputStream().read() >= 0) {
					// the request, then the end of the link
				}
			}
			assertTrue(provider.start(url, 0, 0, StreamType.Auto));
			try (Socket link = media.accept()) {
				OptionalTextMsg playing = new OptionalTextMsg();
				playing.label = "cam";
				// The label cam marks the stream as accepted, and a one-byte I-frame goes in;
				// after 300 ms a thread named MtsPlayerDecodeThread must be running.
				provider.onGotMsg(null, playing);
				provider.onMedia(PacketType.VIDEO_IFRAME, new byte[] { 1 }, 0, 1, 0);
				Thread.sleep(300);
				assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "MtsPlayerDecodeThread".equals(t.getName())));
				provider.stop();
			}
		}
	}
}
