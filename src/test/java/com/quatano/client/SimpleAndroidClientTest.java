package com.quatano.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import FennoLio.Phone.Common.LoginRespMsg;

import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.quatano.player.StreamTypez;
import com.quatano.player.UniversalDataProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.monitor.MonitorServer;

/** The session client and the MJPEG player against the monitoring stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SimpleAndroidClientTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MonitorServer server;
	private final BlockingQueue<Object> events = new ArrayBlockingQueue<>(100);

	private SimpleAndroidClient connect(File cameras, String password) throws Exception {
		server = new MonitorServer("admin", "secret", cameras);
		server.start(0, 0);
		SimpleAndroidClient client = new SimpleAndroidClient(RuntimeEnvironment.getApplication());
		client.addStatusListener((type, param) -> events.add(param == null ? type : param));
		assertTrue(client.open(System.getProperty("qinghai.host"), server.getSessionPort()));
		assertTrue(client.login("admin", password, false));
		return client;
	}

	private LoginRespMsg loginAnswer() throws InterruptedException {
		Object e;
		while ((e = events.poll(10, TimeUnit.SECONDS)) != null) {
			if (e instanceof LoginRespMsg) {
				return (LoginRespMsg) e;
			}
		}
		throw new AssertionError("no login answer");
	}

	@After
	public void tearDown() throws Exception {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void logsInAndPlaysACameraFrameByFrame() throws Exception {
		SimpleAndroidClient client = connect(new File("stubs/monitor/cameras"), "secret");
		assertEquals(StatusTypez.Connected, events.poll(10, TimeUnit.SECONDS));
		assertTrue(loginAnswer().isSuccess());

		BlockingQueue<Bitmap> frames = new ArrayBlockingQueue<>(100);
		UniversalDataProvider provider = new UniversalDataProvider(client);
		provider.setVideoListener((bitmap, width, height) -> frames.offer(bitmap));
		assertTrue(provider.start("cam-1", 0, 0, StreamTypez.Auto));
		for (int i = 0; i < 2; i++) {
			Bitmap frame = frames.poll(10, TimeUnit.SECONDS);
			assertEquals(320, frame.getWidth());
			assertEquals(240, frame.getHeight());
		}
		provider.stop();
		client.close();
	}

	@Test
	public void wrongPasswordIsRefusedAndClosedPortFailsToOpen() throws Exception {
		SimpleAndroidClient client = connect(new File("stubs/monitor/cameras"), "wrong");
		assertFalse(loginAnswer().isSuccess());
		client.close();

		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertFalse(new SimpleAndroidClient(RuntimeEnvironment.getApplication()).open(System.getProperty("qinghai.host"), closed));
	}

	@Test
	public void aMessageLargerThanOnePacketCrossesWhole() throws Exception {
		File cameras = tmp.newFolder();
		for (int i = 0; i < 60; i++) {
			File dir = new File(cameras, String.format("camera-with-a-rather-long-id-%03d", i));
			dir.mkdir();
			Files.write(new File(dir, "1.jpg").toPath(), new byte[] { 1 });
		}
		SimpleAndroidClient client = connect(cameras, "secret");
		LoginRespMsg answer = loginAnswer();
		assertTrue(answer.toArray().length > 1440);
		assertEquals(60, answer.getRoot().size());
		assertEquals("camera-with-a-rather-long-id-059", answer.getRoot().get(59).getId());
		client.close();
	}
}
