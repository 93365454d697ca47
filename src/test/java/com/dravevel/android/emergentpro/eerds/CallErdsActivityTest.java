package com.dravevel.android.emergentpro.eerds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ViewAnimator;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.Screens;
import com.dravevel.android.emergentpro.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Ordos address book: type tabs, search, pages of 15, dialling, and its error view. */
@RunWith(RobolectricTestRunner.class)
public class CallErdsActivityTest {
	private final String appid = Config.APPID, baseUrl = Config.BASEURL;

	@Before
	public void ordos() {
		Config.APPID = "53342";
	}

	@After
	public void restore() {
		Config.APPID = appid;
		Config.BASEURL = baseUrl;
	}

	private static String tab(CallErdsActivity screen, int tab, String shows) {
		((ViewGroup) screen.findViewById(R.id.tl_6)).getChildAt(tab).performClick();
		return shownWhen(screen, shows);
	}

	private static String shownWhen(CallErdsActivity screen, String text) {
		StandIns.idleUntil(() -> Screens.shown(screen).contains(text));
		return Screens.shown(screen);
	}

	private static void search(CallErdsActivity screen, String key) {
		AutoCompleteTextView box = screen.findViewById(R.id.include_actv_search);
		box.setText(key);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void theFourTypesSearchPagesOf15AndADialAfterAsking() throws Exception {
		CallErdsActivity screen = ErdsScreensTest.open(R.id.erds_main_call, CallErdsActivity.class, R.id.main_rv);
		assertTrue(Screens.shown(screen).contains("通讯录\n管理部门\n景区\n星级酒店\n旅行社\n高志强\n鄂尔多斯市文化和旅游局\n联系电话:0477-8588110\n职位:应急办主任\n"));
		assertTrue(tab(screen, 2, "伊泰").contains("鄂尔多斯伊泰大酒店\n东胜区(五星级)\n联系电话:0477-8598888\n联系人:张慧\n"));
		assertTrue(tab(screen, 3, "国际旅行社").contains("鄂尔多斯市中国国际旅行社\n东胜区(出境社)\n联系电话:0477-8326666\n联系人:赵宏\n"));

		tab(screen, 1, "响沙湾旅游景区\n达拉特旗(5A)\n");
		RecyclerView list = screen.findViewById(R.id.main_rv);
		assertEquals(15 + 1, list.getAdapter().getItemCount()); // and the load-more footer
		list.scrollToPosition(15);
		Screens.shown(screen);
		StandIns.idleUntil(() -> list.getAdapter().getItemCount() == 18 + 1);
		list.scrollToPosition(18);
		assertTrue(Screens.shown(screen).contains("城川红色旅游区\n鄂托克前旗(3A)\n联系电话:0477-7681078\n联系人:王永强\n"));
		assertTrue(Screens.shown(screen).endsWith("没有更多数据了\n"));

		SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeLayout);
		Screens.pull(swipe);
		StandIns.idleUntil(() -> !swipe.isRefreshing());
		assertEquals(15 + 1, list.getAdapter().getItemCount());

		search(screen, "草原");
		StandIns.idleUntil(() -> list.getAdapter().getItemCount() == 2);
		assertTrue(Screens.shown(screen).contains("鄂尔多斯草原旅游区\n杭锦旗(4A)\n联系电话:0477-8501333\n联系人:其其格\n苏泊罕大草原旅游区\n"));

		Screens.row(screen, "鄂尔多斯草原旅游区").findViewById(R.id.img_phone).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要拨打0477-8501333?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0477-8501333", dial.getDataString());
	}

	@Test
	public void aFailedRequestShowsTheErrorViewAndTheNextAnswersTheirRows() throws Exception {
		CallErdsActivity screen = ErdsScreensTest.open(R.id.erds_main_call, CallErdsActivity.class, R.id.main_rv);
		ViewAnimator views = screen.findViewById(R.id.main_va);
		Config.BASEURL = "http://" + Config.host("") + ":1/APP/"; // nothing listens there
		((ViewGroup) screen.findViewById(R.id.tl_6)).getChildAt(1).performClick();
		StandIns.idleUntil(() -> views.getDisplayedChild() == 1);
		assertTrue(Screens.shown(screen).contains("数据获取出错，请稍后再试"));

		Config.BASEURL = baseUrl;
		assertTrue(tab(screen, 2, "伊泰").contains("鄂尔多斯东联书香酒店"));
		assertFalse(Screens.shown(screen).contains("数据获取出错"));

		SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeLayout);
		search(screen, "没有这家");
		StandIns.idleUntil(() -> !swipe.isRefreshing());
		assertFalse(Screens.shown(screen).contains("伊泰"));
	}
}
