/*
 * Formats dates with SimpleDateFormat patterns under the China locale, building a new formatter on
 * each call.
 */
package z.com.basic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class zDataUtil {
	/** 当前时间 "yyyy-MM-dd HH:mm:ss" */
	public static String getNowDateTime() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/** 日期 "yyyy-MM-dd" */
	public static String getDate(Date date) {
		return format("yyyy-MM-dd", date);
	}

	/** 当前年份，如 "2024" */
	public static String getCurrentYear() {
		return format("yyyy", new Date());
	}

	/** 当前月份，如 "5"（不补 0） */
	public static String getCurrentMonth() {
		return format("M", new Date());
	}

	private static String format(String pattern, Date date) {
		// A fresh formatter per call means no SimpleDateFormat instance, which is not thread-safe,
		// is ever shared between threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
