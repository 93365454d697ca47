/*
 * Null-tolerant string checks: isEmpty treats null as empty, and isEqual counts two nulls as
 * equal.
 */
package com.quatano.utils;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
