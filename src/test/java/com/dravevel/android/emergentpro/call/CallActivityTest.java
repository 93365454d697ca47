/*
 * Follows the home grid's index_address module to CallActivity. It checks that the hotline shows,
 * and that the call button asks for confirmation before starting an ACTION_DIAL intent for
 * tel:12301.
 */
package com.dravevel.android.emergentpro.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.MainActivity;
import com.dravevel.android.emergentpro.entity.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The hotline screen, from the home grid's module "通讯录" (index_address). */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
	@Test
	public void showsTheHotlineAndDialsItAfterTheConfirmDialog() throws Exception {
		MainActivity home = (MainActivity) AppStart.home().getCurrentActivity();
		GridView grid = home.findViewById(R.id.index_gridview);
		int position = 0;
		// Finds the module by its code rather than by its position, so reordering the grid's
		// configuration does not affect the test.
		while (!"index_address".equals(((AppConfig) grid.getAdapter().getItem(position)).getCode())) {
			position++;
		}
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// The grid click only records the start intent; CallActivity is built from it below.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());

		CallActivity call = Robolectric.buildActivity(CallActivity.class, next).setup().get();
		String texts = AppStart.texts(call.getWindow().getDecorView());
		assertTrue(texts, texts.contains("呼叫中心\n") && texts.contains("12301\n"));
		call.findViewById(R.id.call_ib_call).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog's message must carry the hotline number.
		assertEquals("确定要拨打服务热线12301吗？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the dial started by the positive button is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(call).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the number filled in, rather than placing the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:12301", dial.getDataString());
	}
}
