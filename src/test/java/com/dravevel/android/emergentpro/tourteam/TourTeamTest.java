/*
 * Exercises the tour team module from the home grid. The tests cover the list with the server's
 * total, paging by scrolling, and a team's itinerary. They also cover search with history and
 * status tabs in the other city mode, and the empty-itinerary and no-network cases. module clicks
 * a named grid entry and next builds whichever activity the last started intent names; both are
 * public for other tests. rows polls until the row count and first team match, since loading is
 * asynchronous, and the teardown resets the static CITYNAME that one test changes.
 */
package com.dravevel.android.emergentpro.tourteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.entity.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

/** Tour teams from the home grid: the list, its paging, search and status tabs, and a team's itinerary. */
@RunWith(RobolectricTestRunner.class)
public class TourTeamTest {

	@After
	public void qinghaiMode() {
		Config.CITYNAME = "青海";
	}

	/** Clicks the home grid's module of that name and opens the screen it starts. */
	public static Activity module(String name) throws Exception {
		Activity home = AppStart.home().getCurrentActivity();
		GridView grid = home.findViewById(R.id.index_gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			// Every entry with a matching name is clicked. With none, next gets no intent and
			// throws.
			if (name.equals(((AppConfig) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(null, i, i);
			}
		}
		return next(home);
	}

	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// asSubclass makes a class that is not an Activity throw here rather than at build time.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static ListView list(Activity a) {
		return a.findViewById(android.R.id.list);
	}

	/** Waits until the list holds n rows (the pull-down header aside), the first being that team. */
	private static void rows(Activity a, int n, String first) {
		// The adapter check covers the time before the first load. The first team sits at position
		// 1 and is read as a map under the tname key.
		StandIns.idleUntil(() -> list(a).getAdapter() != null && list(a).getCount() - 1 == n
				&& first.equals(((Map<?, ?>) list(a).getItemAtPosition(1)).get("tname")));
	}

	private static void scrollToEnd(ListView lv) {
		// Scrolling is smooth, so 30 steps of 50 ms of looper time let it reach the end and
		// request the next page.
		lv.smoothScrollToPosition(lv.getCount() - 1);
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static String date(int offset) {
		// LocalDate prints its ISO form with dashes, and the list shows the same date with dots.
		return LocalDate.now().plusDays(offset).toString().replace('-', '.');
	}

	@Test
	public void listsTheTeamsWithTheServersTotalPagesOnAndOpensATeamsItinerary() throws Exception {
		Activity teams = module("旅游团队");
		assertEquals("旅游团队", teams.getIntent().getStringExtra("title"));
		rows(teams, 20, "塔尔寺青海湖三日游（国旅1201团）");
		String shown = AppStart.texts(teams.getWindow().getDecorView());
		assertTrue(shown, shown.contains("旅游团队\n"));
		assertEquals("全省正在运行的旅游团队共有：", ((TextView) teams.findViewById(R.id.tv_title)).getText().toString());
		// The total is the server's count of 25, even though the first page loads only 20 rows.
		assertEquals("25个", ((TextView) teams.findViewById(R.id.tour_team_tv_total)).getText().toString());
		assertTrue(shown, shown.contains("塔尔寺青海湖三日游（国旅1201团）\n马丽娟\n参团人数：36人\n旅游时间：" + date(-1) + "\n-" + date(1)));
		// In the default city mode the search bar stays hidden.
		assertEquals(View.GONE, teams.findViewById(R.id.ll_search).getVisibility());

		scrollToEnd(list(teams));
		rows(teams, 25, "塔尔寺青海湖三日游（国旅1201团）"); // page 2 comes after page 1
		scrollToEnd(list(teams));
		// Scrolling past all 25 rows only toasts that everything is loaded.
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

		// Position 2 is the second team, because position 0 is the header.
		list(teams).performItemClick(null, 2, 2);
		Activity detail = next(teams);
		assertEquals("T02", detail.getIntent().getStringExtra("teamId"));
		ListView days = detail.findViewById(R.id.tour_team_detail_list);
		StandIns.idleUntil(() -> days.getCount() == 4);
		String itinerary = AppStart.texts(detail.getWindow().getDecorView());
		assertTrue(itinerary, itinerary.contains("环青海湖四日游（康辉1130团）\n李国栋\n参团人数：42人\n" + date(-2) + "-" + date(1)));
		// The itinerary days print the date with dashes, unlike the dotted range in the header.
		assertTrue(itinerary, itinerary.contains("1\n" + date(-2).replace('.', '-') + "\n行程安排：西宁—日月山—青海湖景区\n入住酒店：青海湖宾馆"));
		int main = detail.getResources().getColor(R.color.main);
		for (int i = 0; i < 4; i++) {
			TextView time = days.getAdapter().getView(i, null, days).findViewById(R.id.tv_time);
			// The days run from two days ago to tomorrow, so index 2, today, is the only one in
			// the main colour and the others are black.
			assertEquals(time.getText().toString(), i == 2 ? main : detail.getResources().getColor(R.color.text_black), time.getCurrentTextColor());
		}

		// A separate list screen is finished and destroyed so that its clock can be checked alone.
		// finish comes before pause, so it goes down on the finishing path.
		ActivityController<TourTeamListActivity> left = Robolectric.buildActivity(TourTeamListActivity.class, teams.getIntent()).setup();
		SeekBar bar = left.get().findViewById(R.id.include_sb_progress);
		left.get().finish(); // back: the list pauses and goes while finishing
		left.pause().stop().destroy();
		int at = bar.getProgress();
		// Three seconds of looper time would move the progress bar if its timer were still posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(at, bar.getProgress()); // its clock stopped with it
	}

	@Test
	public void searchesByNameWithItsHistoryAndSwitchesTheStatusTabs() throws Exception {
		Config.CITYNAME = "鄂尔多斯"; // the mode with the status tabs and the search box
		Activity teams = module("旅游团队");
		// This mode opens on the history tab, with 8 teams and the history header.
		rows(teams, 8, "塔尔寺青海湖三日游（国旅1125团）");
		assertEquals("全省历史运行的旅游团队共有：", ((TextView) teams.findViewById(R.id.tv_title)).getText().toString());
		AutoCompleteTextView search = teams.findViewById(R.id.include_actv_search);
		search.setText("塔尔寺");
		// Typing reloads the list filtered by name, and the total follows the filtered count.
		rows(teams, 2, "塔尔寺青海湖三日游（国旅1125团）");
		assertEquals("2个", ((TextView) teams.findViewById(R.id.tour_team_tv_total)).getText().toString());
		search.setText("环青海湖");
		rows(teams, 2, "环青海湖四日游（康辉1120团）");
		assertEquals(1, search.getAdapter().getCount()); // the earlier search comes back in the drop-down
		assertEquals("塔尔寺", search.getAdapter().getItem(0));

		// The running tab reloads its own teams and changes the header.
		teams.findViewById(R.id.rbtn_now).performClick();
		rows(teams, 9, "塔尔寺青海湖三日游（国旅1201团）");
		assertEquals("全省正在运行的旅游团队共有：", ((TextView) teams.findViewById(R.id.tv_title)).getText().toString());
		search.setText("环青海湖");
		rows(teams, 2, "环青海湖四日游（康辉1130团）");
		Object shown = list(teams).getAdapter();
		// Enter forces a reload even with unchanged text; a new adapter object shows that the
		// reload happened.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		StandIns.idleUntil(() -> list(teams).getAdapter() != shown); // reloaded
		rows(teams, 2, "环青海湖四日游（康辉1130团）");
		// The clear button empties the search and reloads the tab unfiltered.
		teams.findViewById(R.id.include_ib_clear).performClick();
		rows(teams, 9, "塔尔寺青海湖三日游（国旅1201团）");
		teams.findViewById(R.id.rbtn_will).performClick();
		rows(teams, 8, "塔尔寺青海湖三日游（循化黄河01团）");
		assertEquals("8个", ((TextView) teams.findViewById(R.id.tour_team_tv_total)).getText().toString());
	}

	@Test
	public void aTeamWithoutItineraryAndAPageWithoutNetworkShowSo() throws Exception {
		Activity teams = module("旅游团队");
		rows(teams, 20, "塔尔寺青海湖三日游（国旅1201团）");
		list(teams).performItemClick(null, 1, 1);
		Intent intent = shadowOf(teams).getNextStartedActivity();
		// The intent is taken from the list, so it keeps the extras the list passed, and only the
		// id is swapped for one without an itinerary.
		intent.putExtra("teamId", "T99");
		Activity detail = Robolectric.buildActivity(TourTeamDetail.class, intent).setup().get();
		StandIns.idleUntil(() -> "暂未获取到行程数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) detail.findViewById(R.id.tour_team_detail_list)).getCount());
		int toasts = ShadowToast.shownToastCount();
		intent.putExtra("teamId", "");
		// An empty id toasts during setup, with no wait, raising the count by exactly one.
		Robolectric.buildActivity(TourTeamDetail.class, intent).setup();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("暂未获取到行程数据", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) teams.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the request for the next page toasts, and the 20 loaded rows
		// stay.
		shadowOf(cm).setActiveNetworkInfo(null);
		scrollToEnd(list(teams));
		StandIns.idleUntil(() -> "暂无网络，无法加载更多信息，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		rows(teams, 20, "塔尔寺青海湖三日游（国旅1201团）");
	}
}
