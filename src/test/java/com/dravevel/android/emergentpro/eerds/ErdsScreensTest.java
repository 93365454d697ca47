package com.dravevel.android.emergentpro.eerds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.Screens;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.WebActivity;
import com.dravevel.android.emergentpro.collect.PlayVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The Ordos build (APPID 53342): its home tab and the visitors, videos and panoramas it opens. */
@RunWith(RobolectricTestRunner.class)
public class ErdsScreensTest {
	private final String appid = Config.APPID;
	static final String BASE = "http://" + Config.host("") + ":85/files/";

	@Before
	public void ordos() {
		Config.APPID = "53342";
	}

	@After
	public void restore() {
		Config.APPID = appid;
	}

	static TabMainActivity home() throws Exception {
		return Robolectric.buildActivity(TabMainActivity.class, AppStart.launch(AppStart.DEVICE)).setup().get();
	}

	/** From the start, the home entry's screen with its list loaded. */
	static <T extends Activity> T open(int entry, Class<T> type, int list) throws Exception {
		home().getCurrentActivity().findViewById(entry).performClick();
		T screen = Screens.next(type);
		RecyclerView rv = screen.findViewById(list);
		StandIns.idleUntil(() -> rv.getAdapter().getItemCount() > 0);
		return screen;
	}

	static void coverShows(Activity screen, String title) {
		ImageView cover = Screens.row(screen, title).findViewById(R.id.img_show);
		StandIns.idleUntil(() -> Screens.shown(screen) != null && Screens.loaded(cover));
	}

	@Test
	public void theOrdosHomeOpensItsFourScreens() throws Exception {
		TabMainActivity tabs = home();
		assertTrue(tabs.getCurrentActivity() instanceof ErdsMainActivity);
		assertTrue(Screens.shown(tabs).contains("通讯录\n景区当日累计人数\n虚拟体验\n宣传片\n"));
		int[] entries = { R.id.erds_main_call, R.id.erds_main_realnumber, R.id.erds_main_sceven, R.id.erds_main_trailer };
		Class<?>[] screens = { CallErdsActivity.class, RealnumberMoreActivity.class, ScevenActivity.class, TrailerActivity.class };
		for (int i = 0; i < 4; i++) {
			tabs.getCurrentActivity().findViewById(entries[i]).performClick();
			Screens.started(screens[i].asSubclass(Activity.class));
		}
	}

	@Test
	public void todaysVisitorsByLevelWithATickingClockOpenASpotsPage() throws Exception {
		RealnumberMoreActivity screen = open(R.id.erds_main_realnumber, RealnumberMoreActivity.class, R.id.main_rv);
		String shown = Screens.shown(screen);
		assertTrue(shown, shown.matches("(?s).*\n5A\n3家景区\n塔尔寺\n\\d+/30000\n.*\n4A\n.*\n3A\n.*\n2A\n.*"));
		RecyclerView list = screen.findViewById(R.id.main_rv);
		list.scrollToPosition(5);
		shown = Screens.shown(screen);
		assertTrue(shown, shown.matches("(?s).*\n1A\n2家景区\n乐都南凉古城\n120/2500\n江西沟\n.*\n非A\n3家景区\n.*"));

		TextView time = screen.findViewById(R.id.include_tv_time);
		SeekBar bar = screen.findViewById(R.id.include_sb_progress);
		for (int tick = 1; tick <= 2; tick++) {
			String before = time.getText().toString();
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertNotEquals(before, time.getText().toString());
			assertTrue(time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
			assertEquals(tick, bar.getProgress());
		}

		Screens.row(screen, "乐都南凉古城").performClick();
		Intent page = Screens.started(WebActivity.class);
		assertEquals("file:///android_asset/web/scenicreal.html?resourcecode=QH630200008&sceneryName=乐都南凉古城", page.getStringExtra("url"));
		assertEquals("乐都南凉古城旅游区游客人数", page.getStringExtra("title"));
	}

	@Test
	public void thePromotionalVideosShowCoverAndTitleAndOnePlays() throws Exception {
		TrailerActivity screen = open(R.id.erds_main_trailer, TrailerActivity.class, R.id.rv_list);
		assertTrue(Screens.shown(screen).contains("宣传片\n大美青海 天境祁连\n青海湖四季\n塔尔寺酥油花\n"));
		coverShows(screen, "青海湖四季");

		Screens.row(screen, "青海湖四季").findViewById(R.id.img_play).performClick();
		assertEquals(BASE + "promo/qinghaihu.mp4", Screens.started(PlayVideoActivity.class).getStringExtra("path"));
	}

	@Test
	public void thePanoramasShowCoverAndNameAndOneOpensItsPage() throws Exception {
		ScevenActivity screen = open(R.id.erds_main_sceven, ScevenActivity.class, R.id.rv_list);
		assertTrue(Screens.shown(screen).contains("虚拟体验\n青海湖二郎剑720°全景\n塔尔寺720°全景\n互助土族故土园720°全景\n"));
		coverShows(screen, "塔尔寺720°全景");

		Screens.row(screen, "塔尔寺720°全景").findViewById(R.id.rl_top).performClick();
		Intent page = Screens.started(WebActivity.class);
		assertEquals(BASE + "pano/taersi.html", page.getStringExtra("url"));
		assertEquals("720", page.getStringExtra("title"));
	}
}
