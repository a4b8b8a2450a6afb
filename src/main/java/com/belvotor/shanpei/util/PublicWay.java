/*
 * Holds a shared static list of activities and two checks that treat null and empty strings or
 * lists alike.
 */
package com.belvotor.shanpei.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共调用的方法类
 * 
 */
public class PublicWay {

	// 存储应用程序中所有的Activity
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static boolean isNullOrEmpty(String s) {
		// Only null or length zero counts as empty; a string of spaces does not.
		return s == null || s.length() == 0;
	}

	public static boolean isListNullOrEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
