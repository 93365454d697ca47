/*
 * Formats epoch milliseconds in the default time zone as month-day and 24-hour time, using a new
 * formatter on each call.
 */
package z.com.systemutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class DateUtils {
	/** 短格式时间，如 "05-03 14:27"（列表的“最后刷新”） */
	public static String shortFormatDate2(long millis) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}
}
