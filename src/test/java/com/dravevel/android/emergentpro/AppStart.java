package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.stream.Stream;

import z.com.basic.SpFile;

/**
 * The start command: the stand-ins, then the launcher as the Android host would start it, on a
 * device whose id file holds an approved account; it runs to the home tab, prints the texts the
 * screen shows and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
	public static final String DEVICE = "qinghai-test-device";

	/** The device's id file, as SplashActivity reads it from external storage. */
	public static void deviceId(String id) throws Exception {
		// External storage must count as mounted for the file below to be read from it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(Environment.getExternalStorageDirectory(), "emergency_mac.txt");
		// The storage directory may not exist yet in a fresh sandbox.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), id.getBytes("UTF-8"));
	}

	/** Starts the launcher and returns the screen it opens next. */
	public static Intent launch(String id) throws Exception {
		StandIns.start();
		deviceId(id);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		StandIns.idleUntil(() -> { // the splash screen's clock keeps pace with the real one, as on a device
			// Each round moves the looper clock 20 ms while idleUntil sleeps 20 ms, so both clocks
			// move together.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		// This takes the intent peeked at above, so a later call sees only a newer start.
		return shadowOf(splash).getNextStartedActivity();
	}

	/**
	 * From the start to the home tab, once the splash screen's caches are in, its modules loaded and
	 * its login to the monitoring server answered (else that toast can come after a test's own).
	 */
	public static TabMainActivity home() throws Exception {
		// Toasts left from earlier tests would satisfy the login wait below at once.
		ShadowToast.reset();
		Intent next = launch(DEVICE);
		assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
		// The tab screen is built only once these four caches hold something.
		StandIns.idleUntil(() -> Stream.of("indexScenicInfo", "cities", "scenery_filter", "agency_filter").allMatch(k -> SpFile.getString(k).length() > 0));
		TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
		GridView grid = tabs.getCurrentActivity().findViewById(R.id.index_gridview);
		// Both the module grid and the login toast must arrive before the screen is handed on.
		StandIns.idleUntil(() -> grid.getCount() > 0 && ShadowToast.showedToast("登录成功"));
		return tabs;
	}

	/** The texts a view shows, in screen order. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		// A hidden view hides its whole subtree, so its children are not walked.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Empty texts add no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(texts(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	public static void screenshot(View view, File file) throws Exception {
		// The view must be laid out first; a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect on it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void startsToTheHomeTab() throws Exception {
		TabMainActivity tabs = home();
		// 20 rounds of 100 ms looper time and 50 ms real time give 2 s of looper time and about 1
		// s of real time.
		for (int i = 0; i < 20; i++) {
			// the images come in on Glide's threads
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		View screen = tabs.getWindow().getDecorView();
		String texts = texts(screen);
		System.out.println("== the home tab shows ==\n" + texts);
		screenshot(screen, new File("target/home.png"));
		// The three-space gaps and trailing spaces must match exactly.
		assertTrue(texts, texts.contains("青海省旅游应急指挥平台   大美青海 欢迎您   "));
		assertTrue(texts, texts.contains("首页"));
		assertNotNull(((ImageView) tabs.findViewById(R.id.iv_tab_logo)).getDrawable());
		// Every cache must fill, not only the four home() waited for; each wait may take up to 20
		// s.
		for (String cache : new String[] { "indexScenicInfo", "indexTopTitle", "vedioCity", "cities", "hotel_filter",
				"agency_filter", "scenery_filter", "guide_filter", "scenicList4Collection" }) {
			StandIns.idleUntil(() -> !SpFile.getString(cache).isEmpty());
		}
	}
}
