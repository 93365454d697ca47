package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.entity.AppConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.Stream;

import z.com.basic.SpFile;

/** The user's steps the map, bus, list and weather tests share: a home module, the next screen. */
public final class Steps {
	private Steps() {
	}

	/**
	 * From the start to the home tab, once the splash screen's caches (the carousel's spots, cities,
	 * level filters) are in: its 3 s pass on the test's clock, far quicker than its requests.
	 */
	public static TabMainActivity home() throws Exception {
		Intent next = AppStart.launch(AppStart.DEVICE);
		StandIns.idleUntil(() -> Stream.of("indexScenicInfo", "cities", "scenery_filter", "hotel_filter", "agency_filter")
				.allMatch(key -> SpFile.getString(key).length() > 0));
		TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
		GridView grid = tabs.getCurrentActivity().findViewById(R.id.index_gridview);
		StandIns.idleUntil(() -> grid.getCount() > 0);
		return tabs;
	}

	/** From the start to the home tab, then a tap on the module with this code: the intent it starts. */
	public static Intent module(String code) throws Exception {
		GridView grid = home().getCurrentActivity().findViewById(R.id.index_gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			if (code.equals(((AppConfig) grid.getAdapter().getItem(i)).getCode())) {
				grid.performItemClick(null, i, i);
				return next();
			}
		}
		throw new AssertionError("no module " + code);
	}

	/** Waits for the app's OkHttp requests (okhttputils) to end and runs their answers. */
	public static void settle() {
		okhttp3.Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
		StandIns.idleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen the app started last. */
	public static Intent next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		return intent;
	}

	/** Opens the screen an intent names, as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The list inside a pull-to-refresh list. */
	public static ListView list(View pullToRefresh) {
		return pullToRefresh.findViewById(android.R.id.list);
	}

	/** The row a list shows for an item (position 0 is the first item, after the pull-down header). */
	public static View row(View pullToRefresh, int position) {
		ListView list = list(pullToRefresh);
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/** Scrolls a list to its last row and lets it come to rest. */
	public static void scrollToEnd(View pullToRefresh) {
		ListView list = list(pullToRefresh);
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1000);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Types into a search box and presses Enter. */
	public static void search(View box, String key) {
		((TextView) box).setText(key);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	public static String texts(Activity activity) {
		return AppStart.texts(activity.getWindow().getDecorView());
	}

	public static String texts(View view) {
		return AppStart.texts(view);
	}
}
