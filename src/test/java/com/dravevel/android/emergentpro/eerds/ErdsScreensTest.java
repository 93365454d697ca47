/*
 * Drives the Ordos build through its home screen and the screens its module grid opens: the
 * address book, visitor counts by spot level, promo videos and panoramas, plus the business page
 * and bus list reached through the tabs. Config.APPID is set before each test so the app takes
 * this branch. open() launches the tab activity for a device, checks that home is
 * ErdsMainActivity, clicks one grid entry and waits for that screen's list to fill. media() builds
 * on open() for the two media lists. Helpers such as shown, shows, tab, row, started and idleUntil
 * are inherited from OtherBuilds.
 */
package com.dravevel.android.emergentpro.eerds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.OtherBuilds;
import com.dravevel.android.emergentpro.Steps;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.WebActivity;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.dravevel.android.emergentpro.collect.PlayVideoActivity;
import com.dravevel.android.emergentpro.vedio.VedioListActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Ordos build (APPID 53342): its home tab, the module grid with four entries above it, and the screens they open. */
public class ErdsScreensTest extends OtherBuilds {
	/**
	 * Base of the expected media URLs: the host Config resolves, port 85, then the files path.
	 */
	private static final String FILES = "http://" + Config.host("") + ":85/files/";

	@Before
	public void ordos() {
		// APPID is a static field, so this value stays in place for any later code in the same JVM
		// until something else assigns it.
		Config.APPID = "53342";
	}

	/**
	 * entry is the grid view to click, type the activity that click must start, and list the
	 * RecyclerView that must have at least one item before the screen is returned. The home check
	 * requires the four grid labels in exactly this order.
	 */
	private static <T extends Activity> T open(int entry, Class<T> type, int list) throws Exception {
		Activity home = Robolectric.buildActivity(TabMainActivity.class, AppStart.launch(AppStart.DEVICE)).setup().get().getCurrentActivity();
		assertTrue(home instanceof ErdsMainActivity && shown(home).contains("通讯录\n景区当日累计人数\n虚拟体验\n宣传片\n"));
		home.findViewById(entry).performClick();
		T screen = next(type);
		// Rows arrive after the screen starts, so callers would otherwise read an empty adapter.
		idleUntil(() -> ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount() > 0);
		return screen;
	}

	@Test
	public void homeGridOpensOperator2AndTheBusListByRegion() throws Exception {
		TabMainActivity tabs = AppStart.home();
		// Unlike open(), this reaches modules through AppStart.home() and module keys. The grid
		// shows the four entries and then three more labels.
		assertTrue(shown(tabs.getCurrentActivity()).contains("通讯录\n景区当日累计人数\n虚拟体验\n宣传片\n实时客流\n视频监控\n经营动态\n"));
		assertEquals("file:///android_asset/web/Operator2.html", Steps.module(tabs, "index_business").getIntent().getStringExtra("url"));
		BusListActivity buses = Steps.module(tabs, "index_bus");
		View list = buses.findViewById(R.id.bus_pull_refresh_list);
		// The unfiltered bus list fills to 20 rows; choosing a region in the dialog and confirming
		// reloads it to 7.
		idleUntil(() -> Steps.rows(list) == 20);
		buses.findViewById(R.id.choose_ll_city).performClick();
		Dialog regions = ShadowAlertDialog.getLatestAlertDialog();
		VedioListActivityTest.click(null, regions.findViewById(R.id.rg_dialog_rg), "海东市");
		regions.findViewById(R.id.btn_dialog_rb_ok).performClick();
		idleUntil(() -> Steps.rows(list) == 7);
	}

