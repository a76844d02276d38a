package com.alritra.libs.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The "params" object of a stat command as the text map that the statistics take; absent gives an empty map.
 */
class StatParams {
	static Map<String, String> of(Map<String, Object> map) {
		Map<String, String> params = new HashMap<String, String>();
		Object value = map.get("params");
		// A params value that is not a map, or is null, is ignored and gives an empty map.
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				// Keys and values become text; a null value is stored as "null", not left out.
				params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		}
		return params;
	}
}
