/*
 * Posts a form in an AsyncTask. doInBackground first returns a cached body when caching is on and
 * the entry is still fresh. Otherwise it checks the network, sends the request with the shared
 * client, and caches a successful body. onPostExecute passes the string to the callback on the
 * main thread. The cache is a private SharedPreferences file keyed by URL plus sorted parameters,
 * with a "#time" entry beside each body.
 */
package z.com.systemutils.Thread;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import z.com.basic.Log;
import z.com.systemutils.InitMainApplication;

/**
 * 后台 POST 表单请求，结果在主线程交给 CompleteFuncData.success：
 * 服务器返回的内容；"2" 无网络；"3" 请求失败或无数据
 */
public class AsynPost extends AsyncTask<Void, Void, String> {
	/** 共用的连接（AsynPostFiles 也用） */
	static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(25, TimeUnit.SECONDS)
			.build();
	private static final String CACHE_FILE = "z_asynpost_cache";

	private final String url;
	private final Map<String, String> params;
	private final int cacheTime;
	private final CompleteFuncData callback;

	/**
	 * @param url 地址（为空时返回 "3"）
	 * @param params 表单参数
	 * @param cacheTime 缓存时长（秒），0 不缓存；缓存未过期时直接返回缓存内容
	 * @param callback 结果回调
	 */
	public AsynPost(String url, Map<String, String> params, int cacheTime, CompleteFuncData callback) {
		this.url = url;
		this.params = params;
		this.cacheTime = cacheTime;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... v) {
		try {
			String key = cacheKey();
			// The cache is checked before the network, so a fresh cached reply is returned even
			// while offline.
			if (cacheTime > 0) {
				String cached = readCache(key);
				if (cached != null) {
					return cached;
				}
			}
			if (!InitMainApplication.gethaveNet()) {
				return "2";
			}
			FormBody.Builder form = new FormBody.Builder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					form.add(orEmpty(e.getKey()), orEmpty(e.getValue()));
				}
			}
			Request request = new Request.Builder().url(url).post(form.build()).build();
			try (Response response = CLIENT.newCall(request).execute()) {
				String body = response.body() == null ? "" : response.body().string();
				// A non-2xx status or an all-whitespace body returns "3" and is not cached, so a
				// failure never overwrites a stored reply.
				if (!response.isSuccessful() || body.trim().length() == 0) {
					Log.e("AsynPost " + url + " -> " + response.code());
					return "3";
				}
				if (cacheTime > 0) {
					writeCache(key, body);
				}
				return body;
			}
		} catch (Exception e) {
			Log.e("AsynPost " + url + " -> " + e);
			return "3";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (callback != null) {
			callback.success(result);
		}
	}

	/** 缓存键：地址 + 排序后的参数 */
	private String cacheKey() {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sorted.put(orEmpty(e.getKey()), orEmpty(e.getValue()));
			}
		}
		// TreeMap prints its entries in key order, so url u with params {b=2, a=1} always gives
		// "u?{a=1, b=2}", whatever order the caller's map uses.
		return url + "?" + sorted;
	}

	private static SharedPreferences cache() {
		return InitMainApplication.getContext().getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
	}

	/** 未过期的缓存内容，没有时为 null */
	private String readCache(String key) {
		SharedPreferences sp = cache();
		long savedAt = sp.getLong(key + "#time", 0);
		// A missing time reads as 0, which makes the entry look expired. With cacheTime 60, a body
		// saved 61 s ago is refused.
		if (System.currentTimeMillis() - savedAt > TimeUnit.SECONDS.toMillis(cacheTime)) {
			return null;
		}
		return sp.getString(key, null);
	}

	private static void writeCache(String key, String body) {
		// Body and time are written in one edit, so they are replaced together.
		cache().edit().putString(key, body).putLong(key + "#time", System.currentTimeMillis()).apply();
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
