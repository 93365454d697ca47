/*
 * Application subclass that keeps the application Context in a static field set in onCreate, along
 * with static maps and lists that other classes read and write as process-wide shared state. It
 * also reports whether the active network is connected. None of these statics are persisted here,
 * so they start empty again in a new process.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：保存应用的Context，以及各页面共用的数据
 */
public class InitMainApplication extends Application {
	/** 页面之间共用的数据 */
	public static Map<String, Object> STATICMAP = new HashMap<String, Object>();
	/** 打开着的页面，退出时逐个关闭 */
	public static List<Activity> allACTIVITY = new ArrayList<Activity>();
	/** 前台页面 */
	public static Context RUNNINGContext;
	public static String AUTHCODE = "";
	public static String nowactivity = "";
	private static Context context;
	private static Map<String, Object> tmpMap = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so getContext is non-null in
		// activity and fragment code.
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static boolean gethaveNet() {
		return gethaveNet(context);
	}

	/** 是否有可用网络 */
	public static boolean gethaveNet(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static Object getTmpMap(String key) {
		return tmpMap.get(key);
	}

	public static void setTmpMap(String key, Object value) {
		tmpMap.put(key, value);
	}

	public static void setValbyKey(String key, String value) {
		// Writes into the same map as setTmpMap, but only accepts string values.
		tmpMap.put(key, value);
	}
}
