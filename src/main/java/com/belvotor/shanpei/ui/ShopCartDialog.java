/*
 * A two-button confirmation dialog with a title and a tip line, all built in the constructor so
 * the setters work before show. Both buttons share one click handler that dispatches on view id to
 * the registered OnChooseListener. The handler never dismisses the dialog itself, so the callback
 * has to close it when needed. With no listener registered, both buttons do nothing.
 */
package com.belvotor.shanpei.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvotor.shanpei.R;

public class ShopCartDialog extends Dialog {

	private OnChooseListener mOnChooseListener;
	private final TextView mTitleTv;
	private final TextView mTip;
	
	/**
	 * Callbacks for the two buttons. Exactly one method is called per click, according to which
	 * button was pressed.
	 */
	public interface  OnChooseListener{
		public void onConfirm();
		public void onCancel();
	}
	
	public ShopCartDialog(Context context) {
		super(context, R.style.ShopCartDialog);
		setContentView(R.layout.shopcart_delete_dialog);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The height is set to wrap the content and the gravity to centered on the window's
		// attribute object.
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		Button ok = (Button) findViewById(R.id.shopcart_dialog_confirm);
		Button cancel = (Button) findViewById(R.id.shopcart_dialog_cancel);
		mTitleTv = (TextView) findViewById(R.id.shopcart_dialog_title);
		mTip = (TextView) findViewById(R.id.tip);
		// mOnclickListener is declared below the constructor, but field initializers run before
		// the constructor body, so it is already non-null here.
		ok.setOnClickListener(mOnclickListener);
		cancel.setOnClickListener(mOnclickListener);
	}
	
	public void setTitle(String content){
		mTitleTv.setText(content);
	}
	
	public void setTitleSize(int size){
		// TextView.setTextSize with one argument treats the value as scaled pixels (sp), so 16
		// means 16sp.
		mTitleTv.setTextSize(size);
	}
	
	public void setTips(String content){
		mTip.setText(content);
	}
	
	public void hideTip(Boolean isHide){
		// The parameter is a boxed Boolean, so passing null throws a NullPointerException when it
		// is unboxed here.
		if(isHide){
			mTip.setVisibility(View.GONE);
		}else {
			mTip.setVisibility(View.VISIBLE);
		}
	}
	
	
	private View.OnClickListener mOnclickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The view id tells the two buttons apart. Any other id falls into the default branch
			// and is ignored.
			switch (v.getId()) {
			case R.id.shopcart_dialog_cancel:
				if(mOnChooseListener!=null){
					mOnChooseListener.onCancel();
				}
				break;
			case R.id.shopcart_dialog_confirm:
				if(mOnChooseListener!=null){
					mOnChooseListener.onConfirm();
				}
				break;
			default:
				break;
			}
		}
	};
	
	public void setOnChooseListener(OnChooseListener onChooseListener){
		// This can be set or replaced at any time, because the click handler reads the field on
		// each click.
		this.mOnChooseListener = onChooseListener;
	}
}
