/*
 * Starts one activity from another by delegating to PhoneUtils.hrefActivity, with or without an
 * extras Bundle, passing 0 as the last argument in both.
 */
package z.com.basic;

import android.app.Activity;
import android.os.Bundle;

import z.com.systemutils.PhoneUtils;

/**
 * 页面跳转
 */
public class PageHelper {
	public static void startActivity(Activity from, Activity target) {
		PhoneUtils.hrefActivity(from, target, 0);
	}

	public static void startActivity(Activity from, Activity target, Bundle extras) {
		PhoneUtils.hrefActivity(from, target, extras, 0);
	}
}
