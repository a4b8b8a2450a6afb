/*
 * Reads and writes simple values in one private SharedPreferences file named "MyConfig". Every
 * method reopens it through getSharedPreference, so put and all the getters share the same store
 * and keys.
 */
package com.belvotor.shanpei.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存部分数据SharedPreference 
 * 
 */
public class SPUtil {
    
    /**
     * 获取SharedPreferences
     * 
     * @param mContext
     * 
     * @return
     */
    public static SharedPreferences getSharedPreference(Context mContext) {
        // MODE_PRIVATE limits the file to this app; any context of the app resolves to the same
        // file.
        return mContext.getSharedPreferences("MyConfig", Context.MODE_PRIVATE);
    }
    
    /**
     * SP put数据
     * 
     * @param mContext
     * @param key
     * @param value
     */
    public static void put(Context mContext, String key, Object value) {
        SharedPreferences settings = getSharedPreference(mContext);
        SharedPreferences.Editor editor = settings.edit();
        
        // Only String, Integer and Boolean are stored; any other type, including null, leaves the
        // key unchanged, though the commit still runs.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        
        // commit writes synchronously and blocks the calling thread until the write finishes; its
        // boolean result is ignored here.
        editor.commit();
    }
    
    /**
     * sp get数据
     * 
     * @param mContext
     * @param key
     * @return
     */
    public static String getString(Context mContext, String key) {
        SharedPreferences settings = getSharedPreference(mContext);
        // Returns null when the key is absent; a key stored with a different type makes the getter
        // throw ClassCastException.
        return settings.getString(key, null);
    }
    
    /**
     * sp get数据
     * 
     * @param mContext
     * @param key
     * @return
     */
    public static int getInt(Context mContext, String key) {
        SharedPreferences settings = getSharedPreference(mContext);
        // An absent key reads as 0, which looks the same as a stored 0; use the overload with
        // defValue to tell them apart.
        return settings.getInt(key, 0);
    }
    
    /**
     * sp get数据
     * 
     * @param mContext
     * @param key
     * @param defValue
     * @return
     */
    public static int getInt(Context mContext, String key, int defValue) {
        SharedPreferences settings = getSharedPreference(mContext);
        return settings.getInt(key, defValue);
    }
    
    /**
     * sp get数据
     * 
     * @param mContext
     * @param key
     * @return
     */
    public static boolean getBoolean(Context mContext, String key) {
        SharedPreferences settings = getSharedPreference(mContext);
        // An absent key reads as false.
        return settings.getBoolean(key, false);
    }
    
    
}
