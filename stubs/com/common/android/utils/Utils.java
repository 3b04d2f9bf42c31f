// Replacement for the maker's utility library (not served by any registry): makes a value safe in
// a URL's query string.
package com.common.android.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Utils {
	public static String replaceSpecialSign(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
