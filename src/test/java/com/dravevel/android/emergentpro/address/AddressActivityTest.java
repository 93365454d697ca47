/*
 * Opens AddressActivity directly by intent and checks its list. The first page has ten rows;
 * scrolling to the end loads four more, and a further scroll shows a done toast. Pulling down
 * refreshes back to ten rows, and the ViewAnimator switches to its no-data and no-network views.
 * The tests point the static Constant1.ADDRESSLISTURL at a filtered query or at DEAD, and restore
 * puts it back so the change does not reach later tests.
 */
package com.dravevel.android.emergentpro.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.OtherBuilds;
import com.dravevel.android.emergentpro.common.Constant1;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Map;

/** The address book nothing opens: pages of 10, refresh, the no-data and no-network views. */
public class AddressActivityTest extends OtherBuilds {
	/**
	 * Captured when each test instance is created, before that test changes the static URL.
	 */
	private final String url = Constant1.ADDRESSLISTURL;

	@After
	public void restore() {
		Constant1.ADDRESSLISTURL = url;
	}

	/** The user scrolls to the last row and lets go. */
	private static void toTheEnd(AddressActivity screen, ListView list) {
		// Selecting the last row and then calling the scroll listener with the idle state mimics a
		// fling that stops at the end.
		list.setSelection(list.getCount() - 1);
		shown(screen);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Two drags down: the first brings the list back to its top, the second pulls. */
	private static void pullDown(View view) {
		// Eight events form two gestures of DOWN, MOVE, MOVE, UP at x 300, 50 ms apart. i % 4
		// picks both the action and its y from 100, 130, 500, 500; for example, i = 5 is a MOVE at
		// y 130 at time 250.
		for (int i = 0; i < 8; i++) {
			int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i % 4], 300, new int[] { 100, 130, 500, 500 }[i % 4], 0));
		}
	}

	@Test
	public void pagesOf10AndRefresh() throws Exception {
		AddressActivity screen = byIntent(AddressActivity.class);
		ListView list = screen.findViewById(android.R.id.list); // its first row is the pull indicator
		// 1 + 10 is the indicator row plus one page of ten entries.
		idleUntil(() -> list.getCount() == 1 + 10);
		shows(screen, "通讯录\n张明远\n青海省文化和旅游厅\n应急管理处\n0971-6302211\n李秀芳\n");
		toTheEnd(screen, list);
		// The second page holds four entries, bringing the count to fourteen.
		idleUntil(() -> list.getCount() == 1 + 14);
		assertTrue(shown(screen).endsWith("\n孙立新\n青海省公安厅\n旅游警察支队\n0971-8128110\n"));
		toTheEnd(screen, list);
		// With no more data, another scroll to the end shows a toast instead of loading.
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
		list.setSelection(0);
		shown(screen);
		pullDown(screen.findViewById(R.id.refresh_list_address));
		idleUntil(() -> list.getCount() == 1 + 10);

		Constant1.ADDRESSLISTURL = url + "?name=" + URLEncoder.encode("海", "UTF-8"); // 10 entries: page 2 comes back empty
		pullDown(screen.findViewById(R.id.refresh_list_address));
		// The entry at position 10, the last of the filtered page, must be the expected name,
		// which proves the filtered query replaced the full one.
		idleUntil(() -> list.getCount() == 1 + 10 && "孙立新".equals(((Map<?, ?>) list.getItemAtPosition(10)).get("name")));
		shown(screen);
		toTheEnd(screen, list);
		// The loading dialog must close even though page 2 comes back empty.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		ViewAnimator views = screen.findViewById(R.id.va_address);
		assertEquals(0, views.getDisplayedChild()); // the 10 rows stay
		Constant1.ADDRESSLISTURL = DEAD + "appAddrBook/rows";
		list.setSelection(0);
		shown(screen);
		pullDown(screen.findViewById(R.id.refresh_list_address));
		// A refresh against DEAD fails and switches the animator to its no-data child.
		idleUntil(() -> views.getDisplayedChild() == 1);
		assertEquals("下拉刷新\n", AppStart.texts(list.getAdapter().getView(0, null, list))); // the failed refresh has ended
	}

	@Test
	public void noDataAndNoNetworkViews() throws Exception {
		Constant1.ADDRESSLISTURL = DEAD + "appAddrBook/rows";
		AddressActivity screen = byIntent(AddressActivity.class);
		ViewAnimator views = screen.findViewById(R.id.va_address);
		// The animator's children are 0 for the list, 1 for the no-data tip and 2 for the
		// no-network tip.
		assertTrue(shownWhen(screen, "暂无数据，点击重新加载") != null && views.getDisplayedChild() == 1);
		Constant1.ADDRESSLISTURL = url;
		screen.findViewById(R.id.ll_tip_no_data).performClick();
		idleUntil(() -> views.getDisplayedChild() == 0 && shown(screen).contains("张明远"));

		// With no active network, the tap on the no-data tip leads to child 2 and not to a load.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		screen.findViewById(R.id.ll_tip_no_data).performClick();
		assertTrue(shownWhen(screen, "网络连接失败，点击设置网络") != null && views.getDisplayedChild() == 2);
		screen.findViewById(R.id.ll_tip_no_network).performClick();
		// The no-network tip opens the system wireless settings.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started(null).getAction());
	}
}
