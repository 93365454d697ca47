/*
 * Checks the map module on its tabs and the bus route screen, working through the AMap of each
 * activity's MapView. The map field holds the module the running test opened. load() runs an
 * action, lets pending work settle and returns the markers on screen. card() finds the pager page
 * whose title starts with a marker number. A bus route is reached two ways, from a bus card on the
 * map and from a row of the bus list, and both must draw a six-point line.
 */
package com.dravevel.android.emergentpro.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.*;
import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

/** The map module and a bus's route. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * Set at the start of each test; load() and card() read it, so neither may run before that
	 * assignment.
	 */
	private MapNewActivity map;

	private static AMap aMap(Activity screen) {
		return ((MapView) screen.findViewById(R.id.map)).getMap();
	}

	private List<Marker> load(Runnable action) {
		// Clearing earlier toasts ensures a toast read after the action came from that action.
		ShadowToast.reset();
		action.run();
		Steps.settle();
		return aMap(map).getMapScreenMarkers();
	}

	/** The card (pager page) of a marker number. */
	private View card(int number) {
		ViewPager pager = map.findViewById(R.id.viewpage);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Card numbers start at 1 while pager items start at 0, so cards are found by the
			// title prefix of the number and "、" rather than by index.
			if (((TextView) pager.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().startsWith(number + "、")) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no card " + number);
	}

	@Test
	public void theMapMarksTheScenicSpotsATappedMarkerShowsItsCardAndSearchFindsByName() throws Exception {
		map = Steps.module("index_map");
		AMap aMap = aMap(map);
		// An empty action only waits for the first load: 10 markers, the first at the first spot's
		// coordinates, and all inside the camera bounds.
		List<Marker> markers = load(() -> { });
		assertEquals(10, markers.size());
		assertEquals(new LatLng(36.48753, 101.568621), markers.get(0).getPosition());
		markers.forEach(m -> assertTrue(aMap.getCameraBounds().contains(m.getPosition())));
		assertEquals("1、塔尔寺\n5A\n西宁市湟中区鲁沙尔镇金塔路56号\n查看列表\n", AppStart.texts(card(1)));

		// Marker index 2 selects pager item 2, whose card is number 3, and the camera moves to
		// centre on that marker.
		aMap.clickMarker(markers.get(2));
		assertEquals(2, ((ViewPager) map.findViewById(R.id.viewpage)).getCurrentItem());
		assertEquals(markers.get(2).getPosition(), aMap.getCameraTarget());
		assertTrue(AppStart.texts(card(3)).startsWith("3、东关清真大寺\n4A\n"));
		card(3).findViewById(R.id.ll_listModel).performClick();
		assertEquals("3", Steps.next(com.dravevel.android.emergentpro.scenery.SceneryListActivity.class).getStringExtra("type"));

		View box = map.findViewById(R.id.include_actv_search);
		// A name search reloads the markers and renumbers the cards from 1. No match leaves zero
		// markers, shows a toast and hides the pager; a blank key only shows a prompt toast.
		assertEquals(2, load(() -> Steps.search(box, "青海湖")).size());
		assertTrue(AppStart.texts(card(1)).startsWith("1、青海湖景区\n"));
		assertEquals(0, load(() -> Steps.search(box, "没有这个景区")).size());
		assertEquals("暂无数据!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, map.findViewById(R.id.viewpage).getVisibility());
		Steps.search(box, " ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOtherTabsSkipItemsWithoutCoordinatesAndABusCardLeadsToItsRoute() throws Exception {
		map = Steps.module("index_map");
		Steps.settle();
		// H05 has no coordinates: 9 markers of 10 hotels, no card 5
		assertEquals(9, load(() -> map.findViewById(R.id.rb_hotel).performClick()).size());
		assertTrue(AppStart.texts(card(6)).startsWith("6、互助土族风情酒店\n三星级\n海东市互助县威远镇西街\n祁玉梅\n0972-8326666\n"));
		// showTilePage gets a lone overlay that has only a name, so the card must render without
		// level data. Idling the main looper lets the pager draw it.
		MapOverlay unrated = new MapOverlay(); // a hotel whose record has no levels
		unrated.setName("1、西宁驿站");
		map.showTilePage(Collections.singletonList(unrated), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppStart.texts(card(1)).startsWith("1、西宁驿站\n"));
		load(() -> map.findViewById(R.id.rb_agency).performClick());
		// The agency card must show its type, three more lines, its running teams as groups and
		// people, and one final line.
		assertTrue(AppStart.texts(card(1)).matches("1、青海省中国国际旅行社\n出境旅行社\n(.+\n){3}正在运行的团队\\d+团/\\d+人\n.+\n"));

		load(() -> map.findViewById(R.id.rb_bus).performClick());
		// A bus card shows its coordinates and three lines, then two links: the list link opens
		// the bus list and the track link opens the route screen.
		assertTrue(AppStart.texts(card(1)).matches("1、青A21531\n经度:100.612430;纬度:36.552310\n(.+\n){3}查看轨迹\n查看列表\n"));
		card(1).findViewById(R.id.ll_listModel).performClick();
		Steps.next(com.dravevel.android.emergentpro.bus.BusListActivity.class);
		card(1).findViewById(R.id.tv_tip_fill).performClick();
		TraveRouteActivity route = Steps.open(Steps.next());
		Steps.settle();
		// Reached from the map card, the route must draw the same six-point line as the one opened
		// from the bus list.
		assertEquals(6, aMap(route).getPolylines().get(0).getPoints().size());
	}

	@Test
	public void aBusFromTheBusListShowsItsTrackItsPointsAndAPointsPopup() throws Exception {
		View buses = Steps.module("index_bus").findViewById(R.id.bus_pull_refresh_list);
		StandIns.idleUntil(() -> Steps.rows(buses) > 0);
		// Clicks the list item at position 1 and opens the route screen from the intent that click
		// starts.
		Steps.list(buses).performItemClick(null, 1, 1);
		TraveRouteActivity route = Steps.open(Steps.next());
		Steps.settle();
		AMap track = aMap(route);
		List<LatLng> line = track.getPolylines().get(0).getPoints();
		assertEquals(6, line.size());
		List<Marker> markers = track.getMapScreenMarkers();
		// The track has exactly two markers, placed on the line's first and last points.
		assertEquals(2, markers.size());
		assertEquals(line.get(0), markers.get(0).getPosition());
		assertEquals(line.get(5), markers.get(1).getPosition());

		RecyclerView points = route.findViewById(R.id.route_rv);
		// Without an explicit measure and layout the RecyclerView has no size and no children. At
		// 720 by 3000 all 6 point rows are laid out.
		points.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		points.layout(0, 0, 720, 3000);
		assertEquals(6, points.getChildCount());
		// Times are expected on the current date, so row 1 must read today at 08:40 and the end
		// marker's info window today at 13:30.
		String today = LocalDate.now().toString();
		assertEquals(today + " 08:40:00\n经度:  101.568621纬度：  36.48753\n时速:  38KM\n", AppStart.texts(points.getChildAt(1)));
		track.clickMarker(markers.get(1));
		assertEquals(today + " 13:30:00\n时速45\n", AppStart.texts(track.getInfoWindowView()));
	}
}