	/**
	 * Writes the key into the shared search box and sends only an ENTER key-down, with no key-up,
	 * to trigger the search.
	 */
	private static void search(Activity screen, String key) {
		TextView box = screen.findViewById(R.id.include_actv_search);
		box.setText(key);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void addressBookTypesSearchPagesOf15AndDial() throws Exception {
		Activity screen = open(R.id.erds_main_call, CallErdsActivity.class, R.id.main_rv);
		shows(screen, "管理部门\n景区\n星级酒店\n旅行社\n高志强\n鄂尔多斯市文化和旅游局\n联系电话:0477-8588110\n职位:应急办主任\n");
		// Visits tabs 3, 2 and 1 and waits for entry tab - 1 of the array: tab 3 expects the
		// travel agency, tab 2 the hotel, tab 1 the scenic spot row. Ending on tab 1 leaves the
		// scenic list showing for the paging checks.
		for (int tab = 3; tab >= 1; tab--) {
			tab(screen, tab);
			shownWhen(screen, new String[] { "响沙湾旅游景区\n达拉特旗(5A)\n联系电话:0477-3961111\n联系人:李海军\n", "伊泰大酒店", "中国国际旅行社" }[tab - 1]);
		}
		RecyclerView list = screen.findViewById(R.id.main_rv);
		// A first page holds 15 rows, plus one more item for the footer.
		assertEquals(15 + 1, list.getAdapter().getItemCount()); // and the load-more footer
		list.scrollToPosition(15);
		shown(screen);
		// Bringing the footer on screen and rendering loads the next page. Only 3 more rows come
		// (18 in all), so after scrolling to the last row the footer reports there is no more
		// data.
		idleUntil(() -> list.getAdapter().getItemCount() == 18 + 1);
		list.scrollToPosition(18);
		assertTrue(shown(screen).endsWith("\n神华煤制油工业旅游区\n伊金霍洛旗(2A)\n联系电话:0477-5361090\n联系人:马俊\n没有更多数据了\n"));
		SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeLayout);
		pull(swipe);
		// A pull refresh goes back to the first page of 15 plus the footer, checked only once
		// refreshing has stopped.
		idleUntil(() -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 15 + 1);

		search(screen, "草原");
		// Two items and no footer: just the two rows that match the key.
		idleUntil(() -> list.getAdapter().getItemCount() == 2);
		shows(screen, "\n鄂尔多斯草原旅游区\n杭锦旗(4A)\n联系电话:0477-8501333\n联系人:其其格\n苏泊罕大草原旅游区\n");
		row(screen, "鄂尔多斯草原旅游区").findViewById(R.id.img_phone).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要拨打0477-8501333?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog starts an activity whose data is a tel: URI with the same number
		// the row showed.
		assertEquals("tel:0477-8501333", started(null).getDataString());
	}

