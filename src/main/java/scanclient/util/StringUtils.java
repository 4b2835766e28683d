/*
 * Null-tolerant helpers for testing, capitalizing, joining, shortening and splitting strings.
 */
package scanclient.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Small string helpers used across the client.
 */
public class StringUtils {

	public static boolean nullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static String capitalizeFirstLetter(String s) {
		if (nullOrEmpty(s))
			return s;
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	public static String listToString(String delimiter, Collection<?> items) {
		return listToString(delimiter, items, Integer.MAX_VALUE, null);
	}

	/**
	 * Joins the items with the delimiter; after maxItems items the rest is replaced by moreText.
	 */
	public static String listToString(String delimiter, Collection<?> items, int maxItems, String moreText) {
		StringBuilder sb = new StringBuilder();
		if (items == null)
			return "";
		int i = 0;
		for (Iterator<?> it = items.iterator(); it.hasNext(); i++) {
			Object o = it.next();
			// With ", ", [a, b, c, d], maxItems 2 and moreText "...", the result is "a, b, ...";
			// with moreText null the extra items are just dropped.
			if (i >= maxItems) {
				if (moreText != null)
					sb.append(delimiter).append(moreText);
				break;
			}
			if (i > 0)
				sb.append(delimiter);
			sb.append(o);
		}
		return sb.toString();
	}

	public static String ellipsize(String s, int maxLength) {
		if (s == null || s.length() <= maxLength)
			return s;
		// For maxLength of at least 3 the result is exactly maxLength long: "abcdefgh" with 5
		// gives "ab...".
		return s.substring(0, Math.max(0, maxLength - 3)) + "...";
	}

	/**
	 * Splits the text at the delimiter, trims the parts and drops the empty ones.
	 */
	public static List<String> splitString(String delimiter, String text) {
		List<String> res = new ArrayList<String>();
		if (nullOrEmpty(text))
			return res;
		// The delimiter is quoted, so "." or "|" split literally; an empty delimiter keeps the
		// text whole. "," on " a, ,b " gives [a, b].
		String[] parts = delimiter.isEmpty() ? new String[] { text } : text.split(java.util.regex.Pattern.quote(delimiter));
		for (String p : parts) {
			p = p.trim();
			if (!p.isEmpty())
				res.add(p);
		}
		return res;
	}
}
