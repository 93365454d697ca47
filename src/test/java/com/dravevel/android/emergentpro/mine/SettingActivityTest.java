/*
 * Opens the settings screen from the mine tab and checks its three check boxes. Each starts
 * unchecked, and a click checks it and stores 1 under keys 1 to 3, read back through
 * SysUtils.systemGetsettingfun. A freshly built instance must show the stored values, and
 * unchecking stores 0.
 */
package com.dravevel.android.emergentpro.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z.com.systemutils.SysUtils;

/** The settings screen, opened from the mine tab: each check box flips its stored setting (keys 1-3). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * The order fixes each box's key: index i is key i + 1, so exit is 1, update 2 and on 3.
	 */
	private static final int[] BOXES = { R.id.btn_more_system_setting_exit, R.id.btn_more_system_setting_update,
			R.id.btn_more_system_setting_on };

	@Test
	public void theCheckBoxesFlipTheirStoredSettings() throws Exception {
		TabMainActivity tabs = AppStart.home();
		MineActivity mine = MineActivityTest.mine(tabs);
		mine.findViewById(R.id.btn_setting_set).performClick();
		Intent open = MineActivityTest.started(tabs, mine);
		assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		// The stored values start at 0, so every box begins unchecked before its click.
		for (int i = 0; i < 3; i++) {
			CheckBox box = settings.findViewById(BOXES[i]);
			assertFalse(box.isChecked());
			box.performClick();
			assertTrue(box.isChecked());
			// For i = 0 this reads key 1, the exit box's setting.
			assertEquals(1, SysUtils.systemGetsettingfun(i + 1));
		}
		// opened again, the boxes show what was stored; a click turns a setting off
		settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		CheckBox exit = settings.findViewById(BOXES[0]);
		assertTrue(exit.isChecked() && ((CheckBox) settings.findViewById(BOXES[2])).isChecked());
		exit.performClick();
		assertFalse(exit.isChecked());
		// Unchecking the exit box writes 0 back under key 1.
		assertEquals(0, SysUtils.systemGetsettingfun(1));
	}
}
