/*
 * Each test drives one framework call under Robolectric, from a plain Activity or from the
 * Application, and checks what it leaves behind. Network calls go through post, which blocks until
 * AsynPost's callback delivers a result. The intent test reads started Intents back from
 * Robolectric's shadows. The countdown test advances the main looper's clock instead of waiting.
 */
package z.com.systemutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.WebActivity;
import com.dravevel.android.emergentpro.common.Constant1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.ShowCountdownDialog;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.Thread.AsynPost;

/** The framework rules the screens rest on: AsynPost's answers, hrefActivity's extras, the countdown dialog, the picture grid. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	/**
	 * Turns the callback into a return value: the lambda can only write to a local through the
	 * one-element array. The wait ends when body[0] stops being null, so a callback given null
	 * would not end it.
	 */
	private String post(String url, Map<String, String> params) {
		String[] body = new String[1];
		new AsynPost(url, params, 0, result -> body[0] = result).execute();
		StandIns.idleUntil(() -> body[0] != null);
		return body[0];
	}

	@Test
	public void asynPostAnswersTheBodyOr2WithoutNetworkOr3OnAFailure() throws Exception {
		StandIns.start();
		Map<String, String> params = new HashMap<>();
		params.put("mac", "qinghai-test-device");
		assertTrue(post(Constant1.LOGINTOMAC, params).contains("\"data\":1"));
		// Only the path changes, so the "3" comes from a request that fails at the same host. The
		// next line gets the same answer from an empty URL.
		assertEquals("3", post(Constant1.LOGINTOMAC.replace("loginByMac", "no-such-path"), params));
		assertEquals("3", post("", params));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This must follow the other posts, because clearing the active network stays in effect
		// for the rest of the test and is what makes AsynPost answer "2".
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("2", post(Constant1.LOGINTOMAC, params));
	}

	@Test
	public void hrefActivityHandsItsBundleOrKeyValueOnAsExtras() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle extras = new Bundle();
		extras.putString("url", "file:///android_asset/web/about.html");
		extras.putInt("position", 2);
		PhoneUtils.hrefActivity(from, new WebActivity(), extras, 0);
		// getNextStartedActivity hands out each started Intent once, in order, so each check reads
		// the Intent of the call just before it.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("file:///android_asset/web/about.html", started.getStringExtra("url"));
		assertEquals(2, started.getIntExtra("position", 0));

		PhoneUtils.hrefActivity(from, new WebActivity(), "title", "关于", 0);
		assertEquals("关于", shadowOf(from).getNextStartedActivity().getStringExtra("title"));

		// The Application is not an Activity and has no task to join, so the Intent must carry
		// FLAG_ACTIVITY_NEW_TASK.
		PhoneUtils.hrefActivity(RuntimeEnvironment.getApplication(), new WebActivity(), extras, 0);
		Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void aCountdownShownAgainStillTimesOut() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		boolean[] overTime = new boolean[1];
		// The same dialog is shown twice with a 3-second limit. Idling 4 seconds, one past the
		// limit, checks that the second show still ends in the timeout callback.
		ShowCountdownDialog.showDialogWithInterface(a, "加载中", () -> overTime[0] = true, 3);
		ShowCountdownDialog.showDialogWithInterface(a, "加载中", () -> overTime[0] = true, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(overTime[0]);
	}

	@Test
	public void aPictureCellDrawnInTheHiddenAddCellShows() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		GridView grid = new GridView(a);
		PhoneUtils.openOfselectMulpicsInit(10, a, grid, 0, 80, true, true, Arrays.asList("/sdcard/a.jpg"), 1, s -> {});
		BaseAdapter adapter = (BaseAdapter) grid.getAdapter();
		// Position 1 comes after the single picture path, so this is the add cell, whose image
		// view is hidden.
		View add = adapter.getView(1, null, grid);
		assertEquals(View.GONE, add.findViewById(R.id.z_gridview_pics_apapteritem_iv).getVisibility());
		// Passing the add cell back as convertView for position 0 checks that a recycled view has
		// its image made visible again.
		assertEquals(View.VISIBLE, adapter.getView(0, add, grid).findViewById(R.id.z_gridview_pics_apapteritem_iv).getVisibility());
	}
}
