package com.dravevel.android.emergentpro;

import com.dravevel.android.emergentpro.call.CallUtils;

import java.util.Collection;
import java.util.Map;

/**
 * 判空工具
 */
public class EmptyUtils {

    /**
     * 有值返回true：null、""、"null"、空集合（如fastjson的JSONArray）、空Map返回false
     */
    public static boolean isNotEmpty(Object o) {
        // Collections and maps are judged by size. Anything else, null included, falls through to
        // CallUtils.isnotNull.
        if (o instanceof Collection) {
            return !((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return !((Map<?, ?>) o).isEmpty();
        }
        return CallUtils.isnotNull(o);
    }
}
