/*
 * Exercises the mine tab of the tab activity: the update check against the version the monitoring
 * server announces at login, clearing the cache directory, the about page, and exit, which unbinds
 * the device. mine() switches to the tab and returns its activity. started() looks for the next
 * launch on the tab's activity first and then on the host. SettingActivityTest reuses both
 * helpers.
 */
package com.dravevel.android.emergentpro.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.WebActivity;
import com.dravevel.android.emergentpro.register.RegisterActivity;

import FennoLio.Phone.Common.VersionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The mine tab: update against the monitoring server's announced version, clear cache, about and exit (unbind). */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
	static MineActivity mine(TabMainActivity tabs) {
		// Clicking the tab button makes it current; the cast fails if the tab shows some other
		// activity.
		tabs.findViewById(R.id.rb_mainf_menu_mine).performClick();
		return (MineActivity) tabs.getCurrentActivity();
	}

	static Intent started(TabMainActivity tabs, MineActivity mine) {
		Intent next = shadowOf(mine).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each start can be read only
		// once.
		return next != null ? next : shadowOf(tabs).getNextStartedActivity();
	}

	private static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The home tab once the monitoring server's login answer, announcing this version, is in. */
	private static TabMainActivity loggedIn(String announced) throws Exception {
		StandIns.start();
		// URL is read here although it is declared below; static fields are initialised when the
		// class loads, before any test runs.
		StandIns.monitor.version = new VersionConfig(URL, "修复已知问题", announced);
		return AppStart.home();
	}

	/**
	 * Built from the qinghai.host property; the update must open exactly this address.
	 */
	private static final String URL = "http://" + System.getProperty("qinghai.host") + "/files/qinghai.apk";

	@Test
	public void updateOffersOnlyANewerAnnouncedVersion() throws Exception {
		TabMainActivity tabs = loggedIn("1.0.10");
		MineActivity mine = mine(tabs);
		mine.findViewById(R.id.btn_setting_system_update).performClick();
		confirm("最新版本：1.0.10\n修复已知问题");
		// Idling runs the work queued by the confirm click before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = started(tabs, mine);
		assertEquals(Intent.ACTION_VIEW + " " + URL, download.getAction() + " " + download.getDataString());

		// A second login announces 1.0.2. As numbers 1.0.2 is lower than 1.0.10, while as text
		// "1.0.2" sorts after "1.0.10".
		mine = mine(loggedIn("1.0.2"));
		mine.findViewById(R.id.btn_setting_system_update).performClick();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearCacheAndAbout() throws Exception {
		TabMainActivity tabs = AppStart.home();
		MineActivity mine = mine(tabs);

		File cached = new File(mine.getCacheDir(), "cached.tmp");
		// A one-byte file in the cache directory gives the clear something to delete. The toast is
		// awaited before the file's absence is checked.
		Files.write(cached.toPath(), new byte[] { 1 });
		mine.findViewById(R.id.btn_setting_clear_cache).performClick();
		confirm("清空缓存，数据将全部重新加载\n确认清空吗?");
		StandIns.idleUntil(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());

		mine.findViewById(R.id.btn_setting_about).performClick();
		Intent about = started(tabs, mine);
		assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("关于我们", about.getStringExtra("title"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, about).setup().get();
		WebView view = web.findViewById(R.id.z_web_webview);
		assertEquals("file:///android_asset/web/about.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void exitAsksUnbindsTheDeviceAndClosesTheApp() throws Exception {
		String device = "exit-device";
		// A dedicated device id keeps the unbinding below to this device's registration. Login
		// success is awaited before exit is pressed.
		TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class, AppStart.launch(device)).setup().get();
		StandIns.idleUntil(() -> ShadowToast.showedToast("登录成功"));
		mine(tabs).findViewById(R.id.btn_setting_exit).performClick();
		confirm("真的要解除绑定了吗?");
		// Closing ends by killing the app's own process, which Robolectric records rather than
		// exits on.
		StandIns.idleUntil(() -> ShadowProcess.wasKilled(Process.myPid()));
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertTrue(tabs.isFinishing());
		// Once unbound, launching with the same device leads to RegisterActivity instead of the
		// tabs.
		assertEquals(RegisterActivity.class.getName(), AppStart.launch(device).getComponent().getClassName());
	}
}
