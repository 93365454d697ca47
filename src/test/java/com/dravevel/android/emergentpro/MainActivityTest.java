/*
 * Runs the app from the launcher to the home tab under Robolectric, against the local backend and
 * monitoring servers, and checks what the home tab shows and opens. Each test reaches the screen
 * through open(), which launches the app via AppStart, waits for the splash screen's caches, runs
 * an optional step, clears the recorded toasts and builds the tab screen. reseed() swaps the
 * backend's data for one test and @After restores it. elsewhere() moves the login's target for the
 * length of one scenario and puts it back afterwards. @Before drops toast and timer state that
 * earlier tests leave behind.
 */
package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.android.daqsoft.qinghai.R;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.Global;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.JavaScriptEvent;
import com.dravevel.android.emergentpro.scenery.SceneryDetailActivity;
import com.dravevel.android.emergentpro.tourteam.TourTeamListActivity;
import com.dravevel.android.emergentpro.vedio.VedioListActivity;
import com.dravevel.android.emergentpro.weather.WeatherActivity;

import com.quatano.client.SimpleAndroidClient;
import com.quatano.utils.TimeoutChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.backend.BackendServer;
import stubs.monitor.MonitorServer;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;

/**
 * The home tab: title, carousel, module grid, hotline and the monitoring-server login. The toast
 * shadow records every toast's text in turn. The backend stand-in is reseeded for some tests; the
 * login's failures are met on a second loopback address, where the login goes while the
 * qinghai.host setting names it (the login reads it each time; the other addresses were read when
 * the app's classes loaded).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.RecordedToast.class)
public class MainActivityTest {
	/**
	 * Paths relative to the working directory; SEED is the data the backend normally serves and
	 * that every reseed starts from.
	 */
	static final File SEED = new File("stubs/backend/seed.json"), CAMERAS = new File("stubs/monitor/cameras");
	/**
	 * Static because Robolectric makes a shadow for each Toast; open() clears it, so tests see
	 * only toasts raised after the splash screen.
	 */
	static final List<String> toasts = new ArrayList<>();
	private boolean reseeded;

	@Implements(Toast.class)
	public static class RecordedToast extends ShadowToast {
		@Implementation
		protected void show() {
			super.show();
			// Read after super.show(), which is what makes this toast the latest one, so the texts
			// go into the list in the order they were shown.
			toasts.add(getTextOfLatestToast());
		}
	}

	/**
	 * A Runnable that may throw checked exceptions, for setup steps and scenarios.
	 */
	interface Step {
		void run() throws Exception;
	}

	/**
	 * Starts a server and returns what stops it; elsewhere() closes that in its finally block.
	 */
	interface Server {
		Closeable start() throws Exception;
	}

	@Before
	public void freshToastAndNoOldTimers() throws Exception {
		// ShowToast reuses one Toast: one made under another test class's shadows can't take this one
		Field toast = ShowToast.class.getDeclaredField("toast");
		toast.setAccessible(true);
		// A null static field makes ShowToast build a new Toast, which this class's RecordedToast
		// shadow then records.
		toast.set(null, null);
		for (Thread t : Thread.getAllStackTraces().keySet()) { // login timers of earlier tests' screens
			// Only TimeoutChecker threads are cancelled; any other live threads keep running.
			if (t instanceof TimeoutChecker) {
				((TimeoutChecker) t).setCanceled(true);
			}
		}
	}

	@After
	public void restoreStandIns() throws IOException {
		// Closes the login client the last screen left open, so its connection does not outlive
		// the test.
		if (Global.androidClient != null) {
			Global.androidClient.close();
		}
		// Only a test that called reseed() pays for a second backend restart.
		if (reseeded) {
			restart(SEED);
		}
	}

	private static void restart(File seed) throws IOException {
		StandIns.backend.stop();
		// The new server has to go into StandIns.backend, because StandIns' STOP closes whatever
		// that field holds when another sandbox takes over the ports.
		StandIns.backend = new BackendServer(seed, new File("target/backend-files"));
		StandIns.backend.start(80, 85);
	}

	/** The backend stand-in on a changed copy of the seed data, until the test ends. */
	private void reseed(Consumer<JSONObject> change) throws IOException {
		// Makes sure a backend is running and the field is set before restart() stops it.
		StandIns.start();
		// OrderedField keeps the seed's key order when it is written back, so the rewritten data
		// lists entries in the order the original file has them.
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
		change.accept(seed);
		File file = new File("target/seed-home.json");
		// Each reseed overwrites the same file and always starts from SEED, never from an earlier
		// changed copy.
		Files.write(file.toPath(), JSON.toJSONString(seed).getBytes(StandardCharsets.UTF_8));
		restart(file);
		// Set only after the restart succeeds, so @After restores the data only when it was
		// replaced.
		reseeded = true;
	}

	/**
	 * From the start to the home tab, its login going to port 8881 of a second loopback address,
	 * where `server` listens (or nothing); then `scenario`.
	 */
	private static void elsewhere(Server server, Step scenario) throws Exception {
		String host = System.getProperty("qinghai.host");
		// The host as an IPv4 address: four bytes, signed in Java, hence the & 255 below.
		byte[] a = InetAddress.getByName(host).getAddress();
		// A holder the lambda can assign to. It starts as a no-op, so the finally block can close
		// it even if the launch fails before any server starts.
		Closeable[] started = { () -> { } };
		try {
			open(() -> {
				System.setProperty("qinghai.host", "127." + ((a[1] & 255) ^ 1) + "." + (a[2] & 255) + "." + (a[3] & 255));
				started[0] = server.start();
			});
			scenario.run();
		} finally {
			// Restores the host before closing the server, so a failing close still leaves later
			// tests on the usual address.
			System.setProperty("qinghai.host", host);
			started[0].close();
		}
	}

	private static Server monitor(MonitorServer monitor) {
		return () -> {
			// Port 8881, the login's port, on the server's own bind address; the second argument 0
			// is passed on as StandIns passes it.
			monitor.start(8881, 0);
			// monitor::stop serves as the Closeable that elsewhere() calls when the scenario ends.
			return monitor::stop;
		};
	}

	private static MainActivity home() throws Exception {
		MainActivity main = open(() -> { });
		GridView grid = main.findViewById(R.id.index_gridview);
		// The grid fills only once the module list has come back, so a returned screen has its
		// modules.
		StandIns.idleUntil(() -> grid.getCount() > 0);
		return main;
	}

	/** From the start to the home tab, with the device as `before` leaves it after the splash screen. */
	private static MainActivity open(Step before) throws Exception {
		// Closes the previous screen's login client before the app starts again.
		if (Global.androidClient != null) {
			Global.androidClient.close();
		}
		Intent next = AppStart.launch(AppStart.DEVICE);
		// the splash screen's 3 s pass in the looper's time; its requests for the home tab's caches in real time
		StandIns.idleUntil(() -> !SpFile.getString("indexTopTitle").isEmpty() && !SpFile.getString("indexScenicInfo").isEmpty());
		// Runs after the caches are stored but before the home tab exists. This lets a test change
		// the network or the login host without touching the splash screen.
		before.run();
		// Drops toasts from the splash screen and the step, so tests can compare the whole list
		// against exactly what the home tab raised.
		toasts.clear();
		// The cast holds only while the tab screen's current activity is MainActivity.
		return (MainActivity) Robolectric.buildActivity(TabMainActivity.class, next).setup().get().getCurrentActivity();
	}

	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.z_main_tv_title)).getText().toString();
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Builds each item with a null convertView, so every adapter item is named, including
			// those not laid out on screen.
			View item = grid.getAdapter().getView(i, null, grid);
			names.add(((TextView) item.findViewById(R.id.index_tv_item_name)).getText().toString());
		}
		return names;
	}

	private static Intent click(MainActivity main, String module) {
		GridView grid = main.findViewById(R.id.index_gridview);
		// The module must be in the grid; otherwise indexOf gives -1 and getView fails.
		int position = names(grid).indexOf(module);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// getNextStartedActivity consumes the intent, so consecutive clicks each return their own.
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Glide puts its bitmap either directly or, when fading in, as the second layer of a
	 * TransitionDrawable.
	 */
	private static boolean loaded(Drawable d) {
		return d instanceof GlideBitmapDrawable
				|| d instanceof TransitionDrawable && ((TransitionDrawable) d).getDrawable(1) instanceof GlideBitmapDrawable;
	}

	/** Idles with the looper's clock running, so the screen lays out and the images come in. */
	private static void frames(BooleanSupplier until) {
		StandIns.idleUntil(() -> {
			// Unlike StandIns.idleUntil, which only runs tasks already due, this moves the
			// looper's clock forward 50 ms on each pass, so delayed layout passes and fades run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return until.getAsBoolean();
		});
	}

	@Test
	public void titleJoinsTheServersTitleRows() throws Exception {
		assertEquals("青海省旅游应急指挥平台   大美青海 欢迎您   ", title(home()));
	}

	@Test
	public void titleFallsBackToTheProjectTitleAndTheCarouselHidesWithoutSpots() throws Exception {
		reseed(seed -> {
			// With no title rows and no spot photos, the title falls back and the carousel hides.
			seed.put("titles", new ArrayList<>());
			seed.getJSONArray("scenics").forEach(s -> ((JSONObject) s).put("urlphoto", ""));
		});
		MainActivity main = home();
		assertEquals("青海省旅游应急指挥平台", title(main));
		assertEquals(View.GONE, main.findViewById(R.id.index_top_images).getVisibility());

		// This reseed starts from SEED again, so the spots' photos are back and only the title
		// rows differ.
		reseed(seed -> seed.put("titles", Arrays.asList("青海", null))); // a row without its title
		assertEquals("青海省旅游应急指挥平台", title(home()));
	}

	@Test
	public void carouselShowsTheSpotsAndATapOpensThatSpot() throws Exception {
		MainActivity main = home();
		View carousel = main.findViewById(R.id.index_top_images);
		assertEquals(View.VISIBLE, carousel.getVisibility());
		ViewPager pager = carousel.findViewById(R.id.z_picsandcircle_vp);
		// One page for each carousel spot in the seed data.
		assertEquals(9, pager.getAdapter().getCount());
		// the image loaded from Constant1.URL + the spot's relative urlphoto (faded in, unless Glide had it already)
		frames(() -> pager.getChildCount() > 0 && loaded(((ImageView) pager.getChildAt(0)).getDrawable()));
		// Moves to the second page and waits until it has a view; the tap then goes to the second
		// child of the pager.
		pager.setCurrentItem(1);
		frames(() -> pager.getChildCount() > 1);
		pager.getChildAt(1).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SceneryDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("QH630100002", next.getStringExtra("scenicCode"));
		assertEquals("102", next.getStringExtra("id"));
	}

	@Test
	public void gridShowsTheEnabledModulesInServerOrderAndOpensTheirScreens() throws Exception {
		MainActivity main = home();
		GridView grid = main.findViewById(R.id.index_gridview);
		// The exact names, in this order, are the expected result.
		assertEquals(Arrays.asList("实时客流", "视频监控", "经营动态", "景区统计", "概况统计", "住宿统计", "旅行社统计", "旅游团队",
				"旅游大巴", "导游统计", "实时地图", "信息采集", "天气预报", "安全保障", "通讯录", "应急信息", "数据采集", "快速上报"),
				names(grid));
		// Waits for the first item's icon so the grid has laid out before the clicks.
		frames(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.index_iv_item_icon)).getDrawable() != null);

		Intent web = click(main, "实时客流");
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("file:///android_asset/web/realnumber.html", web.getStringExtra("url"));
		assertEquals("实时客流", web.getStringExtra("title"));
		assertEquals(VedioListActivity.class.getName(), click(main, "视频监控").getComponent().getClassName());
		Intent team = click(main, "旅游团队");
		assertEquals(TourTeamListActivity.class.getName(), team.getComponent().getClassName());
		assertEquals("旅游团队", team.getStringExtra("title"));
		Intent weather = click(main, "天气预报");
		assertEquals(WeatherActivity.class.getName(), weather.getComponent().getClassName());
		assertEquals("青海省", weather.getStringExtra("scenryName"));
	}

	@Test
	public void gridWithoutModulesSaysSoAndAServerErrorOrNoNetworkClosesTheScreen() throws Exception {
		// An empty module list gets a toast, and the screen stays open.
		reseed(seed -> seed.put("modules", new ArrayList<>()));
		MainActivity main = open(() -> { });
		StandIns.idleUntil(() -> toasts.contains("暂未配置功能模块！"));
		assertEquals(0, ((GridView) main.findViewById(R.id.index_gridview)).getCount());
		assertFalse(main.isFinishing());

		reseed(seed -> seed.remove("modules")); // the stand-in answers 500
		MainActivity failed = open(() -> { });
		StandIns.idleUntil(() -> toasts.contains("获取配置数据错误，请稍后重试！"));
		assertTrue(failed.isFinishing());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network goes away only after the splash screen has loaded, so only the home tab's
		// request meets no network.
		MainActivity offline = open(() -> shadowOf(cm).setActiveNetworkInfo(null));
		StandIns.idleUntil(() -> toasts.contains("获取配置数据失败，请检查网络是否连接或网络状态是否良好！"));
		assertTrue(offline.isFinishing());
	}

	@Test
	public void hotlineAsksThenDials12301() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.main_hujiao).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要拨打服务热线12301吗？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main looper, so the dial intent has been started
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:12301", dial.getDataString());
	}

	@Test
	public void logsIntoTheMonitoringServer() throws Exception {
		// isLogin is static and outlives earlier tests, so it is reset to show that this login
		// sets it.
		MainActivity.isLogin = false;
		home();
		StandIns.idleUntil(() -> toasts.contains("登录成功"));
		// The exact list proves the connect and login toasts are the only ones, in that order.
		assertEquals(Arrays.asList("连接成功", "登录成功"), toasts);
		assertTrue(MainActivity.isLogin);

		SimpleAndroidClient first = Global.androidClient;
		// A second MainActivity must stop the first client and bring a new one into
		// Global.androidClient.
		Robolectric.buildActivity(MainActivity.class).setup(); // the home screen made anew, as on a rotation
		assertFalse(first.isAlive());
		StandIns.idleUntil(() -> Global.androidClient.isAlive());
	}

	@Test
	public void theBuiltInListsAndClosingAllPagesButOne() throws Exception {
		MainActivity main = home();
		List<EType> years = InitList.initJourneyYear(main);
		assertEquals("全部", years.get(0).getKey());
		assertEquals(years.get(1).getKey(), years.get(1).getValue());
		assertEquals(13, InitList.initJourneyMonth(main).size());
		String cities = SpFile.getString("cities");
		// An empty stored value makes initCities fall back to its built-in list; the finally block
		// puts the cached list back for later tests.
		SpFile.putString("cities", ""); // none stored: the built-in ones
		try {
			EType city = InitList.initCities(main, "", true).get(1);
			assertEquals("西宁市", city.getKey());
			assertEquals("630100", city.getValue());
		} finally {
			SpFile.putString("cities", cities);
		}

		// Passing MainActivity's own name leaves it running, while passing TabMainActivity's name
		// finishes it.
		JavaScriptEvent.clearactivityAllbesidescontents(MainActivity.class.getName());
		assertFalse(main.isFinishing());
		JavaScriptEvent.clearactivityAllbesidescontents(TabMainActivity.class.getName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aRefusedLoginAnUnreachableServerAndASilentOneAreReported() throws Exception {
		// Starts true so the assertion below shows the refused login cleared it.
		MainActivity.isLogin = true;
		// A password different from the one the app logs in with, so the login is refused.
		elsewhere(monitor(new MonitorServer("admin", "another password", CAMERAS)), () -> {
			StandIns.idleUntil(() -> !toasts.isEmpty());
			assertEquals(Arrays.asList("登录出错，用户名或密码错误"), toasts);
			assertFalse(MainActivity.isLogin);
		});
		// A Server that starts nothing, so nothing listens on the second address.
		elsewhere(() -> () -> { }, () -> {
			StandIns.idleUntil(() -> !toasts.isEmpty());
			assertEquals(Arrays.asList("连接服务器失败!"), toasts);
		});
		// A socket that is bound but never answers; as a Closeable it is also what the finally
		// block closes.
		elsewhere(() -> new ServerSocket(8881, 50, MonitorServer.loopback()), () -> {
			StandIns.idleUntil(() -> !toasts.isEmpty());
			assertEquals(Arrays.asList("登录超时"), toasts);
		});
	}

	@Test
	public void aDroppedLinkReconnectsOrReportsTheFailure() throws Exception {
		// The same credentials the StandIns monitor uses, so the login succeeds on the second
		// address.
		MonitorServer server = new MonitorServer("admin", "<password>", CAMERAS);
		elsewhere(monitor(server), () -> {
			StandIns.idleUntil(() -> toasts.contains("登录成功"));
			String session = Global.androidClient.getSessionId();
			toasts.clear();
			// After the links drop, the client reconnects and logs in again with a new session id.
			server.dropLinks();
			StandIns.idleUntil(() -> toasts.contains("登录成功"));
			assertEquals(Arrays.asList("连接断开", "重连成功", "登录成功"), toasts);
			assertNotEquals(session, Global.androidClient.getSessionId());

			toasts.clear();
			// With the server gone, the reconnect fails and the failure is reported.
			server.stop();
			StandIns.idleUntil(() -> toasts.contains("重连失败"));
			assertEquals(Arrays.asList("连接断开", "重连失败"), toasts);
		});
	}
}
