package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.daqsoft.qinghai.R;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dravevel.android.Config;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Base of the tests of the other builds' screens: Config restored after each; what a screen shows, where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public abstract class OtherBuilds {
	/**
	 * Read when each test instance is made, before its test changes Config; restoreConfig puts
	 * them back.
	 */
	private final String appid = Config.APPID, city = Config.CITYNAME, baseUrl = Config.BASEURL;
	private final boolean scenicNew = Config.isScenicNew;
	/** A server address where nothing listens. */
	protected static final String DEAD = "http://" + Config.host("") + ":1/APP/";

	@After
	public void restoreConfig() {
		Config.APPID = appid;
		Config.CITYNAME = city;
		Config.BASEURL = baseUrl;
		Config.isScenicNew = scenicNew;
	}

	/** Lays the screen out on a 720×1280 display and returns the texts it shows. */
	protected static String shown(Activity screen) {
		View root = screen.getWindow().getDecorView();
		// Laid out three times, so sizes set during one pass are applied by the next.
		for (int i = 0; i < 3; i++) {
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 1280);
		}
		// Pre-draw listeners run, as they would before a real frame.
		root.getViewTreeObserver().dispatchOnPreDraw();
		return AppStart.texts(root);
	}

	protected static void shows(Activity screen, String text) {
		// On failure, the message is what the screen showed.
		assertTrue(shown(screen), shown(screen).contains(text));
	}

	protected static String shownWhen(Activity screen, String text) {
		idleUntil(() -> shown(screen).contains(text));
		return shown(screen);
	}

	protected static void idleUntil(BooleanSupplier condition) {
		StandIns.idleUntil(condition);
	}

	/** The row of a list that shows the text. */
	protected static View row(Activity screen, String text) {
		shownWhen(screen, text);
		ArrayList<View> found = new ArrayList<>();
		// shownWhen has waited for the text, so found holds at least one view.
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View row = found.get(0);
		// Climbs to the list's direct child, which is the row. Text outside any list ends in a
		// cast failure at the root.
		while (!(row.getParent() instanceof RecyclerView || row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	protected static void tab(Activity screen, int tab) {
		((ViewGroup) screen.findViewById(R.id.tl_6)).getChildAt(tab).performClick();
	}

	/** Whether the image shows what came in from the stand-in (on Glide's threads, once laid out). */
	protected static boolean loaded(Activity screen, int image) {
		// Laid out first, because Glide loads only once the view has a size.
		shown(screen);
		ImageView view = screen.findViewById(image);
		Drawable shows = view == null ? null : view.getDrawable();
		return shows instanceof GlideBitmapDrawable
				|| shows instanceof TransitionDrawable && ((TransitionDrawable) shows).getDrawable(1) instanceof GlideBitmapDrawable;
	}

	/** A pull down on the list: the layout calls its listener, as at the end of the gesture. */
	protected static void pull(SwipeRefreshLayout layout) throws Exception {
		// The listener is a private field set by setOnRefreshListener, so it is read by
		// reflection.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		// The refreshing state is shown first, as the gesture would leave it.
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	protected static void aSecondPasses() throws InterruptedException {
		// A real second for the request threads, then a looper second for posted delays.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The intent the last tap started (for that screen, unless null). */
	protected static Intent started(Class<? extends Activity> type) {
		shadowOf(Looper.getMainLooper()).idle();
		// The intent is taken, so the next call sees only a newer start.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (type != null) {
			// If nothing was started, the intent is null and this line throws.
			assertEquals(type.getName(), intent.getComponent().getClassName());
		}
		return intent;
	}

	/** The screen the last tap started, as the host starts it. */
	protected static <T extends Activity> T next(Class<T> type) {
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	/** A screen nothing opens, started by its Intent once the app has started. */
	protected static <T extends Activity> T byIntent(Class<T> type) throws Exception {
		// The start runs first, so the servers, the device id and the splash screen's caches are
		// in place.
		AppStart.launch(AppStart.DEVICE);
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
	}
}
