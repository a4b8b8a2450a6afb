/*
 * Wraps android.util.Log under one fixed tag, converts any object to text with String.valueOf, and
 * pretty-prints JSON before logging it at debug level.
 */
package com.belvotor.shanpei.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "shanpei";

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        if (msg instanceof Throwable) {
            // The Throwable is passed as the third argument so its stack trace is logged, with an
            // empty message.
            Log.e(TAG, "", (Throwable) msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    /** 以缩进格式打印 JSON，不是 JSON 时原样打印 */
    public static void json(String json) {
        if (json == null) {
            // String.valueOf of a null Object yields the text "null", so that text is what gets
            // logged.
            d(null);
            return;
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                // toString(2) indents each nested level by two spaces; text that does not start
                // with a brace or bracket is logged unchanged.
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            // 不是合法 JSON，原样输出
        }
        d(text);
    }
}
