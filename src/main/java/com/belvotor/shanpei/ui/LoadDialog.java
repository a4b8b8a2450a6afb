/*
 * A loading dialog whose layout is built in the constructor, so the tip label can be set right
 * away, even before the dialog is shown.
 */
package com.belvotor.shanpei.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belvotor.shanpei.R;

public class LoadDialog extends Dialog {

	private TextView tvTip;

	public LoadDialog(Context context) {
		super(context);
		// The theme is applied to the dialog's context before setContentView, so the inflated
		// layout uses it.
		getContext().setTheme(android.R.style.Theme_InputMethod);
		setContentView(R.layout.loading_dialog);
		bindView();
	}

	public LoadDialog(Context context,String message) {
		this(context);
		setTipMessage(message);
	}

	private void bindView() {
		tvTip = ((TextView) findViewById(R.id.tv_loading_label));
	}

	public void setTipMessage(String message) {
		// tvTip is always bound by the constructor, so this is usable straight after construction.
		tvTip.setText(message);
	}

}
