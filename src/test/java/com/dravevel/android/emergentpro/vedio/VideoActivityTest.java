package com.dravevel.android.emergentpro.vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import FennoLio.Phone.Common.PlayRespMsg;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.MainActivity;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.common.Global;
import com.dravevel.android.emergentpro.scenery.SceneryDetailActivity;
import com.quatano.player.PlayerStatus;
import com.quatano.player.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import z.com.basic.SpFile;

/** Live video from a scenic spot's camera grid (the home tab's carousel opens the spot) through the monitoring stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityTest {

	/** The home tab, logged in to the monitoring server; its carousel's page; that spot's detail with its camera grid. */
	static SceneryDetailActivity scenicDetail(int page) throws Exception {
		// The device launch goes to the tabs screen. The carousel needs the cached spots first.
		Intent tabs = AppStart.launch(AppStart.DEVICE);
		// the carousel shows the spots the splash screen cached: on a device its 3 s give the request time
		StandIns.idleUntil(() -> !SpFile.getString("indexScenicInfo").isEmpty());
		Activity home = Robolectric.buildActivity(TabMainActivity.class, tabs).setup().get().getCurrentActivity();
		// The tab's own login must be over before a test resets or relies on the flag.
		StandIns.idleUntil(() -> MainActivity.isLogin);
		ViewPager pager = home.findViewById(R.id.z_picsandcircle_vp);
		// With no smooth scroll, the page ends up laid out at page × width.
		pager.setCurrentItem(page, false);
		// A one-element array, because the lambda cannot assign a local.
		View[] shown = new View[1];
		StandIns.idleUntil(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				// Until layout the width is 0, and then page × 0 = 0 would match any child at left
				// 0.
				if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
					shown[0] = pager.getChildAt(i);
				}
			}
			return shown[0] != null;
		});
		shown[0].performClick();
		SceneryDetailActivity detail = Robolectric.buildActivity(SceneryDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		GridView grid = detail.findViewById(R.id.scenic_detail_mgv);
		StandIns.idleUntil(() -> grid.getChildCount() > 0);
		return detail;
	}

	/** Clicks the grid's camera with this label; returns the intent it starts. */
	static Intent click(Activity detail, String label) {
		return VedioListActivityTest.click(detail, detail.findViewById(R.id.scenic_detail_mgv), label);
	}

	private static void idleFor(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static int[] pixels(Bitmap b) {
		// One 320×240 frame, which is 76,800 pixels.
		int[] p = new int[320 * 240];
		b.getPixels(p, 0, 320, 0, 0, 320, 240);
		return p;
	}

	/** A frame the stand-in serves for cam-1. */
	private static int[] frame(String name) throws Exception {
		byte[] jpg = Files.readAllBytes(Paths.get("stubs/monitor/cameras/cam-1", name));
		return pixels(BitmapFactory.decodeByteArray(jpg, 0, jpg.length));
	}

	@Test
	public void logsInFirstShowsTheStandInsFramesInTheBoxAndStopsOnLeaving() throws Exception {
		SceneryDetailActivity detail = scenicDetail(0);
		// a camera of type "1" plays its stream URL in the URL player
		assertEquals("http://" + System.getProperty("qinghai.host") + "/files/live/taersi-park.mp4",
				click(detail, "游客中心停车场").getStringExtra("path"));
		// Forces the video screen to log in by itself. This is checked again once the frame shows.
		MainActivity.isLogin = false; // not logged in to the monitoring server, as after a refused or unanswered login
		Intent next = click(detail, "大金瓦殿");
		assertEquals("cam-1", next.getStringExtra("mediaUrl"));
		ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, next).setup();
		VideoActivity screen = c.get();
		assertEquals("大金瓦殿", screen.getTitle().toString());
		View loading = screen.findViewById(R.id.ll_loading);
		VideoView player = (VideoView) ((ViewGroup) screen.findViewById(R.id.ll)).getChildAt(0);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, player.getVisibility());

		// Each round advances the looper 100 ms until the player is shown and holds a frame.
		StandIns.idleUntil(() -> {
			idleFor(100);
			return player.getVisibility() == View.VISIBLE && player.getBitmap() != null;
		});
		assertTrue(MainActivity.isLogin);
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(320, player.getLayoutParams().width);
		assertEquals(240, player.getLayoutParams().height);
		Bitmap drawn = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		player.draw(new Canvas(drawn));
		int[] one = frame("1.jpg"), two = frame("2.jpg");
		assertTrue(Arrays.equals(one, pixels(drawn)) || Arrays.equals(two, pixels(drawn)));

		// In landscape the same activity instance must survive and resize the box to 470×320.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(screen.getResources().getConfiguration());
		assertSame(screen, c.get());
		assertEquals(470, player.getLayoutParams().width);
		assertEquals(320, player.getLayoutParams().height);
		drawn = Bitmap.createBitmap(470, 320, Bitmap.Config.ARGB_8888);
		player.draw(new Canvas(drawn)); // the frame's last pixel fills the box's corner
		// Index 320 × 240 − 1 = 76,799 is the frame's last pixel. (469, 319) is the box's
		// bottom-right corner.
		assertTrue(drawn.getPixel(469, 319) == one[320 * 240 - 1] || drawn.getPixel(469, 319) == two[320 * 240 - 1]);

		c.pause().stop().destroy();
		Bitmap last = player.getBitmap();
		// Real time lets the play thread run, and then looper time runs anything it posted. The
		// same bitmap means no frame arrived after destroy.
		Thread.sleep(500);
		idleFor(500);
		assertSame(last, player.getBitmap());
	}

	@Test
	public void anUnknownCameraIsRequestedAgainUntilTheScreenIsLeft() throws Exception {
		SceneryDetailActivity detail = scenicDetail(2);
		AtomicInteger refused = new AtomicInteger(); // the monitoring server's answers without a stream
		// Counts play answers with an empty play id, that is, refusals.
		Global.androidClient.addStatusListener((type, m) -> refused.addAndGet(m instanceof PlayRespMsg && ((PlayRespMsg) m).getPlayId().isEmpty() ? 1 : 0));
		ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, click(detail, "邦克楼")).setup();
		TextView msg = c.get().findViewById(R.id.tv_loadMsg);
		StandIns.idleUntil(() -> {
			idleFor(100);
			// At least three refusals shows the request really was repeated.
			return "请求播放出错，自动重连中...".contentEquals(msg.getText()) && refused.get() >= 3;
		});
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.ll_loading).getVisibility());

		c.pause().stop().destroy();
		// Let any request already under way finish before taking the count.
		Thread.sleep(500);
		int n = refused.get();
		Thread.sleep(1000);
		idleFor(1000);
		// No further refusal in a second, so leaving the screen stopped the retries.
		assertEquals(n, refused.get());
	}

	/** The play threads alive now: those running the screen's play call. */
	private static long playThreads() {
		// A thread counts when any frame of its stack is a run method of a VideoActivity inner
		// class.
		return Thread.getAllStackTraces().values().stream().filter(t -> Arrays.stream(t).anyMatch(
				f -> f.getClassName().startsWith(VideoActivity.class.getName() + "$") && f.getMethodName().equals("run"))).count();
	}

	@Test
	public void retriesAskedForWhileAPlayCallRunsStartNoSecondPlayThreadAndLeavingDropsThePendingMessages() throws Exception {
		// a direct stream the player cannot open, so its play thread fails and tries again
		Intent direct = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("isDirect", true).putExtra("mediaUrl", "cam-1");
		MessageQueue queue = Looper.getMainLooper().getQueue();
		// Holding the queue's lock blocks any other thread that posts to the main looper. The play
		// thread therefore stays inside its play call.
		synchronized (queue) { // a play thread waits at its next message to the screen
			ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, direct).setup();
			VideoActivity screen = c.get();
			// Three failure statuses, each asking for a retry while the first play call still
			// runs.
			screen.playerListener.onStatus(PlayerStatus.Timeout, null);
			screen.playerListener.onStatus(PlayerStatus.ReqFailed, null);
			screen.playerListener.onStatus(PlayerStatus.DisConnected, null);
			idleFor(100);
			Thread.sleep(500);
			assertEquals(1, playThreads());

			screen.playerListener.onStatus(PlayerStatus.ReqSuccessed, null);
			c.pause().stop().destroy();
			// Destroy must remove the delayed message even though the play thread could not post
			// yet.
			assertFalse(screen.handler.hasMessages(106)); // the loading view's delayed end
		}
		Thread.sleep(500);
		// Once the lock is released, the blocked thread ends and no new one starts.
		assertEquals(0, playThreads());
	}
}
