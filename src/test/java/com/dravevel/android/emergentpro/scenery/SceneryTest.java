/*
 * Covers the scenic list reached from the map module's first card, with its search box, city and
 * level filters, paging, and the no-data and no-network tips. It also covers the scenic detail
 * reached from the home carousel. open stores the list screen and its pull-to-refresh list in the
 * fields that filter and the tests use, then waits for the first rows. filter taps a filter
 * button, clicks the radio entry whose text matches, and confirms the dialog. fromCarousel is
 * public static so other tests can start from a loaded detail.
 */
package com.dravevel.android.emergentpro.scenery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.Steps;
import com.dravevel.android.emergentpro.map.MapNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The scenic list the map's first card opens, and a scenic spot's detail. */
@RunWith(RobolectricTestRunner.class)
public class SceneryTest {
	private SceneryListActivity screen;
	private View list;

	private void open() throws Exception {
		MapNewActivity map = Steps.module("index_map");
		// settle lets the map's pager fill before its first child is read.
		Steps.settle();
		((ViewPager) map.findViewById(R.id.viewpage)).getChildAt(0).findViewById(R.id.ll_listModel).performClick();
		screen = Steps.open(Steps.next());
		list = screen.findViewById(R.id.resource_pull_refresh_slist);
		StandIns.idleUntil(() -> Steps.rows(list) > 0);
	}

	/** Picks an entry of a filter's dialog. */
	private void filter(int button, String entry) {
		screen.findViewById(button).performClick();
		Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		RadioGroup group = dialog.findViewById(R.id.rg_dialog_rg);
		for (int i = 0; i < group.getChildCount(); i++) {
			// AppStart.texts ends each text with a newline, as the row check below shows, so the
			// entry is compared with one added.
			if (AppStart.texts(group.getChildAt(i)).equals(entry + "\n")) {
				// With no match, no entry is clicked, and OK is still pressed on the dialog's
				// earlier choice.
				group.getChildAt(i).performClick();
			}
		}
		dialog.findViewById(R.id.btn_dialog_rb_ok).performClick();
	}

