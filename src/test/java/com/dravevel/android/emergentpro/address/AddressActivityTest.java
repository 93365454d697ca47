package com.dravevel.android.emergentpro.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.Screens;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.common.Constant1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The address book nothing opens, started by its Intent: pages of 10, refresh, no data, no network. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
	private final String url = Constant1.ADDRESSLISTURL;

	@After
	public void restore() {
		Constant1.ADDRESSLISTURL = url;
	}

	private static AddressActivity open() throws Exception {
		AppStart.launch(AppStart.DEVICE);
		return Robolectric.buildActivity(AddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class)).setup().get();
	}

	/** The user scrolls to the last row and lets go. */
	private static void toTheEnd(AddressActivity screen, ListView list) {
		list.setSelection(list.getCount() - 1);
		Screens.shown(screen);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { 100, 130, 500, 500 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 300, ys[i], 0));
		}
	}

	@Test
	public void theListLoadsMoreByPagesOf10AndRefreshes() throws Exception {
		AddressActivity screen = open();
		ListView list = screen.findViewById(android.R.id.list); // its first row is the pull indicator
		StandIns.idleUntil(() -> list.getCount() == 1 + 10);
		assertTrue(Screens.shown(screen).contains("通讯录\n张明远\n青海省文化和旅游厅\n应急管理处\n0971-6302211\n李秀芳\n"));

		toTheEnd(screen, list);
		StandIns.idleUntil(() -> list.getCount() == 1 + 14);
		assertTrue(Screens.shown(screen).contains("孙立新\n青海省公安厅\n旅游警察支队\n0971-8128110\n"));
		toTheEnd(screen, list);
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

		list.setSelection(0);
		Screens.shown(screen);
		pullDown(screen.findViewById(R.id.refresh_list_address)); // back to the top
		Screens.shown(screen);
		pullDown(screen.findViewById(R.id.refresh_list_address));
		StandIns.idleUntil(() -> list.getCount() == 1 + 10);
	}

	@Test
	public void noDataAndNoNetworkShowTheirViewsAndATapOnNoDataLoadsAgain() throws Exception {
		Constant1.ADDRESSLISTURL = "http://" + Config.host("") + ":1/APP/appAddrBook/rows"; // nothing listens there
		AddressActivity screen = open();
		ViewAnimator views = screen.findViewById(R.id.va_address);
		StandIns.idleUntil(() -> views.getDisplayedChild() == 1);
		assertTrue(Screens.shown(screen).contains("暂无数据，点击重新加载"));

		Constant1.ADDRESSLISTURL = url;
		screen.findViewById(R.id.ll_tip_no_data).performClick();
		StandIns.idleUntil(() -> views.getDisplayedChild() == 0 && Screens.shown(screen).contains("张明远"));

		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		screen.findViewById(R.id.ll_tip_no_data).performClick();
		StandIns.idleUntil(() -> views.getDisplayedChild() == 2);
		assertTrue(Screens.shown(screen).contains("网络连接失败，点击设置网络"));
		screen.findViewById(R.id.ll_tip_no_network).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}
}
