/*
 * Drives the home TabMainActivity under Robolectric in two parts. Clicking each bottom radio
 * button switches the TabHost to tab 1 or 0 and to the activity that tab hosts. Back presses then
 * follow a two-press exit rule: a first press only shows the hint toast, and so does a press made
 * after the 2100 ms sleep. A second press right after a first one finishes the activity and kills
 * the process.
 */
package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.mine.MineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The two tabs and leaving the app by back. */
@RunWith(RobolectricTestRunner.class)
public class TabMainActivityTest {
	@Test
	public void radioButtonsSwitchTabsAndBackTwiceWithin2sCloses() throws Exception {
		TabMainActivity tabs = AppStart.home();
		tabs.findViewById(R.id.rb_mainf_menu_mine).performClick();
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		assertTrue(tabs.getCurrentActivity() instanceof MineActivity);
		tabs.findViewById(R.id.rb_mainf_menu_index).performClick();
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertTrue(tabs.getCurrentActivity() instanceof MainActivity);

		back(tabs);
		assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100); // the app times the presses by the wall clock
		// Clearing the recorded toasts makes the next assertion prove that a new toast was shown,
		// not the earlier one.
		ShadowToast.reset();
		back(tabs);
		assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
		// After the late press the activity is still open, so that press counted as a first press
		// again.
		assertFalse(tabs.isFinishing());
		back(tabs);
		assertTrue(tabs.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Sends one full back key press, a down event and then an up event, through dispatchKeyEvent
	 * as the system delivers keys.
	 */
	private static void back(TabMainActivity tabs) {
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
