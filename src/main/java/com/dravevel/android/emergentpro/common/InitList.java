/*
 * Builds the EType key/value/select lists behind filter pickers, mostly by parsing JSON arrays
 * cached in SpFile ("newsDate", "newsCity", "vedioCity", "newsTopic", "cities" and the "*_filter"
 * keys), and otherwise from string-array resources. Many lists begin with an "all" entry whose
 * value is empty, keyed by the search_level string or the configured city name. initYear and
 * initMonth both re-read the cached dates through initDate, which groups months under years.
 * getTypeId goes the other way and joins the values of the selected entries.
 * InitMainApplication.RUNNINGContext and SplashActivity.infoConfig must be set before most methods
 * run.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.content.Context;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.splash.SplashActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.SpFile;
import z.com.basic.zDataUtil;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 初始化列表
 */
public class InitList {

	/**
	 * 通过像扁平化的集合中提取被选中项
	 * 
	 * @param types
	 * @return
	 */
	public static String getTypeId(ArrayList<EType> types) {
		// A null list returns "" unchanged.
		String typeId = "";
		if (types != null) {
			try {
				for (int i = 0, size = types.size(); i < size; i++) {
					// Each selected value is appended with a trailing comma, e.g. values
					// "1","2","3" with the first and last selected give "1,3,".
					typeId += types.get(i).isSelect() ? types.get(i).getValue() + "," : "";
				}
				// Drops the trailing comma, so "1,3," becomes "1,3". With nothing selected, typeId
				// is "" and substring(0, -1) throws; the empty catch then leaves "" as the result.
				typeId = typeId.substring(0, typeId.length() - 1);
			} catch (Exception e) {
			}
		}
		return typeId;
	}

