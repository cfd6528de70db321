/*
 * Readers for a String-keyed map that return null, or 0 for ints, when the key is missing or maps
 * to null, instead of throwing.
 */
package com.velmerio.mhgap.utils;

import java.util.List;
import java.util.Map;

public class MapUtils {

    public static String getString(String key, Map<String, Object> values) {
        if (values.containsKey(key) && values.get(key)!=null) return values.get(key).toString();
        else return null;
    }

    public static String getFirstString(String key, Map<String, Object> values) {
        if (values.containsKey(key) && values.get(key)!=null) {
        	// This cast is unchecked, so a value that is not a List throws ClassCastException, and
        	// so does a first element that is not a String when it is returned.
        	List<String> list = (List<String>) values.get(key);
        	if (list!=null && list.size() >0) return list.get(0);
            else return null;
        } else return null;
    }

    public static int getInt(String key, Map<String, Object> values) {
        // Parsing through Double accepts "3", 3.0 or "3.7"; intValue truncates toward zero, so
        // "3.7" gives 3, and non-numeric text throws NumberFormatException.
        if (values.containsKey(key) && values.get(key)!=null) return Double.valueOf(values.get(key).toString()).intValue();
        else return 0;
    }

}
