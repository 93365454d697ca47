/*
 * Drives the camera list screen under Robolectric. list() waits for the filters cached in SpFile,
 * clicks the home grid's 视频监控 cell, builds the VedioListActivity that the click started and waits
 * for its first answer. until() is the shared wait: it moves the main looper on in 50 ms steps
 * until no dialog shows and the screen's text holds a given part. texts() strips the refresh time,
 * so two renders of the same data compare equal. click() and pick() press views by their label,
 * and the tests use them to cover paging, pull-to-refresh, the city and level filters, search with
 * history and clearing, and the no-data, no-network and no-stream cases.
 */
package com.dravevel.android.emergentpro.vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import z.com.basic.SpFile;
import z.ui.extend.BExpandableListView;

/** The camera list from the home tab's 视频监控 module (a tall screen, so every row is laid out). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class VedioListActivityTest {

	/** Clicks the home module and opens the list, with its first answer shown. */
	public static VedioListActivity list() throws Exception {
		// The intent started by the grid click is read from this activity's shadow further down,
		// so the click must go through the tab that is currently shown.
		Activity home = AppStart.home().getCurrentActivity();
		// the filters the splash screen cached (on a device its 3 s give the requests time)
		StandIns.idleUntil(() -> !SpFile.getString("vedioCity").isEmpty() && !SpFile.getString("scenery_filter").isEmpty());
		// The h4000dp qualifier makes every cell a laid-out child, so scanning getChildCount()
		// reaches the module even when it sits low in the grid.
		GridView modules = home.findViewById(R.id.index_gridview);
		for (int i = 0; i < modules.getChildCount(); i++) {
			if (AppStart.texts(modules.getChildAt(i)).contains("视频监控")) {
				// Every cell whose texts contain the label is clicked, with its index passed as
				// both position and id.
				modules.performItemClick(modules.getChildAt(i), i, i);
			}
		}
		// Robolectric does not start the activity itself, so it is built from the recorded intent
		// and setup() runs it through create, start and resume.
		VedioListActivity list = Robolectric.buildActivity(VedioListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// An empty part matches any text, so this call only waits for the loading dialog to close.
		until(list, "");
		return list;
	}

	/** The texts the screen shows, but the time of the last refresh. */
	static String texts(Activity a) {
		// The pattern removes a line shaped like dd-dd dd:dd followed by its newline, which is the
		// refresh header's time, so it does not break equality checks.
		return AppStart.texts(a.findViewById(android.R.id.content)).replaceAll("\\d\\d-\\d\\d \\d\\d:\\d\\d\n", "");
	}

	/** Runs the main looper until no loading dialog shows and the screen shows this text; returns its texts. */
	static String until(Activity a, String part) {
		StandIns.idleUntil(() -> {
			// Each check advances 50 ms of simulated time, so posted and delayed messages such as
			// the reply handling get to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Dialog d = ShadowDialog.getLatestDialog();
			// A null latest dialog, meaning none has been shown yet, counts the same as a hidden
			// one.
			return (d == null || !d.isShowing()) && texts(a).contains(part);
		});
		return texts(a);
	}

	/** Clicks the text in this part of the screen; returns the intent it starts, if any. */
	public static Intent click(Activity a, View in, String label) {
		// getTouchables yields only touchable views, and every matching TextView is clicked, not
		// just the first one.
		for (View v : in.getTouchables()) {
			if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
				v.performClick();
			}
		}
		// pick passes a null activity because its clicks happen inside a dialog; otherwise null
		// here means the click started nothing.
		return a == null ? null : shadowOf(a).getNextStartedActivity();
	}

	public static Intent clickCamera(Activity list, String label) {
		// Limiting the search to the expandable list keeps a label that is also shown elsewhere on
		// the screen from being clicked.
		return click(list, list.findViewById(R.id.vediolist_pull_refresh_exlist), label);
	}

	/** Picks an entry of the radio dialog the filter button opens. */
	private static String pick(Activity a, int button, String entry) {
		a.findViewById(button).performClick();
		// The latest AlertDialog is the one the button click just built; the entry is checked
		// first and OK is pressed afterwards, then the reload is awaited.
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		click(null, d.findViewById(R.id.rg_dialog_rg), entry);
		d.findViewById(R.id.btn_dialog_rb_ok).performClick();
		return until(a, "");
	}

	@Test
	public void showsSpotsWithTheirCamerasRefreshesAndLoadsMore() throws Exception {
		VedioListActivity a = list();
		String shown = texts(a);
		assertTrue(shown, shown.startsWith("‹ 返回\n实时监控\n青海省(23个)\n全部\n"));
		assertTrue(shown, shown.contains("塔尔寺\n大金瓦殿\n入口广场\n游客中心停车场\n西宁野生动物园\n"));
		// The first page ends with the load-more footer and lacks 龙羊峡, which only the second page
		// brings.
		assertTrue(shown, shown.endsWith("青海藏文化博物院\n展厅\n点击加载更多\n"));
		assertFalse(shown, shown.contains("龙羊峡"));

		BExpandableListView l = a.findViewById(R.id.vediolist_pull_refresh_exlist);
		// A down at y=5, a move to y=600 and an up there, all at x=100, drag the header far enough
		// to switch it into the refreshing state.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 5 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			l.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
		assertEquals("正在刷新…", ((TextView) l.findViewById(R.id.z_bexlist_header_tv_state)).getText().toString());
		// The refreshed screen can equal the first render only because texts() drops the time that
		// the refresh updates.
		assertEquals(shown, until(a, ""));

		((View) l.findViewById(R.id.z_bexlist_footer_tv).getParent()).performClick();
		// Clicking the footer text's parent loads the next page, and the wait ends once the footer
		// reads 已全部加载.
		shown = until(a, "已全部加载");
		assertTrue(shown, shown.contains("塔尔寺\n大金瓦殿\n"));
		assertTrue(shown, shown.endsWith("丹霞观景台\n龙羊峡\n大坝观景台\n已全部加载\n"));
	}

	@Test
	public void filtersByCityAndLevel() throws Exception {
		VedioListActivity a = list();
		pick(a, R.id.choose_ll_city, "西宁市"); // one full page, which the search box's reload asks for too
		// The sleep lets the request's real time pass on its worker before the looper is drained
		// again.
		Thread.sleep(500);
		until(a, "");
		assertEquals(10, ((BExpandableListView) a.findViewById(R.id.vediolist_pull_refresh_exlist)).getExpandableListAdapter().getGroupCount());
		// The lazy, dot-all pattern removes everything up to and including the first 实时监控 line, so
		// the comparison starts at the city header.
		assertEquals("海东市(4个)\n全部\n下拉刷新\n互助土族故土园\n彩虹部落\n纳顿庄园\n孟达天池\n天池观景台\n景区大门\n已全部加载\n",
				pick(a, R.id.choose_ll_city, "海东市").replaceAll("(?s).*?实时监控\n", ""));
		String shown = pick(a, R.id.choose_ll_level, "5A级景区");
		assertTrue(shown, shown.contains("海东市(2个)\n5A级景区\n"));
		assertTrue(shown, shown.contains("互助土族故土园\n彩虹部落\n纳顿庄园\n已全部加载"));
	}

	@Test
	public void searchesByNameWithHistoryAndClears() throws Exception {
		VedioListActivity a = list();
		AutoCompleteTextView search = a.findViewById(R.id.include_actv_search);
		View clear = a.findViewById(R.id.include_ib_clear);
		search.setText("塔尔");
		assertFalse(until(a, "塔尔寺\n大金瓦殿\n入口广场\n游客中心停车场\n已全部加载").contains("日月山"));
		assertEquals(View.VISIBLE, clear.getVisibility());

		clear.performClick();
		assertEquals("", search.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		until(a, "日月山");

		search.setText("日");
		// After clearing, the earlier query 塔尔 has become the first suggestion in the search box's
		// adapter.
		assertEquals("塔尔", search.getAdapter().getItem(0));
		assertFalse(until(a, "日月山\n日亭观景台\n已全部加载").contains("塔尔寺"));
	}

	@Test
	public void camerasWithoutAStreamNoDataAndNoNetwork() throws Exception {
		VedioListActivity a = list();
		assertNull(clickCamera(a, "大金瓦殿")); // its field 5 is "无"
		assertEquals("暂未开放，敬请期待！", ShadowToast.getTextOfLatestToast());
		// Resetting drops the recorded toast, so the next check can only pass if a new toast was
		// shown.
		ShadowToast.reset();
		assertNull(clickCamera(a, "展厅")); // three fields only
		assertEquals("暂未开放，敬请期待！", ShadowToast.getTextOfLatestToast());

		AutoCompleteTextView search = a.findViewById(R.id.include_actv_search);
		search.setText("没有这个景区");
		until(a, "暂无相关数据");
		// With no data the list itself is hidden and the tip is shown in its place.
		assertEquals(View.GONE, a.findViewById(R.id.vediolist_pull_refresh_exlist).getVisibility());
		a.findViewById(R.id.ll_tip_no_data).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // loads again
		until(a, "暂无相关数据");

		// A null active network makes the screen see no connection, so the next request shows the
		// no-network tip instead of querying.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		search.setText("青海湖");
		assertFalse(until(a, "网络连接失败，点击设置网络").contains("暂无相关数据"));
		a.findViewById(R.id.ll_tip_no_network).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		search.setText(""); // the list kept from before
		until(a, "塔尔寺");
		// With no network, a camera that has a stream starts nothing and only shows a toast.
		assertNull(clickCamera(a, "游客中心停车场"));
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
	}
}
