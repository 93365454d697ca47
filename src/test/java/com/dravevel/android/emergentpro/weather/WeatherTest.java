/*
 * Checks the weather screen when it is reached from the home module and from a scenic detail's
 * weather line. forecast() waits until the forecast list is visible with five rows, then joins the
 * place name with the texts of the first two rows. choose() types a key, searches, and clicks the
 * result row whose text is exactly the name. days() builds the expected two rows from today's date
 * in GMT+8, so the assertions hold on any day.
 */
package com.dravevel.android.emergentpro.weather;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.Steps;
import com.dravevel.android.emergentpro.scenery.SceneryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	/**
	 * Each test assigns this before forecast() or choose() read views from it.
	 */
	private WeatherActivity weather;

	/** The place's name, then its first two days (date, description, temperatures), once in. */
	private String forecast() {
		ListView list = weather.findViewById(R.id.weather_lv_forecast);
		// Both conditions are needed: the list may become visible before its five rows have been
		// filled in.
		StandIns.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 5);
		// Passing a null convertView makes the adapter inflate a fresh row, so its texts can be
		// read without layout.
		return Steps.text(weather, R.id.weather_tv_name) + "|" + AppStart.texts(list.getAdapter().getView(0, null, list))
				+ AppStart.texts(list.getAdapter().getView(1, null, list));
	}

	/** Searches and taps the row with this name. */
	private void choose(String key, String name) {
		((TextView) weather.findViewById(R.id.weather_et_search)).setText(key);
		weather.findViewById(R.id.weather_btn_search).performClick();
		ListView list = weather.findViewById(R.id.weather_lv_search);
		StandIns.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		for (int i = 0; i < list.getCount(); i++) {
			// A row's texts end in a newline, so matching name plus newline rejects rows that only
			// contain the name.
			if (AppStart.texts(list.getAdapter().getView(i, null, list)).equals(name + "\n")) {
				// The view argument is null; the list's item click listener receives only the
				// position and id.
				list.performItemClick(null, i, i);
			}
		}
	}

	/** Today's and tomorrow's rows, as WeatherAdapter labels the days. */
	private static String days(String today, String tomorrow) {
		LocalDate d = LocalDate.now(ZoneId.of("GMT+8")), e = d.plusDays(1);
		// getValue() runs from Monday at 1 to Sunday at 7, so a Monday tomorrow gives charAt(0),
		// 一, and a Sunday gives charAt(6), 天.
		return String.format("今天(%d-%d)\n%s\n周%c(%d-%d)\n%s\n", d.getMonthValue(), d.getDayOfMonth(), today,
				"一二三四五六天".charAt(e.getDayOfWeek().getValue() - 1), e.getMonthValue(), e.getDayOfMonth(), tomorrow);
	}

	@Test
	public void theWeatherModuleShowsTheProvincesForecastThenAChosenCitys() throws Exception {
		weather = Steps.module("index_weather");
		assertEquals("青海省|" + days("晴\n6℃~-10℃  ", "多云\n4℃~-11℃  "), forecast());
		choose("海东", "海东市");
		assertEquals("海东市|" + days("晴\n8℃~-8℃  ", "晴\n7℃~-9℃  "), forecast());
	}

	@Test
	public void theScenicDetailsWeatherLineShowsTheSpotsForecastThenAChosenSpots() throws Exception {
		SceneryTest.fromCarousel().findViewById(R.id.scenery_detail_ll_weather).performClick();
		// The weather line's click started an activity, and Steps.open builds the screen from that
		// next started intent.
		weather = Steps.open(Steps.next());
		assertEquals("塔尔寺|" + days("晴\n6℃~-10℃  ", "多云\n4℃~-11℃  "), forecast());
		choose("青海湖", "青海湖景区");
		assertEquals("青海湖景区|" + days("晴\n-2℃~-19℃  ", "阵雪\n-4℃~-21℃  "), forecast());
	}
}
