/*
 * Treats null, strings of only whitespace, empty maps and lists, and zero-length object arrays as
 * empty; every other value, including empty sets and primitive arrays, counts as not empty.
 */
package com.elrinex.ambrowser.utils;

import java.util.List;
import java.util.Map;

public class ObjectUtils {
    public static boolean isEmpty(Object val) {
        if (val == null) {
            return true;
        }
        if ((val instanceof String) && ((String) val).trim().length() == 0) {
            return true;
        }
        if (val instanceof Map) {
            return ((Map) val).isEmpty();
        }
        if (val instanceof List) {
            return ((List) val).isEmpty();
        }
        if (val instanceof Object[]) {
            return ((Object[]) val).length == 0;
        }
        return false;
    }
}
