package com.dravevel.android.emergentpro.scenery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.Steps;
import com.dravevel.android.emergentpro.WebActivity;
import com.dravevel.android.emergentpro.vedio.VideoActivity;
import com.dravevel.android.emergentpro.weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scenic spot's detail, opened from the home carousel: figures, weather, cameras, the real-time page. */
@RunWith(RobolectricTestRunner.class)
public class SceneryDetailActivityTest {
	private static String text(SceneryDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void theCarouselsSpotShowsItsFiguresWeatherCamerasAndPages() throws Exception {
		View home = Steps.home().getCurrentActivity().findViewById(R.id.index_top_images);
		ViewPager carousel = home.findViewById(R.id.z_picsandcircle_vp);
		StandIns.idleUntil(() -> carousel.getChildCount() > 0);
		carousel.getChildAt(0).performClick();
		SceneryDetailActivity detail = Steps.open(Steps.next());
		GridView cameras = detail.findViewById(R.id.scenic_detail_mgv);
		StandIns.idleUntil(() -> cameras.getVisibility() == View.VISIBLE && text(detail, R.id.scenery_detail_tv_current_persons).length() > 0);
		assertTrue(Steps.texts(detail).contains("塔尔寺"));
		assertEquals("晴", text(detail, R.id.scenery_detail_tv_weather_desc));
		assertEquals("6~-10℃   西北风3级", text(detail, R.id.scenery_detail_tv_weather_temprature));
		assertEquals("30000", text(detail, R.id.scenery_detail_tv_max_visitor));
		assertEquals("152360", text(detail, R.id.scenery_detail_tv_grand_visitor));
		assertEquals("监控视频（3）", text(detail, R.id.scenery_detail_tv_vedio_total));
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.scenery_detail_images).findViewById(R.id.z_picsandcircle_vp)).getAdapter().getCount());

		View first = cameras.getAdapter().getView(0, null, cameras);
		first.findViewById(R.id.item_only_text_tv).performClick();
		Intent video = Steps.next();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("cam-1", video.getStringExtra("mediaUrl"));

		detail.findViewById(R.id.scenery_detail_ib_href).performClick();
		Intent page = Steps.next();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("file:///android_asset/web/scenicreal.html?resourcecode=QH630100001&sceneryName=塔尔寺", page.getStringExtra("url"));
		assertEquals("塔尔寺门禁实时人数", page.getStringExtra("title"));

		detail.findViewById(R.id.scenery_detail_ll_weather).performClick();
		Intent weather = Steps.next();
		assertEquals(WeatherActivity.class.getName(), weather.getComponent().getClassName());
		assertEquals("QH630100001", weather.getStringExtra("resourceCode"));
		assertEquals("塔尔寺", weather.getStringExtra("scenryName"));
	}
}
