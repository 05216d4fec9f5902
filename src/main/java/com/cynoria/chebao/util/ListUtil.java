package com.cynoria.chebao.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 列表排序
 */
public class ListUtil {

	/**
	 * Sorts list by the String value of the getter for fieldName (e.g. "subName" reads getSubName),
	 * "ASC" ascending and "DESC" descending; null values sort first.
	 */
	public static <T> void sortList(List<T> list, final String fieldName, final String sortMode) {
		// null or fewer than two items leaves the list untouched.
		if (list == null || list.size() < 2) {
			return;
		}
		// fieldName must be non-empty: "" throws StringIndexOutOfBoundsException here.
		final String getter = "get" + fieldName.substring(0, 1).toUpperCase()
				+ fieldName.substring(1);
		Collections.sort(list, new Comparator<T>() {
			public int compare(T o1, T o2) {
				String v1 = value(o1, getter);
				String v2 = value(o2, getter);
				int result;
				if (v1 == null) {
					result = v2 == null ? 0 : -1;
				} else if (v2 == null) {
					result = 1;
				} else {
					// Values compare as text, so "10" sorts before "9".
					result = v1.compareTo(v2);
				}
				// Any mode but "DESC" (any case) sorts ascending; DESC also puts null values last.
				return "DESC".equalsIgnoreCase(sortMode) ? -result : result;
			}
		});
	}

	private static String value(Object o, String getter) {
		try {
			// Only a public getter with no arguments is found; a missing one aborts the sort with
			// a RuntimeException.
			Method method = o.getClass().getMethod(getter);
			Object v = method.invoke(o);
			return v == null ? null : v.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
