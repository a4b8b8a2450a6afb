/*
 * A retry countdown label that ticks once a second on the view's own message queue. During the
 * countdown it shows the remaining seconds and cannot be clicked, then it shows retry text and
 * becomes clickable again. setTime must come before beginRun, and stopRun only takes effect at the
 * next scheduled tick.
 */
package com.belvotor.shanpei.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 重新获取倒计时的TextView
 */
public class ShowTimeTextView extends TextView implements Runnable {

	/** 标识倒计时的开始与结束，用于取消回调等操作 */
	private boolean run = false;

	/** 倒计时的剩余时间（秒） */
	private int time;

	public ShowTimeTextView(Context context) {
		super(context);
	}

	public ShowTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置需要显示倒计时的时间
	 */
	public void setTime(int time) {
		this.time = time;
	}

	/** 获得该控件当前状态是否为倒计时 */
	public boolean isRun() {
		return run;
	}

	/** 开始倒计时 */
	public void beginRun() {
		run = true;
		// The first tick runs at once and decrements before it displays. For example, setTime(60)
		// shows 59秒 straight away.
		run();
	}

	public void stopRun() {
		run = false;
	}

	@Override
	public void run() {
		if (run) {
			ComputeTime();
			// The modulo keeps the shown value below 60. For example, a start of 90 first shows 89
			// % 60, which is 29秒.
			setText(time % 60 + "秒");
			setClickable(false);
			// Reposting this runnable every second is what drives the countdown. A stopped flag
			// breaks the chain at the next call.
			postDelayed(this, 1 * 1000);
		} else {
			// Any pending tick is cleared, so a stop followed by a new beginRun does not leave two
			// chains running.
			removeCallbacks(this);
			setText("重新获取");
			setClickable(true);
		}
	}

	private void ComputeTime() {
		time--;
		// When time reaches 1, it drops to 0 here and the flag clears, but this tick still shows
		// 0秒. The next tick shows the retry text.
		if (time == 0)
			stopRun();
	}

}
