/*
 * Shows toasts through one static Toast, sToast, that the text variants share. The first call
 * creates it with the app context and the variant's gravity; later calls only replace its text and
 * duration, so a new message replaces the shown one instead of queueing behind it. toast() is the
 * exception and makes a fresh, centered toast from the given context each time. The custom-view
 * variant sets its own view and then clears sToast. Nothing is shown while
 * MyApplication.getAppContext() returns null, and creating a Toast needs a thread with a Looper.
 */
package com.belvotor.shanpei.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotor.shanpei.MyApplication;
import com.belvotor.shanpei.R;

public class ToastUtil {
	public static void toast(Context context, String text) {
		android.widget.Toast toast = android.widget.Toast.makeText(context,
				text, android.widget.Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private static Toast sToast;

	/**
	 * 短时显示Toast
	 * 
	 * @param text
	 */
	public static void showShortToast(String text) {
		if (MyApplication.getAppContext() != null) {
			// Gravity is set only when sToast is created, and the object is shared, so its
			// position comes from whichever variant created it; after showShortToastTop creates
			// it, this method also shows at the top.
			if (sToast == null) {
				sToast = Toast.makeText(MyApplication.getAppContext(), text, Toast.LENGTH_SHORT);
			} else {
				// setText works only on toasts built by makeText, which is why the custom-view
				// variant drops its toast once shown.
				sToast.setText(text);
				sToast.setDuration(Toast.LENGTH_SHORT);
			}
			sToast.show();
		}
	}

	/**
	 * 短时间显示Toast
	 * @param text
	 */
	public static void showShortToastCenter(String text) {
		if (MyApplication.getAppContext() != null) {
			if (sToast == null) {
				sToast = Toast.makeText(MyApplication.getAppContext(), text,Toast.LENGTH_SHORT);
				sToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				sToast.setText(text);
				sToast.setDuration(Toast.LENGTH_SHORT);
			}
			sToast.show();
		}
	}
	
	/**
	 * 短时间显示Toast
	 * @param text
	 */
	public static void showShortToastTop(String text) {
		if (MyApplication.getAppContext() != null) {
			if (sToast == null) {
				sToast = Toast.makeText(MyApplication.getAppContext(), text,Toast.LENGTH_SHORT);
				sToast.setGravity(Gravity.TOP, 0, 0);
			} else {
				sToast.setText(text);
				sToast.setDuration(Toast.LENGTH_SHORT);
			}
			sToast.show();
		}
	}
	
	/**
	 * 长时间显示Toast
	 * 
	 * @param text
	 */
	public static void showLongToast(String text) {
		if (MyApplication.getAppContext() != null) {
			if (sToast == null) {
				sToast = Toast.makeText(MyApplication.getAppContext(), text, Toast.LENGTH_LONG);
			} else {
				sToast.setText(text);
				// Reusing the toast means a long message can follow a short one; the duration is
				// reset on every call.
				sToast.setDuration(Toast.LENGTH_LONG);
			}
			sToast.show();
		}
	}

	/**
	 * 长时间显示Toast
	 * @param text
	 */
	public static void showLongToastCenter(String text) {
		if (MyApplication.getAppContext() != null) {
			if (sToast == null) {
				sToast = Toast.makeText(MyApplication.getAppContext(), text,Toast.LENGTH_LONG);
				sToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				sToast.setText(text);
				sToast.setDuration(Toast.LENGTH_LONG);
			}
			sToast.show();
		}
	}
	
	/**
	 * 长时间显示Toast
	 * @param text
	 */
	public static void showLongToastTop(String text) {
		if (MyApplication.getAppContext() != null) {
			if (sToast == null) {
				sToast = Toast.makeText(MyApplication.getAppContext(), text,Toast.LENGTH_LONG);
				sToast.setGravity(Gravity.TOP, 0, 0);
			} else {
				sToast.setText(text);
				sToast.setDuration(Toast.LENGTH_LONG);
			}
			sToast.show();
		}
	}

	/**
	 * @Title: showShortCustomToastCenter 
	 * @Description: 自定义样式短时显示提示
	 * @param msg 提示内容
	 * @param backgroundRes 背景资源
	 * @param textColor 字体颜色
	 * @return void
	 */
	public static void showShortCustomToastCenter(String msg, int backgroundRes, int textColor) {
		if (MyApplication.getAppContext() != null) {
			if (sToast == null) {
				// If a text variant already created sToast it is reused here and its view
				// replaced, so it can no longer take setText; a new Toast starts with no view
				// until setView below.
				sToast = new Toast(MyApplication.getAppContext());
			}
			TextView textView = new TextView(MyApplication.getAppContext());
			Drawable drawable=MyApplication.getAppContext().getResources().getDrawable(R.drawable.icon_warning);
			// The warning icon is fixed at 60×60 pixels and drawn above the text as a top compound
			// drawable, with 20 px between icon and text and 20 px padding around.
			drawable.setBounds(0, 0, 60, 60);
			textView.setCompoundDrawables(null,drawable,null,null);
			textView.setCompoundDrawablePadding(20);
			textView.setBackgroundResource(backgroundRes);
			textView.setTextColor(textColor);
			textView.setText(msg);
			textView.setGravity(Gravity.CENTER);

			textView.setPadding(20, 20, 20, 20);
			sToast.setGravity(Gravity.CENTER, 0, 0);
			sToast.setView(textView);
			sToast.setDuration(Toast.LENGTH_SHORT);
			sToast.show();
			sToast = null;// 自定义视图的Toast不能再setText，不留给其他方法复用
		}
	}
}