	@Test
	public void theListPagesByTheServersTotalASpotOpensItsDetailAndNoNetworkLeadsToTheSettings() throws Exception {
		open();
		AutoCompleteTextView box = screen.findViewById(R.id.include_actv_search);
		box.setText("塔尔寺");
		box.setText(""); // deleted with backspace: the list without the key, also on its next pages
		assertEquals(View.GONE, screen.findViewById(R.id.include_ib_clear).getVisibility());
		assertEquals(20, Steps.reload(list, 20));
		assertEquals("塔尔寺\n5A级旅游景区\n西宁市湟中区鲁沙尔镇金塔路56号\n详情\n", AppStart.texts(Steps.row(list, 0)));
		// The page size is 20 and the server's total is 25, so the first scroll to the end brings
		// 25 rows and the second only toasts that all is loaded.
		Steps.scrollToEnd(list);
		assertEquals(25, Steps.reload(list, 25));
		// Resetting the toast record makes sure the check below sees only the toast of the second
		// scroll.
		ShadowToast.reset();
		Steps.scrollToEnd(list);
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
		Steps.row(list, 0).findViewById(R.id.tv_detail).performClick();
		assertEquals("QH630100001", Steps.next(SceneryDetailActivity.class).getStringExtra("scenicCode"));

		// With no active network, a search shows the no-network tip instead of rows.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Steps.search(box, "塔尔寺");
		View noNetwork = screen.findViewById(R.id.ll_tip_no_network);
		StandIns.idleUntil(() -> noNetwork.getVisibility() == View.VISIBLE);
		noNetwork.performClick();
		// The tip opens the system's wireless settings.
		assertEquals("android.settings.WIRELESS_SETTINGS", Steps.next().getAction());
		// The top menu button starts a screen with mType 0 and finishes this one.
		screen.findViewById(R.id.z_main_btn_top_menu).performClick();
		assertEquals(0, Steps.next().getIntExtra("mType", -1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void filtersSearchWithHistoryAndTheNoDataTipThatResetsThem() throws Exception {
		open();
		filter(R.id.choose_ll_city, "海东市");
		// The city filter reloads the list with that city's 8 spots and writes the city into its
		// label.
		assertEquals(8, Steps.reload(list, 8));
		assertEquals("海东市", Steps.text(screen, R.id.choose_tv_city_name));
		filter(R.id.choose_ll_level, "5A级景区");
		// The level filter adds to the city filter, leaving a single row.
		StandIns.idleUntil(() -> Steps.rows(list) == 1);
		assertTrue(AppStart.texts(Steps.row(list, 0)).startsWith("互助土族故土园\n"));

		AutoCompleteTextView box = screen.findViewById(R.id.include_actv_search);
		Steps.search(box, "没有这个景区");
		View noData = screen.findViewById(R.id.ll_tip_no_data);
		StandIns.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
		// A search with no result removes the rows shown before, not only shows the tip.
		assertEquals(0, Steps.rows(list)); // the row found before goes
		box.setText("塔");
		// The key is kept in the search history even though it found nothing, and one typed
		// character brings it back in the drop-down.
		assertEquals("没有这个景区", box.getAdapter().getItem(0));

		// the tip clears the search and both filters: the whole list again, once, and all its pages
		noData.performClick();
		assertEquals(20, Steps.reload(list, 20));
		// The level label goes back to its default string resource.
		assertEquals(screen.getString(R.string.search_level), Steps.text(screen, R.id.choose_tv_level_name));
		Steps.scrollToEnd(list);
		assertEquals(25, Steps.reload(list, 25));
	}

	/** The detail of the home carousel's first spot (塔尔寺), loaded. */
	public static SceneryDetailActivity fromCarousel() throws Exception {
		// The carousel sits inside the home tab's top-images include, so its pager takes two
		// lookups.
		ViewPager carousel = AppStart.home().getCurrentActivity().findViewById(R.id.index_top_images).findViewById(R.id.z_picsandcircle_vp);
		StandIns.idleUntil(() -> carousel.getChildCount() > 0);
		carousel.getChildAt(0).performClick();
		SceneryDetailActivity detail = Steps.open(Steps.next());
		View cameras = detail.findViewById(R.id.scenic_detail_mgv);
		// The camera grid and the capacity figure fill asynchronously, so the helper waits for
		// both before returning.
		StandIns.idleUntil(() -> cameras.getVisibility() == View.VISIBLE && Steps.text(detail, R.id.scenery_detail_tv_max_visitor).length() > 0);
		return detail;
	}

	@Test
	public void theCarouselsSpotShowsItsImageFiguresWeatherCamerasAndRealTimePage() throws Exception {
		SceneryDetailActivity detail = fromCarousel();
		assertEquals("塔尔寺", Steps.text(detail, R.id.z_main_tv_title));
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.scenery_detail_images).findViewById(R.id.z_picsandcircle_vp)).getAdapter().getCount());
		// The weather block's texts are joined, so this checks the condition line and the
		// temperature-and-wind line together.
		assertEquals("晴\n6~-10℃   西北风3级\n", AppStart.texts(detail.findViewById(R.id.scenery_detail_ll_weather)));
		assertEquals("30000", Steps.text(detail, R.id.scenery_detail_tv_max_visitor));
		assertEquals("152360", Steps.text(detail, R.id.scenery_detail_tv_grand_visitor));
		assertEquals("监控视频（3）", Steps.text(detail, R.id.scenery_detail_tv_vedio_total));

		GridView cameras = detail.findViewById(R.id.scenic_detail_mgv);
		// Clicking the first camera's text opens VideoActivity with that camera's media URL.
		cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.item_only_text_tv).performClick();
		assertEquals("cam-1", Steps.next(com.dravevel.android.emergentpro.vedio.VideoActivity.class).getStringExtra("mediaUrl"));
		detail.findViewById(R.id.scenery_detail_ib_href).performClick();
		Intent page = Steps.next();
		// The real-time link builds an asset page URL with the spot's code and name as query
		// parameters, and a title from the name.
		assertEquals("file:///android_asset/web/scenicreal.html?resourcecode=QH630100001&sceneryName=塔尔寺", page.getStringExtra("url"));
		assertEquals("塔尔寺门禁实时人数", page.getStringExtra("title"));
	}
}
