/*
 * Checks how a device login ends when it does not lead to the home tabs. An unknown device goes to
 * registration carrying its id. Waiting and disabled accounts toast and open the error tips with
 * the audit icon. An unreachable login URL gives the no-network icon.
 */
package com.dravevel.android.emergentpro.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.register.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The device login's answers other than an approved account. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Test
	public void unknownWaitingDisabledAndUnreachable() throws Exception {
		Intent register = AppStart.launch("unknown-device");
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("unknown-device", register.getStringExtra("macstr"));

		errorTips("qinghai-waiting-device", "审核中，请等待审核后再登录", R.drawable.icon_audit);
		errorTips("qinghai-disabled-device", "您的账号暂未启用", R.drawable.icon_audit);

		String login = Constant1.LOGINTOMAC;
		// Binding port 0 takes a free port, and closing the socket at the end of the try leaves a
		// port nothing listens on, so the login request cannot connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			Constant1.LOGINTOMAC = "http://" + Config.host("127.0.0.1") + ":" + closed.getLocalPort() + "/APP/appUser/loginByMac";
		}
		try {
			errorTips(AppStart.DEVICE, "暂未请求到数据，请稍后再访问", R.drawable.icon_nonetwork);
		} finally {
			// LOGINTOMAC is static, so the previous URL is put back in finally, even when the
			// check above throws.
			Constant1.LOGINTOMAC = login;
		}
	}

	private static void errorTips(String device, String toast, int image) throws Exception {
		Intent next = AppStart.launch(device);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		ErrorTipsActivity tips = Robolectric.buildActivity(ErrorTipsActivity.class, next).setup().get();
		ImageView view = tips.findViewById(R.id.iv_error_tips);
		// getCreatedFromResId tells which drawable resource the tips image was built from.
		assertEquals(image, shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}
