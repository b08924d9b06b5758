/*
 * Stand-in for the outside library com.fss (no registry serves it): string helpers.
 */
package com.fss.util;

public class StringUtil {

	public static String nvl(String value, String whenNull) {
		return value == null ? whenNull : value;
	}
}
