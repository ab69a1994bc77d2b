package com.tordatia.util;

public class StringUtils {
	/**
	 * True for null or "". A string of spaces is not empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
