/*
 * Parses JSON text and reads typed values from JSONObject instances without throwing, logging any
 * error under the tag CJSON and falling back to a default. The two-argument getters delegate to
 * the three-argument ones with 0, 0.0 or null as the default, and getJSONArray routes the raw
 * value through toJSONArray so that both nested arrays and arrays stored as strings are accepted.
 */
package com.sollavex.astrology.horoscope.signs.util;

import android.text.TextUtils;

import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static JSONArray newJSONArray() {
        return new JSONArray();
    }

    /**
     * Never returns null: null, empty or malformed text all yield a new empty JSONArray, the
     * malformed case being logged first.
     */
    public static JSONArray newJSONArray(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return new JSONArray(jsonString);
            } catch (Exception ex) {
                LogUtil.logError("CJSON", "newJSONArray(json):" + jsonString, ex);
            }
        }
        return newJSONArray();
    }

    public static double getDouble(JSONObject object, String key) {
        return getDouble(object, key, 0.0);
    }

    public static double getDouble(JSONObject object, String key, double defVal) {
        // JSONObject.NULL is checked as well as Java null, since a JSON null can reach here as
        // that sentinel object; an empty key also short-circuits to defVal.
        if (object != null && object != JSONObject.NULL && !TextUtils.isEmpty(key)) {
            try {
                // optDouble already returns defVal for a missing key or a value it cannot convert,
                // so the catch only guards against unexpected errors.
                return object.optDouble(key, defVal);
            } catch (Exception ex) {
                LogUtil.logError("CJSON", "getDouble(object,key):" + key, ex);
            }
        }
        return defVal;
    }

    public static int getInt(JSONObject object, String key) {
        return getInt(object, key, 0);
    }

    public static int getInt(JSONObject object, String key, int defVal) {
        if (object != null && object != JSONObject.NULL && !TextUtils.isEmpty(key)) {
            try {
                return object.optInt(key, defVal);
            } catch (Exception ex) {
                LogUtil.logError("CJSON", "getInt(object,key):" + key, ex);
            }
        }
        return defVal;
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        return getJSONArray(object, key, null);
    }

    /**
     * A missing key or a value that is neither a string nor an array makes toJSONArray return
     * null, so the caller then gets null rather than defaultValue.
     */
    public static JSONArray getJSONArray(JSONObject object, String key, JSONArray defaultValue) {
        if (object != null && object != JSONObject.NULL && !TextUtils.isEmpty(key)) {
            try {
                // A string value of malformed JSON makes toJSONArray throw; that exception is
                // caught below and defaultValue is returned.
                return toJSONArray(object.opt(key));
            } catch (Exception ex) {
                LogUtil.logError("CJSON", "getJSONArray(object,key):" + key, ex);
            }
        }
        return defaultValue;
    }

    /**
     * A string such as "[1,2]" is parsed into a two-element array, an existing JSONArray is
     * returned as is, and anything else gives null.
     */
    private static JSONArray toJSONArray(Object object) throws JSONException {
        if (object instanceof String) {
            return new JSONArray((String) object);
        } else if (object instanceof JSONArray) {
            return (JSONArray) object;
        }
        return null;
    }
}
