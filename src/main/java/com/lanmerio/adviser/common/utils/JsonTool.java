package com.lanmerio.adviser.common.utils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * Parses a server reply into a map: nested objects stay maps (fastjson JSONObject), arrays lists.
 */
public class JsonTool {

	public static Map<String, Object> getMapObject(String json) {
		try {
			return JSON.parseObject(json);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
			return null;
		}
	}
}
