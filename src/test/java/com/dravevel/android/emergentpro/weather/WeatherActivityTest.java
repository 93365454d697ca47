package com.dravevel.android.emergentpro.weather;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.Steps;
import com.dravevel.android.emergentpro.scenery.SceneryDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;

/** The forecast of a city (home module) or a scenic spot (scenic detail), and of one chosen from the search list. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
	private WeatherActivity weather;

	private String name() {
		return ((TextView) weather.findViewById(R.id.weather_tv_name)).getText().toString();
	}

	/** The forecast's rows once loaded: date, description and temperatures of each day. */
	private String[] forecast(int days) {
		ListView list = weather.findViewById(R.id.weather_lv_forecast);
		StandIns.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getCount() == days);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < days; i++) {
			sb.append(Steps.texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('|');
		}
		return sb.toString().split("\\|");
	}

	/** Searches and taps the row with this name. */
	private void choose(String key, String name) {
		((TextView) weather.findViewById(R.id.weather_et_search)).setText(key);
		weather.findViewById(R.id.weather_btn_search).performClick();
		ListView list = weather.findViewById(R.id.weather_lv_search);
		StandIns.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		for (int i = 0; i < list.getCount(); i++) {
			if (Steps.texts(list.getAdapter().getView(i, null, list)).equals(name + "\n")) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	private static String day(int offset) {
		LocalDate d = LocalDate.now(ZoneId.of("GMT+8")).plusDays(offset);
		String label = offset == 0 ? "今天" : "周" + "一二三四五六天".charAt(d.getDayOfWeek().getValue() - 1);
		return label + "(" + d.getMonthValue() + "-" + d.getDayOfMonth() + ")";
	}

	@Test
	public void theWeatherModuleShowsTheProvincesCityThenAChosenCity() throws Exception {
		weather = Steps.open(Steps.module("index_weather"));
		assertEquals("青海省", name());
		String[] days = forecast(5);
		assertEquals(day(0) + " 晴 6℃~-10℃   ", days[0]);
		assertEquals(day(1) + " 多云 4℃~-11℃   ", days[1]);
		choose("海东", "海东市");
		assertEquals("海东市", name());
		assertEquals(day(0) + " 晴 8℃~-8℃   ", forecast(5)[0]);
	}

	@Test
	public void aScenicSpotsWeatherThenAnotherSpotsFromTheSearch() throws Exception {
		View home = Steps.home().getCurrentActivity().findViewById(R.id.index_top_images);
		ViewPager carousel = home.findViewById(R.id.z_picsandcircle_vp);
		StandIns.idleUntil(() -> carousel.getChildCount() > 0);
		carousel.getChildAt(0).performClick();
		SceneryDetailActivity detail = Steps.open(Steps.next());
		TextView line = detail.findViewById(R.id.scenery_detail_tv_weather_desc);
		StandIns.idleUntil(() -> line.length() > 0);
		detail.findViewById(R.id.scenery_detail_ll_weather).performClick();
		weather = Steps.open(Steps.next());
		assertEquals("塔尔寺", name());
		assertEquals(day(0) + " 晴 6℃~-10℃   ", forecast(5)[0]);
		choose("青海湖", "青海湖景区");
		assertEquals("青海湖景区", name());
		assertEquals(day(0) + " 晴 -2℃~-19℃   ", forecast(5)[0]);
	}
}
