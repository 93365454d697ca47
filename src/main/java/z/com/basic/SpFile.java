/*
 * Stores strings in one private SharedPreferences file and keeps per-key search histories there as
 * JSON arrays. saveHistory reads the list, moves the value to the front, trims it to ten and
 * writes it back. dropTextView turns the same list into an AutoCompleteTextView's suggestions.
 */
package z.com.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 本地保存（SharedPreferences）与搜索历史
 */
public class SpFile {
	private static final String SP_NAME = "z_spfile";
	/** 每个 key 最多保存的历史条数 */
	private static final int HISTORY_MAX = 10;

	private static SharedPreferences sp() {
		return InitMainApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/** 取值，没有时为 "" */
	public static String getString(String key) {
		return sp().getString(key, "");
	}

	public static void putString(String key, String value) {
		// apply() writes to disk asynchronously, but the next getString already sees the new
		// value.
		sp().edit().putString(key, value).apply();
	}

	/** 保存搜索历史：最新的在前，不重复（以 JSON 数组保存在 key 下） */
	public static void saveHistory(String value, String key) {
		if (!HelpUtils.isnotNull(value)) {
			return;
		}
		List<String> list = getHistory(key);
		// Removing first keeps entries unique: saving "b" onto [a, b, c] gives [b, a, c].
		list.remove(value);
		list.add(0, value);
		// An eleventh distinct entry drops the oldest one, which sits at the end.
		while (list.size() > HISTORY_MAX) {
			list.remove(list.size() - 1);
		}
		putString(key, new JSONArray(list).toString());
	}

	/** 把 key 下的搜索历史设为输入框的下拉提示（不含当前输入的 current） */
	public static void dropTextView(Context ctx, AutoCompleteTextView view, String key, String current) {
		List<String> list = getHistory(key);
		list.remove(current);
		view.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_dropdown_item_1line, list));
	}

	private static List<String> getHistory(String key) {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(getString(key));
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (Exception e) {
			// 没有历史
		}
		return list;
	}
}
