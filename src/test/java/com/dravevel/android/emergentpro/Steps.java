package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.entity.AppConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The user's steps the map, bus, list and weather tests share: a home module, the next screen. */
public final class Steps {
	private Steps() {
	}

	/** From the start to the home tab, then a tap on the module with this code: the intent it starts. */
	public static Intent module(String code) throws Exception {
		GridView grid = AppStart.home().getCurrentActivity().findViewById(R.id.index_gridview);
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

	public static String texts(Activity activity) {
		return AppStart.texts(activity.getWindow().getDecorView());
	}

	public static String texts(View view) {
		return AppStart.texts(view);
	}
}
