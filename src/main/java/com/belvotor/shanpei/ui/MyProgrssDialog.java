/*
 * A loading dialog that starts its frame animation as soon as it is constructed, so the animation
 * is already running when the dialog appears. A touch outside does not close it, and showDialog
 * skips showing when the dialog is already visible.
 */
package com.belvotor.shanpei.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belvotor.shanpei.R;

public class MyProgrssDialog extends Dialog {
	public MyProgrssDialog(Context context) {
		super(context, R.style.loading_dialog);
		this.setContentView(R.layout.view_dialog);
		this.setCanceledOnTouchOutside(false);
		
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		
		// 启动加载动画
		 ImageView spaceshipImage = (ImageView) findViewById(R.id.sf_iv_progress_dialog_loading); 
		// The image's background must be an AnimationDrawable, otherwise this cast throws a
		// ClassCastException during construction.
		AnimationDrawable spaceshipAnimation =  (AnimationDrawable) spaceshipImage.getBackground(); 
		spaceshipAnimation.start();  		
	}
	
	public void showDialog() {
		// This guard makes repeated calls safe while the dialog is open, with no second show on a
		// visible dialog.
		if(!this.isShowing()){
			this.show();
		}
	}
}
