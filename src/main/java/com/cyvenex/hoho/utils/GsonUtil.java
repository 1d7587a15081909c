/*
 * Static JSON helpers around one shared Gson instance, with org.json used to split arrays. toJson
 * serializes objects, and text parses back as one object, a list of objects, a list of strings or
 * an untyped map. fromJson, fromJsonArray and parseStringList report parse errors through Logger2
 * rather than throwing them.
 */
package com.cyvenex.hoho.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvenex.mobile.common.log.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GsonUtil {
    private static Gson gson = null;

    static {
        // Runs once at class load, so the null checks below see the instance set.
        if (gson == null) {
            gson = new Gson();
        }
    }

    public static String toJson(Object obj) {
        if (gson != null) {
            return gson.toJson(obj);
        }
        return null;
    }

    /**
     * Returns null for empty text, "null" or the quoted "[]". Otherwise each array element is read
     * as a string and parsed into cls through fromJson. On a JSONException, the elements read so
     * far are returned.
     */
    public static <T> T fromJsonArray(String jsonStr, Class<?> cls) {
        if (!TextUtils.isEmpty(jsonStr) && !jsonStr.equals("\"[]\"") && !jsonStr.equals("null")) {
            List<T> rtnList = new ArrayList<T>();
            try {
				JSONArray jArray = new JSONArray(jsonStr);
		        for (int i = 0, len = jArray.length(); i < len; i++) {
		            rtnList.add(fromJson(jArray.getString(i), cls));
		        }
			} catch (JSONException e) {
				Logger2.reportException("GsonUtil", e);
			}
			return (T) rtnList;
        }
        return null;
    }
    
    public static List<String> parseStringList(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr) && !jsonStr.equals("\"[]\"") && !jsonStr.equals("null")) {
            List<String> rtnList = new ArrayList<String>();
            try {
				JSONArray jArray = new JSONArray(jsonStr);
		        for (int i = 0, len = jArray.length(); i < len; i++) {
		            rtnList.add(jArray.getString(i));
		        }
			} catch (JSONException e) {
				Logger2.reportException("GsonUtil", e);
			}
			return rtnList;
        }
        return null;
    }

    /**
     * Empty input or any Gson exception yields null.
     */
    public static <T> T fromJson(String jsonStr, Class<?> cls) {
        T obj = null;
        if (gson != null && !TextUtils.isEmpty(jsonStr)) {
            try {
            	obj = (T) gson.fromJson(jsonStr, cls);
            } catch (Exception e) {
            	Logger2.reportException("GsonUtil", e);
            }
        }
        return obj;
    }

    /**
     * Text whose first non-blank character is [ goes through fromJsonArray, and anything else
     * through fromJson; jsonStr must not be null.
     */
    public static <T> T fromJsonAuto(String jsonStr, Class cls) {
    	if (jsonStr.trim().startsWith("[")) {
    		return (T)fromJsonArray(jsonStr, cls);
    	}
    	return (T)fromJson(jsonStr, cls);
    }

    @SuppressWarnings("unchecked")
	public static Map<?, ?> parseMap(String jsonString) {
        Map<?, ?> map = null;
        if (gson != null) {
            Type type = new TypeToken<Map<?, ?>>() {}.getType();
            map = (Map<?, ?>) gson.fromJson(jsonString, type);
        }
        return map;
    }
}
