package com.alritra.libs.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调给 unity 的 JSON："cmd" 是回调类型的名字，其余是各个字段
 */
public class JsonWrapper {
	private final JSONObject json = new JSONObject();

	/**
	 * Stores the enum constant's name, so renaming a constant changes what Unity receives.
	 */
	public void setCmd(SDKResponseCallback.SDKResponseType type) throws JSONException {
		json.put("cmd", type.name());
	}

	/**
	 * A null value removes the key.
	 */
	public void set(String key, Object value) throws JSONException {
		json.put(key, value);
	}

	public String getJsonStr() {
		return json.toString();
	}
}
