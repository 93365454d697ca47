/*
 * Runs with Config.isScenicNew set and CITYNAME changed before each test, so SceneryListActivity's
 * rows open the newer detail screens. detail builds the list for a resource type code, clicks a
 * link in the row of the given name, opens the started screen with next, and waits until the given
 * text shows. html reads the HTML last loaded into the detail WebView. Each test compares the
 * screen's visible text in order and looks for a phrase of the introduction.
 */
package com.dravevel.android.emergentpro.scenery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.OtherBuilds;
import com.dravevel.android.emergentpro.collect.PlayVideoActivity;
import com.dravevel.android.emergentpro.hotel.HotelDetailActivity;
import com.dravevel.android.emergentpro.tourteam.TourTeamDetail;
import com.dravevel.android.emergentpro.travel.TravelDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

/** With Config.isScenicNew (and CITYNAME 鄂尔多斯) the resource list opens the new scenic, hotel and agency details. */
public class NewDetailScreensTest extends OtherBuilds {
	@Before
	public void newDetails() {
		// These Config fields are static and are not reset in this class after each test.
		Config.isScenicNew = true;
		Config.CITYNAME = "鄂尔多斯";
	}

	private static <T extends Activity> T detail(String type, String name, int link, Class<T> screen, String shows) throws Exception {
		// Empty identifying, region, regionName and levelName extras give the whole list of the
		// type. Here "1", "2" and "3" lead to hotel, agency and scenic rows.
		Intent intent = new Intent(AppStart.home(), SceneryListActivity.class).putExtra("type", type)
				.putExtra("identifying", "").putExtra("region", "").putExtra("regionName", "").putExtra("levelName", "");
		SceneryListActivity list = Robolectric.buildActivity(SceneryListActivity.class, intent).setup().get();
		row(list, name).findViewById(link).performClick();
		T detail = next(screen);
		shownWhen(detail, shows);
		return detail;
	}

	private static String html(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.web_activity_details_content)).getLastLoadData().data;
	}

	@Test
	public void scenicSpotInformationMapVideosVisitors() throws Exception {
		// shows compares the whole visible text in layout order, so moving any field on the screen
		// changes this expectation.
		SceneryDetailNewActivity screen = detail("3", "塔尔寺", R.id.tv_detail, SceneryDetailNewActivity.class, "金塔路");
		shows(screen, "景区详情\n基本信息\n手绘地图\n视频监控\n游客人数\n塔尔寺\n5A级景区\n马永福(13897112345)\n韩晓东(13709761234)\n"
				+ "0971-2232357\n800\n30000\n08:30-17:30\n5月-10月\n70元\n西宁市湟中区鲁沙尔镇金塔路56号\n");
		assertTrue(html(screen).contains("宗喀巴大师的诞生地"));
		// Tab 1 holds the scenic image, which loads asynchronously, so the test waits for it.
		tab(screen, 1);
		idleUntil(() -> loaded(screen, R.id.scenic_img));
		tab(screen, 2);
		row(screen, "游客中心停车场").findViewById(R.id.tv_video).performClick();
		// The camera row's video link becomes an absolute URL on the host named by the
		// qinghai.host system property.
		assertEquals("http://" + System.getProperty("qinghai.host") + "/files/live/taersi-park.mp4", started(PlayVideoActivity.class).getStringExtra("path"));

		tab(screen, 3);
		// The visitors tab creates its WebView only once shown, so the view is looked up after it
		// exists.
		idleUntil(() -> shown(screen) != null && screen.findViewById(R.id.scenic_web) != null);
		WebView visitors = screen.findViewById(R.id.scenic_web);
		assertEquals("file:///android_asset/web/scenicrealtwo.html", shadowOf(visitors).getLastLoadedUrl());
		// Finishing the page triggers the data call. The screen then loads a javascript: URL
		// calling sceneryHistory with a JSON object holding the capacity and the list of real-time
		// counts.
		shadowOf(visitors).getWebViewClient().onPageFinished(visitors, "file:///android_asset/web/scenicrealtwo.html");
		String call = shadowOf(visitors).getLastLoadedUrl();
		assertTrue(call, call.startsWith("javascript:sceneryHistory({") && call.contains("\"maxBearing\":\"30000\"") && call.contains("\"rtNumList\":["));
	}

	@Test
	public void hotelFieldsAndIntroduction() throws Exception {
		HotelDetailActivity screen = detail("1", "青海宾馆", R.id.tv_more, HotelDetailActivity.class, "环城西路");
		shows(screen, "酒店详情\n青海宾馆\n星级：\n四星级酒店\n类型：\n会议酒店\n房间数：\n410\n总床位：\n680\n车位：\n300个\n"
				+ "负责人：\n马秀兰(0971-6144888)\n应急联系人：\n韩建军(13709710011)\n开业时间：\n1985-10-01\n预订电话：\n0971-6144666\n"
				+ "地址：\n西宁市城中区环城西路158号\n酒店介绍\n");
		assertTrue(html(screen).contains("省级接待宾馆"));
	}

	@Test
	public void agencyFieldsIntroductionAndTeams() throws Exception {
		TravelDetailsActivity screen = detail("2", "青海省中国国际旅行社", R.id.tv_detail, TravelDetailsActivity.class, "西大街");
		// Team dates run from yesterday to tomorrow relative to today, written as start--end.
		String days = LocalDate.now().minusDays(1) + "--" + LocalDate.now().plusDays(1);
		shows(screen, "旅行社详情\n青海省中国国际旅行社\n出境旅行社\n0971-8177890\n王志刚\nL-QH-CJ00001\n王志刚(13897101122)\n刘燕(13897103344)\n"
				+ "西宁市城中区西大街19号\n团队信息\n塔尔寺青海湖三日游（国旅1201团）\n马丽娟\n36\n" + days + "\n河湟文化五日游（国旅1205团）\n");
		assertTrue(html(screen).contains("青海省历史最悠久的国际旅行社"));

		row(screen, "塔尔寺青海湖三日游（国旅1201团）").performClick();
		// The team row passes its id, title, guide, head count with its unit, and date range as
		// separate extras; joined with spaces, they give the expected line.
		Intent team = started(TourTeamDetail.class);
		assertEquals("T01 塔尔寺青海湖三日游（国旅1201团） 马丽娟 36人 " + days, String.join(" ", team.getStringExtra("teamId"), team.getStringExtra("teamTitle"),
				team.getStringExtra("teamGuide"), team.getStringExtra("teamPeopleNum"), team.getStringExtra("teamTime")));
	}
}
