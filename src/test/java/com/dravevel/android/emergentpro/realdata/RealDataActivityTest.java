package com.dravevel.android.emergentpro.realdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The real-time screen nothing opens, started by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class RealDataActivityTest {
	@Test
	public void itsPagesFollowTheButtonsAndThePagerUnderATickingClock() throws Exception {
		AppStart.launch(AppStart.DEVICE);
		RealDataActivity screen = Robolectric.buildActivity(RealDataActivity.class, new Intent(RuntimeEnvironment.getApplication(), RealDataActivity.class)).setup().get();
		assertTrue(Screens.shown(screen).contains("实时人数\n门票\n停车场\n"));
		WebView web = screen.findViewById(R.id.fragment_webpage_webview);
		assertEquals("file:///android_asset/web/realnumber.html", shadowOf(web).getLastLoadedUrl());

		ViewPager pager = screen.findViewById(R.id.real_data_viewpager);
		screen.findViewById(R.id.realdata_rb_2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, pager.getCurrentItem());
		assertTrue(Screens.shown(screen).contains("暂无数据"));
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) screen.findViewById(R.id.realdata_rb_1)).isChecked());
		pager.setCurrentItem(0);
		assertTrue(((RadioButton) screen.findViewById(R.id.realdata_rb_0)).isChecked());

		TextView time = screen.findViewById(R.id.include_tv_time);
		String before = time.getText().toString();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String now = time.getText().toString();
		assertNotEquals(before, now);
		assertEquals(Integer.parseInt(now.substring(now.length() - 2)) % 15, ((SeekBar) screen.findViewById(R.id.include_sb_progress)).getProgress());
	}
}
