package z.com.basic;

/**
 * 日期（同 zDataUtil）
 */
public class DateUtil {
	/** 当前时间 "yyyy-MM-dd HH:mm:ss" */
	public static String getNowDateTime() {
		return zDataUtil.getNowDateTime();
	}
}
