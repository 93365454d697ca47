package com.dravevel.android.emergentpro.scenery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.Screens;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.collect.PlayVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With Config.isScenicNew a scenic spot of the list opens the new detail and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class SceneryDetailNewActivityTest {
	private final boolean scenicNew = Config.isScenicNew;

	@Before
	public void newDetail() {
		Config.isScenicNew = true;
	}

	@After
	public void restore() {
		Config.isScenicNew = scenicNew;
	}

	/** From the start, the resource list of the type as the map's card opens it, showing the row. */
	public static SceneryListActivity list(String type, String row) throws Exception {
		AppStart.home();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneryListActivity.class).putExtra("type", type)
				.putExtra("identifying", "").putExtra("region", "").putExtra("regionName", "").putExtra("levelName", "");
		SceneryListActivity list = Robolectric.buildActivity(SceneryListActivity.class, intent).setup().get();
		StandIns.idleUntil(() -> Screens.shown(list).contains(row));
		return list;
	}

	private static String tab(SceneryDetailNewActivity screen, int tab, String shows) {
		((ViewGroup) screen.findViewById(R.id.tl_6)).getChildAt(tab).performClick();
		StandIns.idleUntil(() -> Screens.shown(screen).contains(shows));
		return Screens.shown(screen);
	}

	@Test
	public void aSpotShowsItsInformationMapVideosAndVisitors() throws Exception {
		Screens.row(list("3", "塔尔寺"), "塔尔寺").findViewById(R.id.tv_detail).performClick();
		SceneryDetailNewActivity screen = Screens.next(SceneryDetailNewActivity.class);
		StandIns.idleUntil(() -> Screens.shown(screen).contains("金塔路"));
		assertTrue(Screens.shown(screen).contains("景区详情\n基本信息\n手绘地图\n视频监控\n游客人数\n塔尔寺\n5A级景区\n马永福(13897112345)\n韩晓东(13709761234)\n"
				+ "0971-2232357\n800\n30000\n08:30-17:30\n5月-10月\n70元\n西宁市湟中区鲁沙尔镇金塔路56号\n"));
		WebView intro = screen.findViewById(R.id.web_activity_details_content);
		assertTrue(shadowOf(intro).getLastLoadData().data.contains("宗喀巴大师的诞生地"));

		((ViewGroup) screen.findViewById(R.id.tl_6)).getChildAt(1).performClick();
		StandIns.idleUntil(() -> Screens.shown(screen) != null && screen.findViewById(R.id.scenic_img) != null
				&& Screens.loaded((ImageView) screen.findViewById(R.id.scenic_img)));

		tab(screen, 2, "游客中心停车场");
		Screens.row(screen, "游客中心停车场").findViewById(R.id.tv_video).performClick();
		assertEquals("http://live.example/hls/taersi-park.m3u8", Screens.started(PlayVideoActivity.class).getStringExtra("path"));

		((ViewGroup) screen.findViewById(R.id.tl_6)).getChildAt(3).performClick();
		StandIns.idleUntil(() -> Screens.shown(screen) != null && screen.findViewById(R.id.scenic_web) != null);
		WebView visitors = screen.findViewById(R.id.scenic_web);
		assertEquals("file:///android_asset/web/scenicrealtwo.html", shadowOf(visitors).getLastLoadedUrl());
		shadowOf(visitors).getWebViewClient().onPageFinished(visitors, "file:///android_asset/web/scenicrealtwo.html");
		String call = shadowOf(visitors).getLastLoadedUrl();
		assertTrue(call, call.startsWith("javascript:sceneryHistory({") && call.contains("\"maxBearing\":\"30000\"") && call.contains("\"rtNumList\":["));
	}
}
