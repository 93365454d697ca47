/*
 * Stores on/off settings as ints in a private SharedPreferences file. The getter and setter use
 * the same "setting_" prefix, so key 5 reads and writes "setting_5", and an unset key reads 0.
 */
package z.com.systemutils;

import android.content.Context;

/**
 * 系统设置（开关项）与尺寸换算
 */
public class SysUtils {
	private static final String SP_NAME = "z_system_setting";

	/** 读取设置项 key 的值（1 开，0 关；未设置时为 0） */
	public static int systemGetsettingfun(int key) {
		return InitMainApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getInt("setting_" + key, 0);
	}

	/** 保存设置项 key 的值 */
	public static void systemSetsettingfun(int key, int value) {
		InitMainApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt("setting_" + key, value).apply();
	}

	/** dp 转 px */
	public static int dp2px(Context context, int dp) {
		return PhoneUtils.dip2px(context, dp);
	}
}
