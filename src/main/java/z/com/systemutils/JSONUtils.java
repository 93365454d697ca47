/*
 * Turns JSON array text into a list of flat maps, one per array element, so callers get plain
 * strings instead of org.json types.
 */
package z.com.systemutils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import z.com.basic.Log;

/**
 * JSON 数组转列表
 */
public class JSONUtils {
	/**
	 * [{..},{..}] 转为 ArrayList，每项一个 HashMap；值都是字符串（嵌套的对象、数组为其 JSON 文本，null 为 ""）。
	 * 解析出错时返回空列表
	 */
	public static List<HashMap<String, Object>> getListfromJsonStr(String jsonArrayText) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			JSONArray array = new JSONArray(jsonArrayText);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				// Elements that are not objects (numbers, strings, arrays, null) are skipped, so
				// the list can be shorter than the array: [{"a":1},5] gives one map.
				if (obj == null) {
					continue;
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					Object value = obj.get(key);
					map.put(key, value == JSONObject.NULL ? "" : value.toString());
				}
				list.add(map);
			}
		} catch (Exception e) {
			Log.e("getListfromJsonStr: " + e);
		}
		return list;
	}
}