	/**
	 * 获取日期数组
	 * 
	 * @return array
	 */
	public static ArrayList<EType> initDate() {
		// Returns null when "newsDate" is empty or unparsable. An empty JSON array gives an empty
		// list, not null.
		if (HelpUtils.isnotNull(SpFile.getString("newsDate"))) {
			ArrayList<EType> types = new ArrayList<EType>();
			try {
				JSONArray array = new JSONArray(
						SpFile.getString("newsDate"));
				if (array != null && array.length() >= 1) {
					EType type = null;
					JSONObject json = null;
					// isset records every year already given an entry, each followed by a comma,
					// so the check below can tell a new year from a repeated one.
					String isset = "";
					for (int i = 0, len = array.length(); i < len; i++) {
						json = array.getJSONObject(i);
						// Rows for a year already seen append their month to that year's value,
						// even when the rows are not adjacent. E.g. rows 2016/1, 2017/2, 2016/3
						// give [2016→"1,3", 2017→"2"].
						if (types.size() != 0
								&& isset.contains(json.getString("year") + ",")) {
							for (int j = 0; j < types.size(); j++) {
								if (types.get(j).getKey()
										.equals(json.getString("year"))) {
									types.get(j).setValue(
											types.get(j).getValue() + ","
													+ json.getString("m"));
								}
							}
						} else {
							isset += json.getString("year") + ",";
							type = new EType();
							type.setKey(json.getString("year"));
							type.setValue(json.getString("m"));
							types.add(type);
						}
					}
				}
				return types;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 初始化年
	 * 
	 * @return array
	 */
	public static ArrayList<EType> initYear() { // 一般是默认为当前年份，本质是有数据的年份
		// Returns null whenever initDate does.
		ArrayList<EType> types = initDate();
		if (types != null) {
			EType type = null;
			ArrayList<EType> arrays = new ArrayList<EType>();
			// The leading "all" entry has an empty value and is never selected here.
			type = new EType();
			type.setKey(InitMainApplication.RUNNINGContext.getResources()
					.getString(com.android.dravevel.qinghai.R.string.search_level));
			type.setValue("");
			arrays.add(type);
			for (int i = 0, len = types.size(); i < len; i++) {
				type = new EType();
				type.setKey(types.get(i).getKey());
				// Key and value are both the year. Only the year that equals
				// zDataUtil.getCurrentYear() is selected, so if no cached year matches, nothing is
				// selected.
				type.setValue(types.get(i).getKey());
				if (zDataUtil.getCurrentYear().equals(
						types.get(i).getKey())) {
					type.setSelect(true);
				}
				arrays.add(type);
			}
			return arrays;
		}
		return null;
	}
	
	/**
	 * 初始化出游时间
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<EType> initJourneyYear(Context context) {
		// The first resource item gets an empty value and acts as the "no filter" choice. Every
		// later item uses its text as both key and value.
		String who[] = context.getResources()
				.getStringArray(R.array.journey_years);
		EType etype = null;
		ArrayList<EType> arrays = new ArrayList<EType>();
		for (int i = 0, len = who.length; i < len; i++) {
			etype = new EType();
			etype.setKey(who[i]);
			if (i == 0) {
				etype.setValue("");
			} else {
				etype.setValue(who[i]);
			}
			arrays.add(etype);
		}
		return arrays;
	}
	
	/**
	 * 初始化出游月
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<EType> initJourneyMonth(Context context) {
		// Same layout as initJourneyYear, built from R.array.journey_months.
		String who[] = context.getResources()
				.getStringArray(R.array.journey_months);
		EType etype = null;
		ArrayList<EType> arrays = new ArrayList<EType>();
		for (int i = 0, len = who.length; i < len; i++) {
			etype = new EType();
			etype.setKey(who[i]);
			if (i == 0) {
				etype.setValue("");
			} else {
				etype.setValue(who[i]);
			}
			arrays.add(etype);
		}
		return arrays;
	}

	/**
	 * 初始化出游景区
	 * 
	 * @param scenics
	 * @return
	 */
	public static ArrayList<EType> initJourneyScenic(String scenics) {
		// The leading empty-value entry is added before parsing, so the list always holds at least
		// that entry.
		EType etype = new EType();
		ArrayList<EType> arrays = new ArrayList<EType>();
		etype.setKey(InitMainApplication.RUNNINGContext.getResources()
				.getString(com.android.dravevel.qinghai.R.string.search_level));
		etype.setValue("");
		arrays.add(etype);
		// "name" becomes the key and "resourcecode" the value. On a parse failure the entries
		// added so far are still returned.
		try {
			JSONArray arr = new JSONArray(scenics);
			for (int i = 0, len = arr.length(); i < len; i++) {
				JSONObject json = arr.getJSONObject(i);
				etype = new EType();
				etype.setKey(json.getString("name"));
				etype.setValue(json.getString("resourcecode"));
				arrays.add(etype);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrays;
	}
	
	/**
	 * 初始化月
	 * 
	 * @param year
	 * @return
	 */
	public static ArrayList<EType> initMonth(String year) {
		// Returns null when no dates are cached.
		ArrayList<EType> types = initDate();
		if (types != null) {
			EType type = null;
			// Stays null if no cached year equals the year argument, so that case also returns
			// null.
			ArrayList<EType> arrays = null;
			for (int i = 0, len = types.size(); i < len; i++) {
				if (types.get(i).getKey().equals(year)) {
					arrays = new ArrayList<EType>();
					type = new EType();
					type.setKey(InitMainApplication.RUNNINGContext.getResources()
							.getString(com.android.dravevel.qinghai.R.string.search_level));
					type.setValue("");
					arrays.add(type);
					// Splits the comma-joined months that initDate built back into single entries.
					// E.g. "1,3" gives entries 1 and 3 after the leading "all" entry.
					String[] month = types.get(i).getValue().split(",");
					for (int j = 0, lenj = month.length; j < lenj; j++) {
						type = new EType();
						type.setKey(month[j]);
						type.setValue(month[j]);
						// Selection needs an exact string match with zDataUtil.getCurrentMonth(),
						// so the cached month text must be in the same format.
						if (zDataUtil.getCurrentMonth()
								.equals(month[j])) {
							type.setSelect(true);
						}
						arrays.add(type);
					}
					// Only the first matching year is used.
					break;
				}
			}
			return arrays;
		}
		return null;

	}

	/**
	 * 初始化舆情城市
	 * 
	 * @return array
	 */
	public static ArrayList<EType> initCity() {
		// Returns null when "newsCity" is missing, holds an empty array, or fails to parse.
		if (HelpUtils.isnotNull(SpFile.getString("newsCity"))) {
			try {
				JSONArray array = new JSONArray(
						SpFile.getString("newsCity"));
				if (array != null && array.length() >= 1) {
					EType type = null;
					ArrayList<EType> arrays = new ArrayList<EType>();
					JSONObject json = null;
					for (int i = 0, len = array.length(); i < len; i++) {
						json = array.getJSONObject(i);
						type = new EType();
						// Only the first city is preselected.
						if (i == 0) {
							type.setSelect(true);
						}
						// The key is the display label, the city name plus its monitor total; the
						// region code goes in the value.
						type.setKey(json.getString("name") + "（共有监控"
								+ json.getString("total") + "个）");
						// 当选择全省时将value的值赋为空，从而去除对label的影响
						if (json.getString("name").equals(
								SplashActivity.infoConfig.getCityName())) {
							type.setValue("");
						} else {
							type.setValue(json.getString("region"));
						}
						arrays.add(type);
					}
					return arrays;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 初始化舆情研判的监控状态城市
	 * 
	 * @return array
	 */
	public static ArrayList<EType> initCityState() {
		if (HelpUtils.isnotNull(SpFile.getString("vedioCity"))) {
			try {
				JSONArray array = new JSONArray(
						SpFile.getString("vedioCity"));
				// With two or more cached rows, a synthetic first entry for the configured city
				// (empty value) is added and selected. With zero or one row, the else branch
				// copies the rows and selects the first, so an empty array yields an empty list.
				if (array != null && array.length() > 1) { // 因为独立出默认的城市，所以在有其它数据的情况下是不会为空的
					EType type = null;
					ArrayList<EType> arrays = new ArrayList<EType>();
					JSONObject json = null;
					type = new EType();
					type.setSelect(true);
					type.setValue("");
					type.setKey(SplashActivity.infoConfig.getCityName());
					arrays.add(type);
					for (int i = 0, len = array.length(); i < len; i++) {
						json = array.getJSONObject(i);
						type = new EType();
						type.setSelect(false);
						type.setKey(json.getString("name"));
						type.setValue(json.getString("region"));
						arrays.add(type);
					}
					return arrays;
				} else {
					EType type = null;
					ArrayList<EType> arrays = new ArrayList<EType>();
					JSONObject json = null;
					for (int i = 0, len = array.length(); i < len; i++) {
						json = array.getJSONObject(i);
						type = new EType();
						if (i == 0) {
							type.setSelect(true);
						} else {
							type.setSelect(false);
						}
						type.setKey(json.getString("name"));
						type.setValue(json.getString("region"));
						arrays.add(type);
					}
					return arrays;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 初始化事件舆情景区话题
	 * 
	 * @return array
	 */
	public static ArrayList<EType> initTopic() {
		// Returns null when "newsTopic" is missing, empty or unparsable. Otherwise the selected
		// "all" entry comes first, followed by name→sourcescenery pairs.
		if (HelpUtils.isnotNull(SpFile.getString("newsTopic"))) {
			try {
				JSONArray array = new JSONArray(
						SpFile.getString("newsTopic"));
				if (array != null && array.length() >= 1) {
					EType type = null;
					JSONObject json = null;
					ArrayList<EType> arrays = new ArrayList<EType>();
					type = new EType();
					type.setKey(InitMainApplication.RUNNINGContext.getResources()
							.getString(com.android.dravevel.qinghai.R.string.search_level));
					type.setValue("");
					type.setSelect(true);
					arrays.add(type);
					for (int i = 0, len = array.length(); i < len; i++) {
						json = array.getJSONObject(i);
						type = new EType();
						type.setKey(json.getString("name"));
						type.setValue(json.getString("sourcescenery"));
						arrays.add(type);
					}
					return arrays;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * 初始化A级景区类型
	 * 
	 * @return array
	 */
	public static ArrayList<EType> initScenicType() {
		// The selected "all" entry is always first, whichever branch follows.
		EType type = null;
		ArrayList<EType> arrays = new ArrayList<EType>();
		type = new EType();
		type.setKey(InitMainApplication.RUNNINGContext.getResources()
				.getString(com.android.dravevel.qinghai.R.string.search_level));
		type.setValue("");
		type.setSelect(true);
		arrays.add(type);
		if (HelpUtils.isnotNull(SpFile.getString("scenery_filter"))) {
			try {
				JSONArray array = new JSONArray(SpFile.getString("scenery_filter"));
				// Cached rows map "slevel" to the key and "type" to the value. An empty array or a
				// parse failure skips the early return and falls through to return only the
				// leading entry.
				if (array != null && array.length() >= 1) {
					JSONObject json = null;
					for (int i = 0, len = array.length(); i < len; i++) {
						json = array.getJSONObject(i);
						type = new EType();
						type.setKey(json.getString("slevel"));
						type.setValue(json.getString("type"));
						type.setSelect(false);
						arrays.add(type);
					}
					return arrays;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// When no "scenery_filter" is cached, fixed labels are used, each as both key and
			// value.
			String[] arr = { "AAAAA级", "AAAA级", "AAA及其以下" };
			for (int i = 0, len = arr.length; i < len; i++) {
				type = new EType();
				type.setKey(arr[i]);
				type.setValue(arr[i]);
				if ("AAAAA".equals(type.getKey())) {
					type.setSelect(true);
				} else {
					type.setSelect(false);
				}
				arrays.add(type);
			}
		}
		return arrays;
	}

	/**
	 * 初始化事件纬度的城市
	 * 
	 * @return array
	 */
	public static ArrayList<EType> initCities(Activity activity, String cityName, boolean isFirst) {
		// Cached "cities" JSON takes priority. Otherwise R.array.cities is used, and cityName has
		// no effect on that path.
		if (HelpUtils.isnotNull(SpFile.getString("cities"))) {
			return initCities(SpFile.getString("cities"), cityName, isFirst);
		} else {
			String[] who = activity.getResources().getStringArray(
					R.array.cities);
			EType type = null;
			ArrayList<EType> arrays = new ArrayList<EType>();
			if (isFirst) {
				type = new EType();
				type.setKey(SplashActivity.infoConfig.getCityName());
				type.setSelect(true);
				type.setValue("");
				arrays.add(type);
			}
			for (int i = 0, len = who.length; i < len; i++) {
				type = new EType();
				type.setSelect(false);
				// Each resource item is split at "-", e.g. "A-1" gives key "A" and value "1". An
				// item without "-" throws ArrayIndexOutOfBoundsException, which is not caught
				// here.
				type.setKey(who[i].split("-")[0]);
				type.setValue(who[i].split("-")[1]);
				arrays.add(type);
			}
			return arrays;
		}
	}

	/**
	 * 初始化地址
	 * 
	 * @param arr
	 * @param isFirst
	 * @return
	 */
	private static ArrayList<EType> initCities(String arr, String cityName,
			boolean isFirst) {
		// Returns null for an empty array or a parse failure.
		try {
			JSONArray array = new JSONArray(arr);
			if (array != null && array.length() >= 1) {
				EType type = null;
				ArrayList<EType> arrays = new ArrayList<EType>();
				JSONObject json;
				// With isFirst, a selected leading entry for the configured city, with an empty
				// value, precedes the JSON rows.
				if (isFirst) {
					type = new EType();
					type.setKey(SplashActivity.infoConfig.getCityName());
					type.setSelect(true);
					type.setValue("");
					arrays.add(type);
				}
				for (int i = 0, len = array.length(); i < len; i++) {
					json = array.getJSONObject(i);
					type = new EType();
					// A row is selected when its "cityname" equals a non-empty cityName.
					type.setSelect((HelpUtils.isnotNull(cityName) && cityName
							.equals(json.getString("cityname"))) ? true : false);
					// Without the leading entry, the first row is always selected as well,
					// whatever cityName is.
					if (!isFirst && i == 0) {
						type.setSelect(true);
					}
					type.setKey(json.getString("cityname"));
					type.setValue(json.getString("region"));
					arrays.add(type);
				}
				return arrays;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * 初始化酒店(1)、旅行社(2)、景区(3)、导游的类别
	 * 
	 * @return array
	 */
	public static ArrayList<EType> initTypes(Activity activity, int marker, String level, boolean isFirst) {
		// Marker 1 reads "hotel_filter", 2 reads "agency_filter", 3 reads "scenery_filter", and
		// any other value reads "guide_filter". The initial assignment is always overwritten.
		String objs = "scenery_filter";
		if (marker == 1) {
			objs = "hotel_filter";
		} else if (marker == 2) {
			objs = "agency_filter";
		} else if (marker == 3) {
			objs = "scenery_filter";
		} else {
			objs = "guide_filter";
		}
		// Returns null when the chosen key has nothing cached.
		if (HelpUtils.isnotNull(SpFile.getString(objs))) {
			return initTypes(SpFile.getString(objs), marker, level, isFirst);
		}
		return null;
	}

	/**
	 * 初始化级别的类型
	 * 
	 * @param arr
	 * @param isFirst
	 * @param marker
	 * @param level
	 * @return
	 */
	private static ArrayList<EType> initTypes(String arr, int marker,
			String level, boolean isFirst) {
		try {
			JSONArray array = new JSONArray(arr);
			if (array != null && array.length() >= 1) {
				EType type = null;
				ArrayList<EType> arrays = new ArrayList<EType>();
				JSONObject json;
				if (isFirst) {
					type = new EType();
					type.setKey(InitMainApplication.RUNNINGContext.getResources()
							.getString(com.android.dravevel.qinghai.R.string.search_level));
					// The "all" entry is selected only when no level is given.
					type.setSelect(!HelpUtils.isnotNull(level));
					type.setValue("");
					arrays.add(type);
				}
				for (int i = 0, len = array.length(); i < len; i++) {
					json = array.getJSONObject(i);
					type = new EType();
					// A row is selected when its "slevel" equals a non-empty level. When isFirst
					// is false, the first row is forced to selected below.
					type.setSelect((HelpUtils.isnotNull(level) && level
							.equals(json.getString("slevel"))) ? true : false);
					if (!isFirst && i == 0) {
						type.setSelect(true);
					}
					type.setKey(json.getString("slevel"));
					type.setValue(json.getString("type"));
					arrays.add(type);
				}
				// Returns null for an empty array or a parse failure; otherwise "slevel" is the
				// key and "type" the value.
				return arrays;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

}
