/*
 * Opens the bus module through Steps.module and checks the running-bus count, the paged list,
 * search with its history, the no-data tip, and the confirm dialog shown before dialing a driver.
 * open must run first in each test. It sets the shared buses and list fields, then waits until the
 * list has rows and the total text is filled.
 */
package com.dravevel.android.emergentpro.bus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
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

@RunWith(RobolectricTestRunner.class)
public class BusTest {
	/**
	 * Set by open; JUnit creates a fresh instance for each test, so these fields hold one test's
	 * screen.
	 */
	private BusListActivity buses;
	private View list;

	private void open() throws Exception {
		buses = Steps.module("index_bus");
		list = buses.findViewById(R.id.bus_pull_refresh_list);
		// Waits for both the rows and the total text, because the tests read both.
		StandIns.idleUntil(() -> Steps.rows(list) > 0 && Steps.text(buses, R.id.bus_tv_total).length() > 0);
	}

	@Test
	public void theBusModuleCountsRunningBusesListsThemPageByPageAndOpensTheMapOnBuses() throws Exception {
		open();
		// The total must be a positive integer with no leading zero.
		assertTrue(Steps.text(buses, R.id.bus_tv_total).matches("[1-9]\\d*"));
		// A page holds 20 rows; the next scroll to the end adds the last 5, making 25, and a
		// scroll after that finds nothing and shows a toast.
		assertEquals(20, Steps.rows(list));
		// The regex accepts any four lines between the seat count and the position, and expects
		// coordinates with two decimals.
		assertTrue(AppStart.texts(Steps.row(list, 0)).matches("青A21531\n【36人】\n轨迹\n(.+\n){4}位置详情：经度:100.61；纬度:36.55\n"));
		Steps.scrollToEnd(list);
		StandIns.idleUntil(() -> Steps.rows(list) == 25);
		ShadowToast.reset();
		Steps.scrollToEnd(list);
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

		// The top menu button opens MapNewActivity with the bus radio button checked and its pager
		// listing buses numbered from 1.
		buses.findViewById(R.id.z_main_btn_top_menu).performClick();
		MapNewActivity map = Steps.open(Steps.next());
		Steps.settle();
		assertTrue(((RadioButton) map.findViewById(R.id.rb_bus)).isChecked());
		assertTrue(AppStart.texts(map.findViewById(R.id.viewpage)).startsWith("1、青A21531\n"));
	}

	@Test
	public void searchKeepsItsHistoryTheNoDataTipReloadsOnceAndAPhoneAsksBeforeDialing() throws Exception {
		open();
		AutoCompleteTextView box = buses.findViewById(R.id.include_actv_search);
		Steps.search(box, "青B");
		StandIns.idleUntil(() -> Steps.rows(list) == 4);
		assertTrue(AppStart.texts(Steps.row(list, 3)).startsWith("青B30263\n"));
		buses.findViewById(R.id.z_main_btn_top_menu).performClick();
		Steps.next(MapNewActivity.class);
		assertEquals("青B", box.getText().toString()); // the map keeps the search
		// Typing a prefix of the earlier search offers that search first, from the box's history
		// adapter.
		box.setText("青");
		assertEquals("青B", box.getAdapter().getItem(0));

		Steps.search(box, "无此车牌");
		View noData = buses.findViewById(R.id.ll_tip_no_data);
		StandIns.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
		noData.performClick();
		// Tapping the tip reloads the unfiltered first page of 20 rows, and the tip hides.
		assertEquals(20, Steps.reload(list, 20));
		assertEquals(View.GONE, noData.getVisibility());

		Steps.row(list, 0).findViewById(R.id.item_bus_tv_driverphone).performClick();
		assertEquals("你要拨打电话:13897110001吗？\n", AppStart.texts(ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper so any work posted by the positive button reaches startActivity
		// before Steps.next reads it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:13897110001", Steps.next().getDataString());
	}

	@Test
	public void aBusWithShortCoordinatesShowsThemWhole() throws Exception {
		open();
		Steps.search(buses.findViewById(R.id.include_actv_search), "青B30225");
		StandIns.idleUntil(() -> Steps.rows(list) == 1);
		// A coordinate with a single decimal is shown as given, not padded to two decimals.
		assertTrue(AppStart.texts(Steps.row(list, 0)).contains("位置详情：经度:100.6；纬度:36.2\n"));
	}
}
