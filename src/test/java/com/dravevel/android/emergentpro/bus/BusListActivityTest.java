package com.dravevel.android.emergentpro.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.Steps;
import com.dravevel.android.emergentpro.map.MapNewActivity;
import com.dravevel.android.emergentpro.map.TraveRouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The bus module: running count, list, paging, search with history, route, phone, map. */
@RunWith(RobolectricTestRunner.class)
public class BusListActivityTest {
	private BusListActivity buses;
	private View list;

	private void open() throws Exception {
		buses = Steps.open(Steps.module("index_bus"));
		list = buses.findViewById(R.id.bus_pull_refresh_list);
		TextView total = buses.findViewById(R.id.bus_tv_total);
		StandIns.idleUntil(() -> rows() > 0 && total.length() > 0);
	}

	private int rows() {
		ListView lv = Steps.list(list);
		return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount();
	}

	@Test
	public void theBusModuleCountsRunningBusesListsThemPageByPageAndOpensARoute() throws Exception {
		open();
		String running = ((TextView) buses.findViewById(R.id.bus_tv_total)).getText().toString();
		assertTrue(running, running.matches("[1-9]\\d*"));
		assertEquals(20, rows());
		String first = Steps.texts(Steps.row(list, 0));
		assertTrue(first, first.startsWith("青A21531\n【"));
		assertTrue(first, first.endsWith("位置详情：经度:100.61；纬度:36.55\n"));

		Steps.scrollToEnd(list);
		StandIns.idleUntil(() -> rows() == 25);
		ShadowToast.reset();
		Steps.scrollToEnd(list);
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

		ListView lv = Steps.list(list);
		lv.performItemClick(null, 1, 1);
		Intent route = Steps.next();
		assertEquals(TraveRouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("青A21531", route.getStringExtra("mBusName"));
		assertEquals(1, route.getIntExtra("type", 0));

		buses.findViewById(R.id.z_main_btn_top_menu).performClick();
		Intent map = Steps.next();
		assertEquals(MapNewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(3, map.getIntExtra("mType", 0));
		MapNewActivity busMap = Steps.open(map);
		Steps.settle();
		assertTrue(((RadioButton) busMap.findViewById(R.id.rb_bus)).isChecked());
		assertEquals(new LatLng(36.552310, 100.612430), ((MapView) busMap.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(0).getPosition());
	}

	@Test
	public void searchKeepsItsHistoryAndNoMatchShowsNoData() throws Exception {
		open();
		AutoCompleteTextView box = buses.findViewById(R.id.include_actv_search);
		Steps.search(box, "青B");
		StandIns.idleUntil(() -> rows() == 4);
		assertTrue(Steps.texts(Steps.row(list, 3)).startsWith("青B30263\n"));
		box.setText("青");
		assertEquals("青B", box.getAdapter().getItem(0));

		Steps.search(box, "无此车牌");
		View noData = buses.findViewById(R.id.ll_tip_no_data);
		StandIns.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
		// a tap on the tip reloads the whole list once
		noData.performClick();
		StandIns.idleUntil(() -> rows() >= 20);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, rows());
		assertEquals(View.GONE, noData.getVisibility());
	}

	@Test
	public void aGuidesPhoneAsksBeforeDialing() throws Exception {
		open();
		View phone = Steps.row(list, 0).findViewById(R.id.item_bus_tv_driverphone);
		String number = ((TextView) phone).getText().toString().replace("导游电话：", "");
		phone.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你要拨打电话:" + number + "吗？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = Steps.next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
	}
}
