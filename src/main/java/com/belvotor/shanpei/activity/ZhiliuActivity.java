/*
 * Marks an order as stranded (滞留). onCreate reads the billcode and billid extras, and init fetches
 * the order details with a signed GET, then fills in the bill code, recipient name, phone and
 * address. The reason is picked through WheelViewActivity, opened with "zl", and shown in
 * R.id.reason. Confirm requires a reason, asks for confirmation in a ShopCartDialog, then posts a
 * signed form string to ABNORMAL_URL. When that reply arrives, the code shows a toast, returns
 * result code 333 with "zl" set to the billcode, and finishes.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.OrderDetailResponse;
import com.belvotor.shanpei.ui.ShopCartDialog;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.TimeUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class ZhiliuActivity extends Activity implements View.OnClickListener {
	// key appended to the hashed parameters when building the Sign header
	private static final String INTERFACE_KEY = "YOUR_INTERFACE_KEY";
	/**
	 * Request code used when launching WheelViewActivity.
	 */
	private static final int ZL_REQUEST = 1;
	private String reasonWri = "";
	private String reasonCh = "";
	private String billcode;
	private static final int DETAIL_TAG = 2;
	/**
	 * Header map, rebuilt for the detail request and again for each confirm.
	 */
	private HashMap<String, String> map;
	private OrderDetailResponse orderDetailResponse;
	private String content;
	private String billid;
	private static final int EXCEPTION_TAG = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhiliu);
		findViewById(R.id.reason_zhiliu).setOnClickListener(this);
		findViewById(R.id.toDraw_back).setOnClickListener(this);
		billcode = getIntent().getStringExtra("billcode");//获取订单号
		billid = getIntent().getStringExtra("billid");
		init();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the wheel's finish button sets RESULT_OK. On cancel the reason shown earlier stays
		// as it was.
		if (resultCode == RESULT_OK) {
			String result = data.getStringExtra("result");
			// An empty selection leaves the current reason text unchanged.
			if (!TextUtils.isEmpty(result)) {
				TextView tv_reason = (TextView) findViewById(R.id.reason);
				tv_reason.setText(result);
			}
		}
	}
	
	private void init() {
		initData();
		findViewById(R.id.zhiliu_confrim).setOnClickListener(this);
	}
	private HttpUtil.HttpCallback hcb=new HttpUtil.HttpCallback() {
		
		@Override
		public void onWrong(String e, int tag) {
			
		}
		
		@Override
		public void onSuccess(String result, int tag) {
			if(DETAIL_TAG==tag){
				Gson gson = new Gson();
				orderDetailResponse = gson.fromJson(result, OrderDetailResponse.class);
				// A non-empty message means a lost session: the code shows it, sets the login
				// flag, clears the saved password, opens LoginActivity and finishes without
				// filling the views.
				if(!TextUtils.isEmpty(orderDetailResponse.getMessage())){
					ToastUtil.toast(getApplicationContext(), orderDetailResponse.getMessage());
					Intent intent = new Intent(ZhiliuActivity.this,LoginActivity.class);
					SPUtil.put(ZhiliuActivity.this, "login", true);
					SPUtil.put(ZhiliuActivity.this, "password", "");
					startActivity(intent);
					finish();
					return;
				}
				TextView tv_zhiliu_billcode = (TextView) findViewById(R.id.tv_zhiliu_billcode);
				tv_zhiliu_billcode.setText(orderDetailResponse.getBillcode());//添加订单号
				TextView tv_rec_man = (TextView) findViewById(R.id.tv_rec_man);
				tv_rec_man.setText(orderDetailResponse.getRecman());//添加姓名
				TextView tv_rec_phone = (TextView) findViewById(R.id.tv_rec_phone);
				tv_rec_phone.setText(orderDetailResponse.getRecphone());//添加电话
				TextView tv_rec_address = (TextView) findViewById(R.id.tv_rec_address);
				tv_rec_address.setText(orderDetailResponse.getRecaddress());//添加地址
			}else if(EXCEPTION_TAG==tag){//标记滞留件
				LogUtil.i(result);
				ToastUtil.toast(ZhiliuActivity.this, "已标记为滞留件!");
				// Custom result code 333 with the bill code under "zl". The caller has to check
				// for 333.
				setResult(333,new Intent().putExtra("zl", billcode));
				finish();
			}
		}
		
		@Override
		public void onFailed(String e, int tag) {
		}
	};

	private void initData() {
		// Same signing as the query string: Sign = MD5(MD5("billid=<id>") + INTERFACE_KEY).
		String params = "billid="+billid;
		String paramsMd5 = MD5Util.encrypt(params);
		String keyed = paramsMd5+INTERFACE_KEY;
		String sign = MD5Util.encrypt(keyed);
		map = new HashMap<String, String>();
		map.put("Sign", sign);
		String token_type = SPUtil.getString(this, "token_type");
		String token = SPUtil.getString(this, "token");
		map.put("Authorization", token_type+" "+token);
		HttpUtil.getInstance().getAndReceive(Constants.Url.DETAIL_URL+"?billid="+billid, hcb, DETAIL_TAG, map);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reason_zhiliu:
			Intent intent = new Intent(ZhiliuActivity.this,
					WheelViewActivity.class);
			intent.putExtra("string", "zl");
			intent.putExtra("billcode", billcode);
			startActivityForResult(intent, ZL_REQUEST);
			overridePendingTransition(R.anim.pw_enter, R.anim.pw_exit);
			break;
		case R.id.zhiliu_confrim:
			reasonWri = ((EditText) findViewById(R.id.reason_write)).getText().toString().trim();
			reasonCh = ((TextView) findViewById(R.id.reason)).getText().toString().trim();
			// Only the chosen reason is required. The written reason may be empty.
			if(TextUtils.isEmpty(reasonCh)){
				ToastUtil.toast(this, "请选择一个原因!");
				return;
			}
			final ShopCartDialog dialog = new ShopCartDialog(this);
			dialog.setTitle("确定标记为滞留件?");
			dialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {
				
				@Override
				public void onConfirm() {
					String phonenumber = SPUtil.getString(ZhiliuActivity.this, "phonenumber");
					// The two reasons are joined with a comma: chosen "A" plus written "B" gives
					// "A,B", and with nothing written it gives "A,". The keys appear in
					// alphabetical order, and this exact string is both signed and sent.
					String params = "abnormalreason="+reasonCh+","+reasonWri+"&abnormaltime="+TimeUtil.getCurrentTime()+"&abnormaltype=滞留&billid="+billid
							+"&username="+phonenumber;
					LogUtil.i(params);
					String paramsMd5 = MD5Util.encrypt(params);
					LogUtil.i(paramsMd5);
					String sign = MD5Util.encrypt(paramsMd5+INTERFACE_KEY);
					LogUtil.i(sign);
					// The body is the same string that was hashed, so the Sign header matches what
					// the server receives.
					content =params;
					map = new HashMap<String, String>();
					map.put("Sign", sign);
					String token_type = SPUtil.getString(ZhiliuActivity.this, "token_type");
					String token = SPUtil.getString(ZhiliuActivity.this, "token");
					map.put("Authorization", token_type+" "+token);
					HttpUtil.getInstance().postContent(Constants.Url.ABNORMAL_URL, content, hcb,EXCEPTION_TAG, map);
					// The dialog closes as soon as the request is handed to HttpUtil. The activity
					// finishes later, in the EXCEPTION_TAG branch of the callback.
					dialog.dismiss();
				}
				
				@Override
				public void onCancel() {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.toDraw_back:
			finish();
			break;
		}
		
	}

}