	@Test
	public void addressBookErrorViewThenRowsOrNone() throws Exception {
		Activity screen = open(R.id.erds_main_call, CallErdsActivity.class, R.id.main_rv);
		String base = Config.BASEURL;
		// With the base URL set to DEAD, the next tab load fails and the ViewAnimator switches to
		// child 1, the error view.
		Config.BASEURL = DEAD;
		tab(screen, 1);
		idleUntil(() -> ((ViewAnimator) screen.findViewById(R.id.main_va)).getDisplayedChild() == 1);
		shows(screen, "数据获取出错，请稍后再试");
		Config.BASEURL = base + "appScency/detail?for="; // an answer with code 1 (no such spot) for the list
		tab(screen, 3);
		idleUntil(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.swipeLayout)).isRefreshing());
		// With the real base restored, tab 2 must show rows instead of the error text. A search
		// with no match must then leave none of those hotel rows.
		Config.BASEURL = base;
		tab(screen, 2);
		assertFalse(shownWhen(screen, "鄂尔多斯东联书香酒店").contains("数据获取出错"));
		search(screen, "没有这家");
		idleUntil(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.swipeLayout)).isRefreshing());
		assertFalse(shown(screen).contains("书香酒店"));
	}

	@Test
	public void visitorsByLevelTickingClockAndASpotsPage() throws Exception {
		Activity screen = open(R.id.erds_main_realnumber, RealnumberMoreActivity.class, R.id.main_rv);
		// The regex requires the level headers in order from 5A down to 2A, and the first 5A
		// spot's count over a capacity of 30000, whatever the current count is.
		assertTrue(shown(screen).matches("(?s).*\n5A\n3家景区\n塔尔寺\n\\d+/30000\n.*\n4A\n.*\n3A\n.*\n2A\n.*"));
		((RecyclerView) screen.findViewById(R.id.main_rv)).scrollToPosition(5);
		// Scrolling to position 5 lays out the lower levels: 1A with two spots and non-A with
		// three.
		assertTrue(shown(screen).matches("(?s).*\n1A\n2家景区\n乐都南凉古城\n120/2500\n江西沟\n.*\n非A\n3家景区\n.*"));
		TextView time = screen.findViewById(R.id.include_tv_time);
		String before = time.getText().toString();
		// One second later the clock text must differ and the progress bar must have moved from 0
		// to 1.
		aSecondPasses();
		assertNotEquals(before, time.getText().toString());
		assertEquals(1, ((SeekBar) screen.findViewById(R.id.include_sb_progress)).getProgress());
		// A second instance is built from the same intent so its lifecycle can be ended without
		// touching the screen still under test.
		ActivityController<RealnumberMoreActivity> left = Robolectric.buildActivity(RealnumberMoreActivity.class, screen.getIntent()).setup();
		SeekBar bar = left.get().findViewById(R.id.include_sb_progress);
		left.get().finish(); // back: the screen pauses and goes while finishing
		left.pause().stop().destroy();
		// Progress is read after destroy; a further second must leave it as it was.
		int at = bar.getProgress();
		aSecondPasses();
		assertEquals(at, bar.getProgress()); // its clock stopped with it
		row(screen, "乐都南凉古城").performClick();
		Intent page = started(WebActivity.class);
		// A row tap opens WebActivity with the spot's resource code and name in the page URL, and
		// a title of the full spot name plus a suffix.
		assertEquals("file:///android_asset/web/scenicreal.html?resourcecode=QH630200008&sceneryName=乐都南凉古城 乐都南凉古城旅游区游客人数",
				page.getStringExtra("url") + " " + page.getStringExtra("title"));
	}

	/**
	 * Opens a screen whose list is rv_list and checks its row texts. It waits until every img_show
	 * image has loaded, taps the tap view inside the row with that title, and returns the intent
	 * that must start opens.
	 */
	private static Intent media(int entry, Class<? extends Activity> type, String rows, String title, int tap, Class<? extends Activity> opens) throws Exception {
		Activity screen = open(entry, type, R.id.rv_list);
		shows(screen, rows);
		idleUntil(() -> loaded(screen, R.id.img_show));
		row(screen, title).findViewById(tap).performClick();
		return started(opens);
	}

	@Test
	public void videosWithCoverAndTitlePlay() throws Exception {
		Intent play = media(R.id.erds_main_trailer, TrailerActivity.class, "宣传片\n大美青海 天境祁连\n青海湖四季\n塔尔寺酥油花\n", "青海湖四季", R.id.img_play, PlayVideoActivity.class);
		// The video's path is FILES plus its relative location, so it moves with the resolved
		// host.
		assertEquals(FILES + "promo/qinghaihu.mp4", play.getStringExtra("path"));
	}

	@Test
	public void panoramasWithCoverAndNameOpenTheirPage() throws Exception {
		Intent page = media(R.id.erds_main_sceven, ScevenActivity.class, "虚拟体验\n青海湖二郎剑720°全景\n塔尔寺720°全景\n互助土族故土园720°全景\n", "塔尔寺720°全景", R.id.rl_top, WebActivity.class);
		assertEquals(FILES + "pano/taersi.html 720", page.getStringExtra("url") + " " + page.getStringExtra("title"));
	}
}
