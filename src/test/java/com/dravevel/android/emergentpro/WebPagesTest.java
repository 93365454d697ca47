/*
 * Opens the app's local web pages the way a user does, from a home-grid module or the about
 * button, each of which starts WebActivity. For each page it checks the loaded file URL, the title
 * extra, the htmlData JavaScript bridge, and that RequestHtmlData.mCurrentWebView is the page's
 * WebView. call and answer invoke bridge methods directly and wait until the app evaluates new
 * script in the WebView. They then parse the JSON handed to the callback, so the server's data is
 * checked as the page would receive it. Other tests cover link interception, a request made with
 * no network, and the splash page's setData call.
 */
package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.common.RequestHtmlData;
import com.dravevel.android.emergentpro.entity.AppConfig;
import com.dravevel.android.emergentpro.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.Consumer;

/**
 * The local pages as the app opens them (WebActivity with the htmlData bridge, the splash page) and
 * the bridge's answers to the pages' requests. The pages' own scripts run in a browser, not here.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	/**
	 * The base of every expected page URL: pages load from the APK's assets/web folder.
	 */
	private static final String WEB = "file:///android_asset/web/";

	/** Clicks the home grid's module of this name and opens the page it starts. */
	private static WebActivity module(TabMainActivity tabs, String name) {
		// The grid lives in the activity of the current tab, so the home tab must be showing when
		// this runs.
		Activity home = tabs.getCurrentActivity();
		GridView grid = home.findViewById(R.id.index_gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			if (name.equals(((AppConfig) grid.getItemAtPosition(i)).getName())) {
				// performItemClick needs a row view, so the adapter builds one for the position;
				// the position doubles as the item id.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				// The click only records a start intent; open builds the started activity from it.
				return open(home);
			}
		}
		// Fails the test when no grid item carries this name.
		throw new AssertionError("no module " + name);
	}

	private static WebActivity open(Activity from) {
		// Takes the oldest start intent recorded on this activity and removes it, so each call
		// consumes the start made by one click.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, so the page has already loaded
		// its URL when the assertions run.
		return Robolectric.buildActivity(WebActivity.class, next).setup().get();
	}

	private static ShadowWebView web(Activity page) {
		// The WebView id comes from the z.com.dravevel.sample.zskuangjia R class, not the app's
		// own R.
		return shadowOf((WebView) page.findViewById(z.com.dravevel.sample.zskuangjia.R.id.z_web_webview));
	}

	/** Asserts the page's address, title, bridge and current WebView. */
	private static WebActivity shows(WebActivity page, String url, String title) {
		assertEquals(url, web(page).getLastLoadedUrl());
		// An expected empty title requires an empty title extra; a missing extra gives null and
		// fails this check.
		assertEquals(title, page.getIntent().getStringExtra("title"));
		String texts = AppStart.texts(page.getWindow().getDecorView());
		// The title must also appear in the window's text; an empty title always passes this
		// contains check.
		assertTrue(texts, texts.contains(title));
		assertNotNull(web(page).getJavascriptInterface("htmlData"));
		// The static RequestHtmlData.mCurrentWebView must follow the most recently opened page;
		// the check fails if an older page's view is still held.
		assertSame(page.findViewById(z.com.dravevel.sample.zskuangjia.R.id.z_web_webview), RequestHtmlData.mCurrentWebView);
		return page;
	}

	/** Calls the page's bridge as its script does ("cb" being its callback) and returns the script the app runs in the page. */
	private static String call(WebActivity page, Consumer<RequestHtmlData> request) {
		ShadowWebView web = web(page);
		// The change is detected by reference (!=), so any newly evaluated string ends the wait,
		// even one with the same text as before.
		String before = web.getLastEvaluatedJavascript();
		request.accept((RequestHtmlData) web.getJavascriptInterface("htmlData"));
		// Waits with StandIns.idleUntil until the WebView has evaluated a new script.
		StandIns.idleUntil(() -> web.getLastEvaluatedJavascript() != before);
		return web.getLastEvaluatedJavascript();
	}

	/** The JSON the app hands to the page's callback cb("..."). */
	private static JSONObject answer(WebActivity page, Consumer<RequestHtmlData> request) {
		String js = call(page, request);
		// The script must be exactly the callback name "cb" applied to one quoted string argument.
		assertTrue(js, js.startsWith("cb(\"") && js.endsWith("\")"));
		// substring(3, length - 1) drops the leading cb( and the final ), leaving a quoted JSON
		// string literal. JSON.parse unescapes it into the object's text, and parseObject reads
		// that text. The object therefore reaches the page as a string argument, not as a literal.
		return JSON.parseObject((String) JSON.parse(js.substring(3, js.length() - 1)));
	}

	@Test
	public void modulesAndTheAboutButtonOpenTheirPagesWithTheirTitles() throws Exception {
		TabMainActivity tabs = AppStart.home();
		shows(module(tabs, "实时客流"), WEB + "realnumber.html", "实时客流");
		shows(module(tabs, "经营动态"), WEB + "Operator.html", "经营动态");
		// The four resource statistics modules share one HTML file and differ only by type in the
		// query: 3, 1, 2 and 4. These modules, and the two after them, pass an empty title.
		shows(module(tabs, "景区统计"), WEB + "resourceStatInfo.html?type=3", "");
		shows(module(tabs, "住宿统计"), WEB + "resourceStatInfo.html?type=1", "");
		shows(module(tabs, "旅行社统计"), WEB + "resourceStatInfo.html?type=2", "");
		shows(module(tabs, "导游统计"), WEB + "resourceStatInfo.html?type=4", "");
		shows(module(tabs, "概况统计"), WEB + "index.html", "");
		shows(module(tabs, "安全保障"), WEB + "ProtectInfo.html", "");

		// The about page is reached from the second tab's settings button, not from the grid.
		tabs.findViewById(R.id.rb_mainf_menu_mine).performClick();
		Activity mine = tabs.getCurrentActivity();
		mine.findViewById(R.id.btn_setting_about).performClick();
		WebActivity about = shows(open(mine), WEB + "about.html", "关于我们");
		// getAppInfo returns its JSON directly, unlike the requests answered through a callback.
		JSONObject info = JSON.parseObject(((RequestHtmlData) web(about).getJavascriptInterface("htmlData")).getAppInfo());
		assertEquals("青海旅游应急指挥", info.getString("name"));
		assertEquals("1.0.3", info.getString("version"));
	}

	@Test
	public void theBridgeAnswersEachPagesRequestsWithTheServersJson() throws Exception {
		TabMainActivity tabs = AppStart.home();
		WebActivity page = module(tabs, "实时客流");
		// The data object groups spots under keys such as viewType_16; the first spot of that
		// group is checked, including its maxBearing as a string.
		JSONObject first5A = answer(page, b -> b.getRealNumber("cb")).getJSONObject("data").getJSONArray("viewType_16").getJSONObject(0);
		assertEquals("塔尔寺", first5A.getString("name"));
		assertEquals("30000", first5A.getString("maxBearing"));

		page = module(tabs, "景区统计");
		assertEquals("5A级景区", answer(page, b -> b.getTypes("3", "cb")).getJSONArray("data").getJSONObject(0).getString("slevel"));
		// getResourceList filters by the group key: viewType_16 gives 3 spots, and an empty key
		// gives all 25 of type 3.
		assertEquals(3, answer(page, b -> b.getResourceList("3", "viewType_16", "cb")).getIntValue("total"));
		assertEquals(25, answer(page, b -> b.getResourceList("3", "", "cb")).getIntValue("total"));

		page = module(tabs, "经营动态");
		JSONArray running = answer(page, b -> b.getTours("1", "cb")).getJSONArray("data");
		// Status 1 must return at least one tour, and only tours whose status is 1.
		assertTrue(running.size() > 0 && running.stream().allMatch(t -> "1".equals(((JSONObject) t).getString("status"))));
		// The test treats a bus with a non-empty tname as running; that count must equal
		// runbuscount from getBusNum.
		long busesWithTours = answer(page, b -> b.getBusList("cb")).getJSONArray("data").stream()
				.filter(bus -> !((JSONObject) bus).getString("tname").isEmpty()).count();
		assertEquals(busesWithTours, answer(page, b -> b.getBusNum("cb")).getJSONObject("data").getLongValue("runbuscount"));
		// With an empty status the total must exceed the number of tours in the status-1 list.
		assertTrue(answer(page, b -> b.getTours("", "cb")).getIntValue("total") > running.size());

		page = module(tabs, "安全保障");
		JSONArray reports = answer(page, b -> b.getReports("emer", "cb")).getJSONArray("data");
		// Reports requested with type emer must all carry that type, and there must be at least
		// one.
		assertTrue(reports.size() > 0 && reports.stream().allMatch(r -> "emer".equals(((JSONObject) r).getString("type"))));
	}

	@Test
	public void aLinkOpensAnotherPageWhichThenGetsTheAnswers() throws Exception {
		WebActivity list = module(AppStart.home(), "实时客流");
		String link = WEB + "scenicreal.html?resourcecode=QH630100001&sceneryName=塔尔寺";
		WebView listView = (WebView) list.findViewById(z.com.dravevel.sample.zskuangjia.R.id.z_web_webview);
		// Returning true means the app handles the link itself: it starts a new WebActivity with
		// that URL instead of loading it in the current page.
		assertTrue(web(list).getWebViewClient().shouldOverrideUrlLoading(listView, link));
		WebActivity spot = shows(open(list), link, "");
		JSONObject figures = answer(spot, b -> b.getScenicReal("QH630100001", "cb")).getJSONArray("data").getJSONObject(0);
		assertEquals("塔尔寺", figures.getString("name"));
		assertEquals("30000", figures.getString("maxpeople"));
		// The list page is still on its own URL, so the link was not loaded in it.
		assertEquals(WEB + "realnumber.html", web(list).getLastLoadedUrl());
	}

	@Test
	public void aFailedRequestReachesThePageAsAFailure() throws Exception {
		WebActivity page = module(AppStart.home(), "概况统计");
		// With the active network set to null, the callback receives null and 2 in place of the
		// JSON.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("cb(null,2)", call(page, b -> b.getBusNum("cb")));
	}

	@Test
	public void theSplashPageGetsTheSplashImageAndProjectName() throws Exception {
		// SplashActivity is built directly, so StandIns.start and the device id are set here
		// first.
		StandIns.start();
		AppStart.deviceId(AppStart.DEVICE);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowWebView web = shadowOf((WebView) splash.findViewById(R.id.wv_splash));
		assertNotNull(web.getJavascriptInterface("htmlData"));
		// The app passes the data by loading a javascript: URL rather than by evaluating script,
		// so the wait watches getLastLoadedUrl.
		StandIns.idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:setData("));
		String js = web.getLastLoadedUrl();
		// Putting brackets around the arguments of setData(...) lets them be compared as one JSON
		// array. The array holds the splash image URL on the qinghai.host system property's
		// server, then the project name.
		assertEquals(JSON.parseArray("[\"http://" + System.getProperty("qinghai.host") + "/files/splash.jpg\", \"青海省旅游应急指挥平台\"]"),
				JSON.parseArray("[" + js.substring("javascript:setData(".length(), js.length() - 1) + "]"));
	}
}
