/*
 * Shows one bitmap in a dialog whose window can be offset from its default position. The
 * position-and-bitmap constructor moves the window immediately and stores the bitmap, which
 * onCreate then places in the inflated image view. The other constructors leave the bitmap null,
 * so the image view shows nothing. Every show makes a touch outside the dialog cancel it.
 */
package com.belvotor.shanpei.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belvotor.shanpei.R;

public class MyImageDialog extends Dialog {
	private Window window = null;
	private Bitmap bms;
	private ImageView iv;

	public MyImageDialog(Context context) {
		super(context);
	}

	public MyImageDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MyImageDialog(Context context, int x, int y, Bitmap bms) {
		super(context);
		windowDeploy(x, y);
		this.bms=bms;
	}

	protected void onCreate(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.imagedialogview, null);

		iv=(ImageView) view.findViewById(R.id.imageview_head_big);
		// The bitmap comes from the constructor field. With the simpler constructors it is null,
		// and the image stays empty.
		iv.setImageBitmap(bms);
		setContentView(view);
		// The parent onCreate runs after the content view is set, unlike the usual order, and
		// nothing here depends on it running first.
		super.onCreate(savedInstanceState);
	}

	// 设置窗口显示
	public void windowDeploy(int x, int y) {
		window = getWindow();

		// The offsets count from the window's gravity position. For example, x = -20 moves the
		// window 20 pixels left of where it would otherwise appear.
		WindowManager.LayoutParams wl = window.getAttributes();

		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = x; // x小于0左移，大于0右移
		wl.y = y; // y小于0上移，大于0下移
		// The changed attributes are written back at once, so the offset holds before the dialog
		// is created or shown.
		window.setAttributes(wl);

	}

	@Override
	public void show() {
		// This is set on every show, so outside-touch cancel holds even if it was turned off
		// before showing.
		setCanceledOnTouchOutside(true);
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
