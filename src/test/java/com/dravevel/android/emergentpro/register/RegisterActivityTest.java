/*
 * Walks through registration for a device the server does not know, starting from AppStart.launch,
 * whose intent builds RegisterActivity. The helpers all act on the register field, so each test
 * sets it before calling them. click fills both fields and taps submit. refused expects a given
 * toast, and submit waits until an activity is started and returns its intent.
 */
package com.dravevel.android.emergentpro.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.splash.ErrorTipsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registration of an unknown device, from the start. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private RegisterActivity register;

	private void click(String name, String phone) {
		((EditText) register.findViewById(R.id.register_name)).setText(name);
		((EditText) register.findViewById(R.id.register_phone)).setText(phone);
		register.findViewById(R.id.regester_quest).performClick();
	}

	private Intent submit(String name, String phone) {
		click(name, phone);
		// The request goes out asynchronously, so peek polls without taking the intent off the
		// queue, and get then removes it.
		StandIns.idleUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
		return shadowOf(register).getNextStartedActivity();
	}

	private void refused(String name, String phone, String toast) {
		click(name, phone);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checksNameAndPhoneThenRegistersTheDeviceAsWaiting() throws Exception {
		String device = "register-device";
		register = Robolectric.buildActivity(RegisterActivity.class, AppStart.launch(device)).setup().get();
		// Idling runs the posted region load, so the province and city spinners hold their entries
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		Spinner provinces = register.findViewById(R.id.activity_register_spinner1);
		Spinner cities = register.findViewById(R.id.activity_register_spinner2);
		assertEquals(4, provinces.getCount());
		assertEquals("青海省", provinces.getSelectedItem());
		assertEquals("西宁市", cities.getItemAtPosition(1));

		refused("", "13897106611", "用户名不能为空");
		refused("周敏", "", "电话号码不能为空");
		refused("周敏", "16012345678", "请输入正确的联系方式");
		// A rejected phone number also clears the phone field, seen here after the third refusal.
		assertEquals("", ((EditText) register.findViewById(R.id.register_phone)).getText().toString());
		assertNull(shadowOf(register).getNextStartedActivity());
		// nothing reached the server: the device is still unknown
		assertEquals(RegisterActivity.class.getName(), AppStart.launch(device).getComponent().getClassName());

		// A valid name and mobile number pass the checks. The server stores the device as waiting,
		// so the started screen is the error tips with type 1.
		Intent audit = submit("周敏", "13897106611");
		assertEquals("注册成功请等待审核...", ShadowToast.getTextOfLatestToast());
		assertEquals(ErrorTipsActivity.class.getName(), audit.getComponent().getClassName());
		assertEquals(1, audit.getIntExtra("type", 0));
		// The waiting toast on a fresh launch of the same device shows that the registration was
		// stored on the server.
		AppStart.launch(device);
		assertEquals("审核中，请等待审核后再登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePhoneOfAnApprovedAccountGoesOnToTheHomeTab() throws Exception {
		String device = "new-phone-device";
		register = Robolectric.buildActivity(RegisterActivity.class, AppStart.launch(device)).setup().get();
		// This number belongs to an approved account, so the server answers the registration by
		// sending the device to the home tabs.
		Intent home = submit("赵磊", "13897106601");
		assertEquals(TabMainActivity.class.getName(), home.getComponent().getClassName());
		TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class, home).setup().get();
		GridView grid = tabs.getCurrentActivity().findViewById(R.id.index_gridview);
		// The grid filling shows that the home tab actually loaded its modules.
		StandIns.idleUntil(() -> grid.getCount() > 0);
		// The device is now tied to that account, so a later launch goes straight to the home
		// tabs.
		assertEquals(TabMainActivity.class.getName(), AppStart.launch(device).getComponent().getClassName());
	}
}
