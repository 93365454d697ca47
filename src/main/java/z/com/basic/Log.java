/*
 * Writes error and warning logs under one fixed tag; String.valueOf lets a null message be logged
 * as "null".
 */
package z.com.basic;

/**
 * 日志（固定 TAG）
 */
public class Log {
	private static final String TAG = "zskuangjia";

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		android.util.Log.w(TAG, String.valueOf(msg));
	}
}
