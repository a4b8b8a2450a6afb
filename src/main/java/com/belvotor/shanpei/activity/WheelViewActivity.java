/*
 * Shows a scrolling wheel of abnormal-delivery reasons fetched from the server for the logged-in
 * user, and hands the chosen reason back to the caller. onCreate reads the "string" extra,
 * initData sends a signed GET, and init looks up the views. When the response arrives, the
 * callback fills the wheel with either the "滞留" or the "拒收" reasons, depending on that extra. The
 * finish button returns the selected item under "result" with RESULT_OK, and cancel just closes. A
 * reply carrying a non-empty message sends the user to LoginActivity instead.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.AbnormalReasonResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.belvotor.shanpei.widget.MyWheelView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Scrolled Wheel
 */
public class WheelViewActivity extends Activity{
	// key appended to the hashed parameters when building the Sign header
	private static final String INTERFACE_KEY = "YOUR_INTERFACE_KEY";
	private MyWheelView wv_wheel_menu;
	private RelativeLayout rl_wheel_bg;
	/**
	 * Created on the main thread, so the runnable posted in init also runs on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Caller's choice of list: "zl" selects the 滞留 reasons and "jq" the 拒收 reasons. Any other
	 * value leaves the wheel without items.
	 */
	private String abnormalType;
	/**
	 * Headers for the reason request, holding Sign and Authorization.
	 */
	private HashMap<String, String> map;
	//1.接收异常原因
	private static final int ABNORMAL_MAINTAIN_TAG = 1;
	private List<String> rejecedList;
	private List<String> strandsList;
	private static String[] REJECED = new String[] {"恶意订单","包装破损","商品破损","商品缺失","超出配送时效", "与客户期望不符","超范围无法投递","客户取消订单","确认联系不上送无人","配错货","客户拒收不想要了", "客服通知取消订单"};
	private static String[] STRANDS = new String[] {"联系不上送无人","中转延误","客户更改配送时间", "客户要求工作日送货", "客户要求周末送货", "客户自取","超出配送范围","异常天气","客户要求改址", "超出配送能力","分拣错误"};
	/**
	 * Both lists are filled by the callback and are only appended to, never cleared, so each
	 * successful response adds its reasons to what is already there.
	 */
	private List<String> rejecedListAdd = new ArrayList<String>();
	private List<String> strandsListAdd = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wheel_view);
		abnormalType = getIntent().getStringExtra("string");//判断滞留还是拒收
		// initData starts the request before init assigns wv_wheel_menu, and the success callback
		// writes to that view.
		initData();
		init();
	}
	
	
	private void initData(){
		rejecedList = Arrays.asList(REJECED);
		strandsList = Arrays.asList(STRANDS);
		String username = SPUtil.getString(this, "phonenumber");
		// The signed string must be exactly the query sent below. Sign is
		// MD5(MD5("username=<phone>") + INTERFACE_KEY).
		String param = "username="+username;
		String encrypt = MD5Util.encrypt(param);
		String sign = MD5Util.encrypt(encrypt+INTERFACE_KEY);
		map = new HashMap<String, String>();
		map.put("Sign", sign);
		String token_type = SPUtil.getString(this, "token_type");
		String token = SPUtil.getString(this, "token");
		// Sent as "<token_type> <token>" with one space between, for example "Bearer abc".
		map.put("Authorization", token_type+" "+token);
		HttpUtil.getInstance().getAndReceive(Constants.Url.ABNORMAL_MAINTAIN_URL+"?username="+username,hcb,ABNORMAL_MAINTAIN_TAG,map);
	}
	private HttpUtil.HttpCallback hcb=new HttpUtil.HttpCallback() {
		
		@Override
		public void onWrong(String e, int tag) {
			
		}
		
		@Override
		public void onSuccess(String result, int tag) {
			LogUtil.i(result);
			switch (tag) {
			case ABNORMAL_MAINTAIN_TAG:
				Gson gson = new Gson();
				AbnormalReasonResponse response = gson.fromJson(result, AbnormalReasonResponse.class);
				// A non-empty message is treated as a lost session. The code shows it, sets the
				// "login" flag, clears the saved password, opens LoginActivity and finishes before
				// reading any data.
				if(!TextUtils.isEmpty(response.getMessage())){
					ToastUtil.toast(getApplicationContext(), response.getMessage());
					Intent intent = new Intent(WheelViewActivity.this,LoginActivity.class);
					SPUtil.put(WheelViewActivity.this, "login", true);
					SPUtil.put(WheelViewActivity.this, "password", "");
					startActivity(intent);
					finish();
					return;
				}
				// The result field is compared as the string "true". On any other value the wheel
				// stays empty.
				if("true".equals(response.getResult())){
					List<AbnormalReasonResponse.DataBean> data = response.getData();
					for (AbnormalReasonResponse.DataBean bean : data) {
						// Types are matched exactly, so each bean lands in at most one list, and
						// beans of any other type are dropped.
						if(bean.getAbnormaltype().equals("滞留")){
							strandsListAdd.add(bean.getAbnormalreason());
						}if(bean.getAbnormaltype().equals("拒收")){
							rejecedListAdd.add(bean.getAbnormalreason());
						}
					}
					
					wv_wheel_menu.setOffset(1);
					if("zl".equals(abnormalType)){
						wv_wheel_menu.setItems(strandsListAdd);
					}else if("jq".equals(abnormalType)){
						wv_wheel_menu.setItems(rejecedListAdd);
					}
					// The listener only logs. The value actually returned is read from the wheel
					// when finish is tapped.
					wv_wheel_menu.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
						@Override
						public void onSelected(int selectedIndex, String item) {
							LogUtil.i("selectedIndex: " + selectedIndex + ", item: " + item);
						}
					});
				}
			}
			
		}
		
		@Override
		public void onFailed(String e, int tag) {
		}
	};

	private void init() {
		rl_wheel_bg = (RelativeLayout) findViewById(R.id.rl_wheel_bg);
		wv_wheel_menu = (MyWheelView) findViewById(R.id.wv_wheel_menu);
		
		findViewById(R.id.tv_wheel_cancel).setOnClickListener(ocl);
		findViewById(R.id.tv_wheel_finish).setOnClickListener(ocl);
		
		// The background dim (alpha 0xAA, about two-thirds opaque black) is applied 550 ms after
		// init rather than at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				rl_wheel_bg.setBackgroundColor(0xAA000000);
			}
		}, 550);
	}
	private View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_wheel_finish:
				Intent data = new Intent();
				// This extra is what ZhiliuActivity.onActivityResult reads as "result".
				data.putExtra("result", wv_wheel_menu.getSeletedItem());
				setResult(RESULT_OK, data);
				// Makes the background fully transparent (alpha 0) before finishing with the
				// custom transition.
				rl_wheel_bg.setBackgroundColor(0x00000000);
				finish();
				overridePendingTransition(R.anim.pw_enter, R.anim.pw_exit);
				break;
			case R.id.tv_wheel_cancel:
				// No setResult here, so the caller receives Android's default RESULT_CANCELED and
				// ignores the result.
				finish();
				break;
			}
		}
	};
}
