/*
 * Shows a centered message dialog with a confirm button and an optional cancel button. The setters
 * only store the message and listeners in fields, and onCreate copies them onto the views. So they
 * must be called before the dialog is first shown: later calls do not reach views that are already
 * built. With no confirm listener the confirm button just closes the dialog, and with no cancel
 * listener the cancel button and its separator are hidden.
 */
package com.belvotor.shanpei.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvotor.shanpei.R;

public class CDialog extends Dialog {

	private String message;
	private String okText;
	private TextView messageText;
	private Button ok;
	private Button cancel;
	private Context context;

	private View.OnClickListener mOnClickListener;
	private View.OnClickListener mCancelClickListener;

	/**
	 * Fallback for the confirm button when no listener was supplied. It only dismisses the dialog.
	 */
	private View.OnClickListener defaultListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public CDialog(Context context) {
		super(context, R.style.new_dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.c_dialog);
		// set the message to display
		if (message != null) {
			// The message view is looked up only when a message was set, so messageText stays null
			// when no message exists.
			messageText = (TextView) findViewById(R.id.message);
			messageText.setText(message);
		}
		// set the confirm button and its click listener if exists
		ok = (Button) findViewById(R.id.ok);
		if (mOnClickListener != null) {
			ok.setOnClickListener(mOnClickListener);
		} else {
			ok.setOnClickListener(defaultListener);
		}
		ok.setVisibility(View.VISIBLE);
		if (okText != null) {
			ok.setText(okText);
		}

		cancel = (Button) findViewById(R.id.cancel);
		if (mCancelClickListener != null) {
			cancel.setOnClickListener(mCancelClickListener);
			cancel.setVisibility(View.VISIBLE);
		} else {
			// The separator is hidden together with the cancel button, leaving the confirm button
			// alone in the row.
			findViewById(R.id.line).setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
		}
		
		// The gravity is changed on the window, and the attributes are written back so the dialog
		// sits in the screen center.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
	}

	public void setMessage(CharSequence message) {
		// A null argument is ignored, so any earlier message is kept.
		if (message != null)
			this.message = message.toString();
	}

	public void setMessage(int message) {
		// The resource id is resolved at once through the constructor's context, so a bad id fails
		// here rather than in onCreate.
		this.message = context.getString(message);
	}

	public void setOnOKOnclickListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	public void setOnCancelOnclickListener(View.OnClickListener mOnCancelClickListener) {
		this.mCancelClickListener = mOnCancelClickListener;
	}

}
