package com.dravevel.android.emergentpro.scenery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.Steps;
import com.dravevel.android.emergentpro.map.MapNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The resource lists the map's cards open: filters, search, paging, no data, no network, rows. */
@RunWith(RobolectricTestRunner.class)
public class SceneryListActivityTest {
	private SceneryListActivity screen;
	private View list;

	/** From the map's tab (0 scenic, 1 hotels, 2 agencies) to its card's list. */
	private void open(int tab) throws Exception {
		MapNewActivity map = Steps.open(Steps.module("index_map"));
		Steps.settle();
		map.findViewById(new int[] { R.id.rb_scenic, R.id.rb_hotel, R.id.rb_agency }[tab]).performClick();
		Steps.settle();
		ViewPager cards = map.findViewById(R.id.viewpage);
		cards.getChildAt(0).findViewById(R.id.ll_listModel).performClick();
		screen = Steps.open(Steps.next());
		list = screen.findViewById(tab == 0 ? R.id.resource_pull_refresh_slist : R.id.resource_pull_refresh_list);
		StandIns.idleUntil(() -> rows() > 0);
	}

	private int rows() {
		ListView lv = Steps.list(list);
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	/** Waits for a reload (and any second one) to finish. */
	private int reload(int atLeast) throws Exception {
		StandIns.idleUntil(() -> rows() >= atLeast);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		return rows();
	}

	/** Picks an entry of a filter's dialog. */
	private void filter(int button, String entry) {
		screen.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		RadioGroup group = dialog.getWindow().findViewById(R.id.rg_dialog_rg);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof RadioButton && entry.equals(((RadioButton) group.getChildAt(i)).getText().toString())) {
				group.getChildAt(i).performClick();
			}
		}
		dialog.getWindow().findViewById(R.id.btn_dialog_rb_ok).performClick();
	}

	@Test
	public void theScenicListPagesByTheServersTotalAndASpotOpensItsDetail() throws Exception {
		open(0);
		assertEquals(20, rows());
		assertEquals("塔尔寺\n5A级旅游景区\n西宁市湟中区鲁沙尔镇金塔路56号\n详情\n", Steps.texts(Steps.row(list, 0)));
		Steps.scrollToEnd(list);
		assertEquals(25, reload(25));
		ShadowToast.reset();
		Steps.scrollToEnd(list);
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

		Steps.row(list, 0).findViewById(R.id.tv_detail).performClick();
		Intent detail = Steps.next();
		assertEquals(SceneryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("QH630100001", detail.getStringExtra("scenicCode"));
	}

	@Test
	public void cityAndLevelFiltersSearchWithHistoryAndTheNoDataTipThatResetsThem() throws Exception {
		open(0);
		filter(R.id.choose_ll_city, "海东市");
		assertEquals(8, reload(8));
		assertEquals("海东市", ((TextView) screen.findViewById(R.id.choose_tv_city_name)).getText().toString());
		filter(R.id.choose_ll_level, "5A级景区");
		StandIns.idleUntil(() -> rows() == 1);
		assertTrue(Steps.texts(Steps.row(list, 0)).startsWith("互助土族故土园\n"));

		TextView box = screen.findViewById(R.id.include_actv_search);
		Steps.search(box, "没有这个景区");
		View noData = screen.findViewById(R.id.ll_tip_no_data);
		StandIns.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
		assertTrue(Steps.texts(noData).contains("暂无相关数据"));
		box.setText("塔");
		assertEquals("没有这个景区", ((android.widget.AutoCompleteTextView) box).getAdapter().getItem(0));

		// the tip clears the search and both filters: the whole list again, once, and all its pages
		noData.performClick();
		assertEquals(20, reload(20));
		assertEquals("塔尔寺\n", Steps.texts(Steps.row(list, 0)).substring(0, 4));
		assertEquals(screen.getString(R.string.search_level), ((TextView) screen.findViewById(R.id.choose_tv_level_name)).getText().toString());
		assertEquals(View.GONE, noData.getVisibility());
		Steps.scrollToEnd(list);
		assertEquals(25, reload(25));
	}

	@Test
	public void agenciesDialAfterAskingNoNetworkLeadsToTheSettingsAndTheMapButtonToTheMap() throws Exception {
		open(2);
		assertEquals(12, rows());
		TextView phone = Steps.row(list, 0).findViewById(R.id.item_travel_agency_tv_contactphone);
		assertEquals("联系电话：0971-8177890", phone.getText().toString());
		phone.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:0971-8177890", Steps.next().getDataString());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Steps.search(screen.findViewById(R.id.include_actv_search), "国旅");
		View noNetwork = screen.findViewById(R.id.ll_tip_no_network);
		StandIns.idleUntil(() -> noNetwork.getVisibility() == View.VISIBLE);
		noNetwork.performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, Steps.next().getAction());

		screen.findViewById(R.id.z_main_btn_top_menu).performClick();
		assertEquals(2, Steps.next().getIntExtra("mType", 0));
		assertTrue(screen.isFinishing());
	}
}
