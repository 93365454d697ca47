package com.dravevel.android.emergentpro.splash;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Test
	public void launcherStarts() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(activity.findViewById(com.android.daqsoft.qinghai.R.id.wv_splash));
	}
}
