/*
 * Builds the real-time screen straight from an intent through OtherBuilds.byIntent. The test
 * checks its three page titles and the asset page the first page loads, and how the radio buttons
 * and the pager follow each other. It also checks the once-a-second clock and the seek bar tied to
 * it, and the web-loading countdown that toasts and finishes the screen. Last, it checks that a
 * destroyed screen's clock stops.
 */
package com.dravevel.android.emergentpro.realdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.OtherBuilds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The real-time screen nothing opens: its pages by the radio buttons and the pager, its clock, its loading countdown. */
public class RealDataActivityTest extends OtherBuilds {
	@Test
	public void pagesByButtonsAndPagerWithTickingClock() throws Exception {
		RealDataActivity screen = byIntent(RealDataActivity.class);
		shows(screen, "实时人数\n门票\n停车场\n");
		WebView web = screen.findViewById(R.id.fragment_webpage_webview);
		assertEquals("file:///android_asset/web/realnumber.html", shadowOf(web).getLastLoadedUrl());

		ViewPager pager = screen.findViewById(R.id.real_data_viewpager);
		screen.findViewById(R.id.realdata_rb_2).performClick();
		// The switch to page 2 is posted, so a second of main-looper time runs before the pager is
		// read.
		aSecondPasses();
		assertEquals(2, pager.getCurrentItem());
		shows(screen, "暂无数据");
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) screen.findViewById(R.id.realdata_rb_1)).isChecked());

		TextView time = screen.findViewById(R.id.include_tv_time);
		String before = time.getText().toString();
		aSecondPasses();
		String now = time.getText().toString();
		assertNotEquals(before, now);
		// The clock text from index 17 on is parsed as a number, and the seek bar must equal it
		// modulo 15; for example, 37 gives progress 7.
		assertEquals(Integer.parseInt(now.substring(17)) % 15, ((SeekBar) screen.findViewById(R.id.include_sb_progress)).getProgress());

		// a loaded page stops the loading countdown; a page still loading, shown again, times out and closes
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// Progress 100 marks the page loaded, so 26 idle seconds, enough for the countdown to
		// fire, must pass without the error toast.
		chrome.onProgressChanged(web, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
		assertNotEquals("数据加载出错，点击重试！", ShadowToast.getTextOfLatestToast());
		// Two progress steps below 100 mean the page is loading again without finishing, so the
		// same wait must now close the screen.
		chrome.onProgressChanged(web, 50);
		chrome.onProgressChanged(web, 60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
		assertTrue(screen.isFinishing());
		assertEquals("数据加载出错，点击重试！", ShadowToast.getTextOfLatestToast());

		// A second screen from the same intent keeps this check apart from the first one. finish
		// comes before pause, so the activity goes down on the finishing path.
		ActivityController<RealDataActivity> left = Robolectric.buildActivity(RealDataActivity.class, screen.getIntent()).setup();
		TextView clock = left.get().findViewById(R.id.include_tv_time);
		left.get().finish(); // back: the screen pauses and goes while finishing
		left.pause().stop().destroy();
		String at = clock.getText().toString();
		aSecondPasses();
		assertEquals(at, clock.getText().toString()); // its clock stopped with it
	}
}
