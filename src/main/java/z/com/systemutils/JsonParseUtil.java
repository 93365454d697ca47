/*
 * Converts JSON object text into nested Java collections. json2Map parses the text, then toMap and
 * toValue call each other, so objects become HashMaps and arrays become Lists at any depth.
 */
package z.com.systemutils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import z.com.basic.Log;

/**
 * JSON 对象转 Map
 */
public class JsonParseUtil {
	/**
	 * {..} 转为 HashMap：对象为 HashMap，数组为 ArrayList，其余值为字符串（null 为 ""）。
	 * 解析出错时返回空 Map
	 */
	public static Map<String, Object> json2Map(String jsonObjectText) {
		try {
			return toMap(new JSONObject(jsonObjectText));
		} catch (Exception e) {
			Log.e("json2Map: " + e);
			return new HashMap<String, Object>();
		}
	}

	private static HashMap<String, Object> toMap(JSONObject obj) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// opt returns the raw value and toValue unwraps it; for example {"a":{"b":[1,null]}}
			// becomes a map whose a is a map whose b is a list of "1" and "".
			map.put(key, toValue(obj.opt(key)));
		}
		return map;
	}

	private static Object toValue(Object value) {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.opt(i)));
			}
			return list;
		}
		// Leaf values keep only their text, so 3 becomes "3" and true becomes "true".
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}
}
