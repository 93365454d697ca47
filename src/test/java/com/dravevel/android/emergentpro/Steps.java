package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertEquals;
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

import java.util.Objects;

/** A user's steps the map, bus, scenery and weather tests share. */
public final class Steps {
	/** The screen a home module opens. */
	public static <T extends Activity> T module(String code) throws Exception {
		return module(AppStart.home(), code);
	}

	/**
	 * Clicks every grid item whose code matches, then opens whatever started last. A code not in
	 * the grid fails in next() with "nothing started".
	 */
	public static <T extends Activity> T module(TabMainActivity home, String code) throws Exception {
		GridView grid = home.getCurrentActivity().findViewById(R.id.index_gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			if (code.equals(((AppConfig) grid.getAdapter().getItem(i)).getCode())) {
				grid.performItemClick(null, i, i);
			}
		}
		return open(next());
	}

	/** Waits for the okhttputils requests to end and runs their answers. */
	public static void settle() {
		okhttp3.Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
		// A queued call has not started yet, so both counts must reach zero before the requests
		// are all over.
		StandIns.idleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
		// The finished calls post their answers to the main looper, which runs them here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Intent next() {
		// Reads from the application, so a start from any screen counts, including the tab host's
		// child screens.
		return Objects.requireNonNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "nothing started");
	}

	/** The intent of the screen started last, which must be this one. */
	public static Intent next(Class<?> screen) {
		Intent intent = next();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The class comes from the intent's component, so the caller's T must be that class or the
		// assignment fails with a cast error.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** The ListView of a pull-to-refresh list, its rows, and the row shown for an item. */
	public static ListView list(View ptr) {
		return ptr.findViewById(android.R.id.list);
	}

	public static int rows(View ptr) {
		// getCount includes the pull indicator row, hence minus 1. A list with no adapter yet has
		// 0 rows.
		return list(ptr).getAdapter() == null ? 0 : list(ptr).getCount() - 1;
	}

	/** The rows once a reload (and any second one) is in. */
	public static int reload(View ptr, int atLeast) throws Exception {
		StandIns.idleUntil(() -> rows(ptr) >= atLeast);
		// Gives a second reload time to land before the rows are counted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		return rows(ptr);
	}

	public static View row(View ptr, int position) {
		// Position + 1 skips the pull indicator row.
		return list(ptr).getAdapter().getView(position + 1, null, list(ptr));
	}

	public static void scrollToEnd(View ptr) {
		ListView list = list(ptr);
		list.setSelection(list.getCount() - 1);
		// Without a size the list lays out no rows, and the scroll listener would not see the last
		// one as shown.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1000);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Types into a search box and presses Enter. */
	public static void search(View box, String key) {
		((TextView) box).setText(key);
		// Both the down and the up are sent, so a listener on either one fires.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
