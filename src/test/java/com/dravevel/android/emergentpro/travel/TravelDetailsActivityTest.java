package com.dravevel.android.emergentpro.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.Screens;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.scenery.SceneryDetailNewActivityTest;
import com.dravevel.android.emergentpro.tourteam.TourTeamDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** In the Ordos build with the new details, an agency of the list opens its detail and its teams. */
@RunWith(RobolectricTestRunner.class)
public class TravelDetailsActivityTest {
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
	public void anAgencyShowsItsFieldsIntroductionAndTeamsEachOpeningItsDetail() throws Exception {
		Screens.row(SceneryDetailNewActivityTest.list("2", "青海省中国国际旅行社"), "青海省中国国际旅行社").findViewById(R.id.tv_detail).performClick();
		TravelDetailsActivity screen = Screens.next(TravelDetailsActivity.class);
		StandIns.idleUntil(() -> Screens.shown(screen).contains("西大街"));
		String shown = Screens.shown(screen);
		String days = LocalDate.now().minusDays(1) + "--" + LocalDate.now().plusDays(1);
		assertTrue(shown, shown.contains("旅行社详情\n青海省中国国际旅行社\n出境旅行社\n0971-8177890\n王志刚\nL-QH-CJ00001\n王志刚(13897101122)\n刘燕(13897103344)\n"
				+ "西宁市城中区西大街19号\n团队信息\n塔尔寺青海湖三日游（国旅1201团）\n马丽娟\n36\n" + days + "\n河湟文化五日游（国旅1205团）\n"));
		WebView intro = screen.findViewById(R.id.web_activity_details_content);
		assertTrue(shadowOf(intro).getLastLoadData().data.contains("青海省历史最悠久的国际旅行社"));

		Screens.row(screen, "塔尔寺青海湖三日游（国旅1201团）").performClick();
		Intent team = Screens.started(TourTeamDetail.class);
		assertEquals("T01", team.getStringExtra("teamId"));
		assertEquals("塔尔寺青海湖三日游（国旅1201团）", team.getStringExtra("teamTitle"));
		assertEquals("马丽娟", team.getStringExtra("teamGuide"));
		assertEquals("36人", team.getStringExtra("teamPeopleNum"));
		assertEquals(days, team.getStringExtra("teamTime"));
	}
}
