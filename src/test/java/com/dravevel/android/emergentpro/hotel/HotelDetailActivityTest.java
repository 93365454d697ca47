package com.dravevel.android.emergentpro.hotel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.Screens;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.scenery.SceneryDetailNewActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In the Ordos build with the new details, a hotel of the list opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class HotelDetailActivityTest {
	private final boolean scenicNew = Config.isScenicNew;
	private final String city = Config.CITYNAME;

	@Before
	public void ordos() {
		Config.isScenicNew = true;
		Config.CITYNAME = "鄂尔多斯";
	}

	@After
	public void restore() {
		Config.isScenicNew = scenicNew;
		Config.CITYNAME = city;
	}

	@Test
	public void aHotelShowsEveryFieldAndItsIntroduction() throws Exception {
		Screens.row(SceneryDetailNewActivityTest.list("1", "青海宾馆"), "青海宾馆").findViewById(R.id.tv_more).performClick();
		HotelDetailActivity screen = Screens.next(HotelDetailActivity.class);
		StandIns.idleUntil(() -> Screens.shown(screen).contains("环城西路"));
		String shown = Screens.shown(screen);
		assertTrue(shown, shown.contains("酒店详情\n青海宾馆\n星级：\n四星级酒店\n类型：\n会议酒店\n房间数：\n410\n总床位：\n680\n车位：\n300个\n"
				+ "负责人：\n马秀兰(0971-6144888)\n应急联系人：\n韩建军(13709710011)\n开业时间：\n1985-10-01\n预订电话：\n0971-6144666\n"
				+ "地址：\n西宁市城中区环城西路158号\n酒店介绍\n"));
		WebView intro = screen.findViewById(R.id.web_activity_details_content);
		assertTrue(shadowOf(intro).getLastLoadData().data.contains("省级接待宾馆"));
	}
}
