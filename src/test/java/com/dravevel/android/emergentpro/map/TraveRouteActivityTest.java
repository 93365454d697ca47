package com.dravevel.android.emergentpro.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.Steps;
import com.dravevel.android.emergentpro.bus.BusListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

/** A bus's route: its track as a line with start and end markers, its points listed, a point's popup. */
@RunWith(RobolectricTestRunner.class)
public class TraveRouteActivityTest {
	private static AMap route(TraveRouteActivity route) {
		AMap map = ((MapView) route.findViewById(R.id.map)).getMap();
		Steps.settle();
		return map;
	}

	@Test
	public void aBusFromTheBusListShowsItsTrackPointsAndAPointsPopup() throws Exception {
		BusListActivity buses = Steps.open(Steps.module("index_bus"));
		ListView list = Steps.list(buses.findViewById(R.id.bus_pull_refresh_list));
		StandIns.idleUntil(() -> list.getAdapter() != null && list.getCount() > 1);
		list.performItemClick(null, 1, 1);
		TraveRouteActivity route = Steps.open(Steps.next());
		AMap map = route(route);
		List<LatLng> line = map.getPolylines().get(0).getPoints();
		assertEquals(6, line.size());
		assertEquals(new LatLng(36.623104, 101.778216), line.get(0));
		List<Marker> markers = map.getMapScreenMarkers();
		assertEquals(2, markers.size());
		assertEquals(R.drawable.icon_route_start, markers.get(0).getOptions().getIcon().getResourceId());
		assertEquals(line.get(5), markers.get(1).getPosition());
		assertTrue(map.getCameraBounds().contains(line.get(3)));

		RecyclerView points = route.findViewById(R.id.route_rv);
		points.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		points.layout(0, 0, 720, 3000);
		assertEquals(6, points.getChildCount());
		String today = LocalDate.now().toString();
		assertEquals(today + " 08:40:00\n经度:  101.568621纬度：  36.48753\n时速:  38KM\n", Steps.texts(points.getChildAt(1)));

		map.clickMarker(markers.get(1));
		assertEquals(today + " 13:30:00\n时速45\n", Steps.texts(map.getInfoWindowView()));
	}

	@Test
	public void theMapsBusCardTakesTheBusAfterItsNumber() throws Exception {
		MapNewActivity map = Steps.open(Steps.module("index_map"));
		Steps.settle();
		map.findViewById(R.id.rb_bus).performClick();
		Steps.settle();
		ViewPager cards = map.findViewById(R.id.viewpage);
		cards.getChildAt(0).findViewById(R.id.tv_tip_fill).performClick();
		assertEquals(6, route(Steps.open(Steps.next())).getPolylines().get(0).getPoints().size());
	}
}
