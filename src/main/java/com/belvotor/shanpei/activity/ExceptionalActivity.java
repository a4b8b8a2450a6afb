/*
 * Hosts two fragments in one frame, swapped by two radio buttons, plus an image that closes the
 * screen. ZhiliuFragment is shown first, and the "abnormal" intent extra is copied into
 * preferences on every pause.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.fragment.JuqianFragment;
import com.belvotor.shanpei.fragment.ZhiliuFragment;
import com.belvotor.shanpei.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class ExceptionalActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Index 0 holds ZhiliuFragment and index 1 holds JuqianFragment; the same instances are reused
	 * each time a button is tapped.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private String abnormal; // 保存异常订单页面是显示滞留的还是拒签的
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exceptional);
		init();
		// Read after init, so the first fragment shown does not depend on this extra.
		abnormal = getIntent().getStringExtra("abnormal");
	}

	private void init() {

		fragments.add(new ZhiliuFragment());
		fragments.add(new JuqianFragment());
		RadioButton rb_zhiliu = (RadioButton) findViewById(R.id.exceptional_zhiliu);
		RadioButton rb_juqian = (RadioButton) findViewById(R.id.exceptional_juqian);
		ImageView iv_returnLastPage = (ImageView) findViewById(R.id.toDraw_back);
		rb_zhiliu.setOnClickListener(this);
		rb_juqian.setOnClickListener(this);
		iv_returnLastPage.setOnClickListener(this);
		replaceFragment(R.id.exceptional_frame, fragments.get(0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exceptional_zhiliu:
			replaceFragment(R.id.exceptional_frame, fragments.get(0));
			break;

		case R.id.exceptional_juqian:
			replaceFragment(R.id.exceptional_frame, fragments.get(1));
			break;
		case R.id.toDraw_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Written on every pause; if the starting intent had no "abnormal" extra, the value passed
		// is null.
		SPUtil.put(this, "abnormal", abnormal);
	}

	/**
	 * 动态地将Fragment加入到Activity中
	 * 
	 * @param fragmentId
	 *            Activity的某个控件的Id，Fragment将加入到它的位置
	 * @param fragment
	 *            动态添加的分片fragment
	 */
	private void replaceFragment(int fragmentId, Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// replace removes whatever fragment the container holds and adds the given one; commit
		// schedules the change rather than applying it at once.
		transaction.replace(fragmentId, fragment);
		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the activity, not key repeats; the event is still
		// passed on to the superclass handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			super.onDestroy();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
