package com.dravevel.android.emergentpro.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.Steps;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.dravevel.android.emergentpro.scenery.SceneryListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The map module: markers, camera, the card pager and where the cards lead. */
@RunWith(RobolectricTestRunner.class)
public class MapNewActivityTest {
	private MapNewActivity map;
	private AMap aMap;
	private ViewPager pager;

	private void open(Intent intent) throws Exception {
		map = Steps.open(intent);
		aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		pager = map.findViewById(R.id.viewpage);
	}

	/** Waits for the markers of a load started by the action. */
	private List<Marker> load(Runnable action) {
		ShadowToast.reset();
		action.run();
		Steps.settle();
		return aMap.getMapScreenMarkers();
	}

	/** The card (pager page) whose title starts with the marker number. */
	private View card(int number) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView title = pager.getChildAt(i).findViewById(R.id.tv_title);
			if (title.getText().toString().startsWith(number + "、")) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no card " + number);
	}

	private void search(String key) {
		Steps.search(map.findViewById(R.id.include_actv_search), key);
	}

	@Test
	public void theMapModuleMarksTheScenicSpotsAndATappedMarkerShowsItsCard() throws Exception {
		open(Steps.module("index_map"));
		List<Marker> markers = load(() -> { });
		assertEquals(10, markers.size());
		assertEquals(36.48753, markers.get(0).getPosition().latitude, 1e-6);
		assertEquals(101.568621, markers.get(0).getPosition().longitude, 1e-6);
		for (Marker m : markers) {
			assertTrue(aMap.getCameraBounds().contains(m.getPosition()));
		}
		assertEquals(10, pager.getAdapter().getCount());
		assertEquals("1、塔尔寺\n5A\n西宁市湟中区鲁沙尔镇金塔路56号\n查看列表\n", Steps.texts(card(1)));

		aMap.clickMarker(markers.get(2));
		assertEquals(2, pager.getCurrentItem());
		assertEquals(markers.get(2).getPosition(), aMap.getCameraTarget());
		assertTrue(Steps.texts(card(3)).startsWith("3、东关清真大寺\n4A\n"));

		card(3).findViewById(R.id.ll_listModel).performClick();
		Intent list = Steps.next();
		assertEquals(SceneryListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("3", list.getStringExtra("type"));
	}

	@Test
	public void theHotelAgencyAndBusTabsSkipItemsWithoutCoordinatesAndLeadOn() throws Exception {
		open(Steps.module("index_map"));
		load(() -> { });
		// H05 has no coordinates: 10 hotels, 9 markers, and card 5 is missing
		List<Marker> markers = load(() -> map.findViewById(R.id.rb_hotel).performClick());
		assertEquals(9, markers.size());
		assertEquals(9, pager.getAdapter().getCount());
		assertEquals("1、西宁新华联索菲特大酒店\n五星级\n西宁市城东区八一中路\n陈卫东\n0971-8888888\n查看列表\n", Steps.texts(card(1)));
		aMap.clickMarker(markers.get(4));
		assertTrue(Steps.texts(card(6)).startsWith("6、互助土族风情酒店\n三星级\n"));
		card(6).findViewById(R.id.ll_listModel).performClick();
		assertEquals("1", Steps.next().getStringExtra("type"));

		assertEquals(10, load(() -> map.findViewById(R.id.rb_agency).performClick()).size());
		assertTrue(Steps.texts(card(1)), Steps.texts(card(1)).matches(
				"1、青海省中国国际旅行社\n出境旅行社\n西宁市城中区西大街19号\n王志刚\n0971-8177890\n正在运行的团队\\d+团/\\d+人\n查看列表\n"));
		card(1).findViewById(R.id.ll_listModel).performClick();
		assertEquals("2", Steps.next().getStringExtra("type"));

		assertEquals(10, load(() -> map.findViewById(R.id.rb_bus).performClick()).size());
		String bus = Steps.texts(card(1));
		assertTrue(bus, bus.startsWith("1、青A21531\n经度:100.612430;纬度:36.552310\n"));
		assertTrue(bus, bus.endsWith("查看轨迹\n查看列表\n"));
		card(1).findViewById(R.id.tv_tip_fill).performClick();
		Intent route = Steps.next();
		assertEquals(TraveRouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("1、青A21531", route.getStringExtra("mBusName"));
		assertEquals(0, route.getIntExtra("type", -1));
		card(1).findViewById(R.id.ll_listModel).performClick();
		assertEquals(BusListActivity.class.getName(), Steps.next().getComponent().getClassName());
	}

	@Test
	public void searchFindsByNameAndNoItemsShowNoData() throws Exception {
		open(Steps.module("index_map"));
		load(() -> { });
		List<Marker> markers = load(() -> search("青海湖"));
		assertEquals(2, markers.size());
		assertEquals("1、青海湖景区", ((TextView) card(1).findViewById(R.id.tv_title)).getText().toString());

		assertEquals(0, load(() -> search("没有这个景区")).size());
		assertEquals("暂无数据!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, pager.getVisibility());

		ShadowToast.reset();
		search(" ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
	}
}
