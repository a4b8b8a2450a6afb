/*
 * Shows the detail of one bill whose id arrives as the "resultString" intent extra. onCreate calls
 * init, which reads the extras and pay type names, wires the back button, and then has initData
 * send a signed GET request. The reply arrives later in the hcb callback, which parses it with
 * Gson and fills or hides each row of the layout. A non-empty message in the reply sends the user
 * to LoginActivity instead, and the back button just finishes the activity.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.util.PublicWay;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.OrderDetailResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.StringUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 展示订单详情
 */
public class ExpressBoxDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Tag sent with the detail request and matched in hcb.onSuccess to tell which reply arrived.
	 */
	private static final int DETAIL_TAG = 1;
	private static final int SCAN_DETAIL_TAG = 2;
	/**
	 * Abnormal reason as displayed, with one trailing comma removed.
	 */
	private String abStr;
	/**
	 * Request headers (Sign and Authorization) sent with the detail request; initData rebuilds
	 * them on each call.
	 */
	private Map<String, String> map;
	private String resultString;
	private String[] payTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_detail_box);
		init();
	}

	private void init() {
		// resultString must be read before initData runs, because it forms both the signed string
		// and the billid query parameter.
		resultString = getIntent().getStringExtra("resultString");
		// payTypes must be loaded before any reply arrives, because onSuccess indexes it with the
		// server's pay type code.
		payTypes = getResources().getStringArray(R.array.pay_types);
		findViewById(R.id.toDraw_back).setOnClickListener(this);
		initData();
	}

	private void initData() {
		// Sign = MD5(MD5("billid=" + id) + apiKey)
		String SIGN = MD5Util.encrypt("billid=" + resultString) + "YOUR_API_KEY";
		// This second hash is applied to the first digest joined with the key, giving the outer
		// MD5 of the signing formula.
		SIGN = MD5Util.encrypt(SIGN);
		map = new HashMap<String, String>();
		map.put("Sign", SIGN);
		// The Authorization header is the stored token type and token joined by one space, e.g.
		// "Bearer abc".
		map.put("Authorization", SPUtil.getString(this, "token_type") +" " + SPUtil.getString(this, "token"));
		// DETAIL_TAG lets the shared callback recognise this reply. The same bill id that was
		// signed goes in the query string.
		HttpUtil.getInstance().getAndReceive(Constants.Url.DETAIL_URL + "?billid=" + resultString, hcb, DETAIL_TAG, map);
	}


	private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {

		@Override
		public void onSuccess(String data, int tag) {
			switch (tag) {
			case DETAIL_TAG:// 展示具体信息
				LogUtil.i(data);
				OrderDetailResponse response = new Gson().fromJson(data, OrderDetailResponse.class);
				// Any non-empty message is handled as a rejected request. It is toasted, the saved
				// password is cleared, the login flag is set, and LoginActivity replaces this
				// screen. The return skips all further rendering.
				if (!TextUtils.isEmpty(response.getMessage())) {
					ToastUtil.toast(getApplicationContext(),response.getMessage());
					Intent intent = new Intent(ExpressBoxDetailActivity.this, LoginActivity.class);
					SPUtil.put(ExpressBoxDetailActivity.this, "login", true);
					SPUtil.put(ExpressBoxDetailActivity.this, "password", "");
					startActivity(intent);
					finish();
					return;
				}
				// Only a result equal to the string "true" fills the views. Any other value,
				// including null, shows a toast instead.
				if ("true".equals(response.getResult())) {
					((TextView) findViewById(R.id.tv_billcode)).setText(response.getBillcode());
					// An empty count falls back to one piece, so the count row is never blank.
					if (!TextUtils.isEmpty(response.getNum())) {
						((TextView) findViewById(R.id.tv_order_num)).setText(response.getNum() + "件");
					}else{
						((TextView) findViewById(R.id.tv_order_num)).setText("1件");
					}
					// 箱子类型
					if (TextUtils.isEmpty(response.getBoxTypeName())) {
						findViewById(R.id.ll_box).setVisibility(View.GONE);
					} else {
						findViewById(R.id.ll_box).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.tv_box_type)).setText(response.getBoxTypeName());
					}

					// 状态不同的时间格式
					TextView tvT1 = (TextView) findViewById(R.id.tv_up_time);
					TextView tvTR1 = (TextView) findViewById(R.id.tv_up_time_result);
					LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll_up_time);
					TextView tvT2 = (TextView) findViewById(R.id.tv_down_time);
					TextView tvTR2 = (TextView) findViewById(R.id.tv_down_time_result);
					LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll_down_time);

					// 支付方式
					TextView tvPayType = (TextView) findViewById(R.id.tv_paytype);

					// 订单类型
					String type = getIntent().getStringExtra("tag");
					// The "tag" extra decides which two timestamps the two time rows show and how
					// they are labelled. For any other value, both rows keep their layout labels
					// and visibility. Each row is hidden when its time is null or empty.
					if ("今日待回收".equals(type)) {
						tvT1.setText("领件时间:");
						tvT2.setText("签收时间:");
						// 领件时间
						if (!PublicWay.isNullOrEmpty(response.getRecvivetime())) {
							tvTR1.setText(response.getRecvivetime());
							ll1.setVisibility(View.VISIBLE);
						} else {
							ll1.setVisibility(View.GONE);
						}
						// 签收时间
						if (!PublicWay.isNullOrEmpty(response.getSigntime())) {
							tvTR2.setText(response.getSigntime());
							ll2.setVisibility(View.VISIBLE);
						} else {
							ll2.setVisibility(View.GONE);
						}
					} else if ("今日已回收".equals(type)) {
						tvT1.setText("签收时间:");
						tvT2.setText("回收时间:");
						// 签收时间
						if (!PublicWay.isNullOrEmpty(response.getSigntime())) {
							tvTR1.setText(response.getSigntime());
							ll1.setVisibility(View.VISIBLE);
						} else {
							ll1.setVisibility(View.GONE);
						}
						// 回收时间
						if (!PublicWay.isNullOrEmpty(response.getRecoveryTime())) {
							tvTR2.setText(response.getRecoveryTime());
							ll2.setVisibility(View.VISIBLE);
						} else {
							ll2.setVisibility(View.GONE);
						}
					}

					// 支付方式
					if(!PublicWay.isNullOrEmpty(response.getPayType())){
						// The pay type is a 1-based code, so "1" selects payTypes[0]. It must
						// parse as an integer from 1 to payTypes.length.
						tvPayType.setText(payTypes[Integer.parseInt(response.getPayType())-1]);
						findViewById(R.id.paytype_column).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.paytype_column).setVisibility(View.GONE);
					}

					// 代收金额
					if (TextUtils.isEmpty(response.getPayment()) || Double.valueOf(response.getPayment()) == 0) {
						// The row is hidden when the payment is empty or numerically zero, so "0"
						// and "0.00" both hide it. A non-empty value must parse as a double.
						findViewById(R.id.order_money).setVisibility(View.GONE);
					} else {
						((TextView) findViewById(R.id.tv_payment)).setText(response.getPayment() + "元");
						findViewById(R.id.order_money).setVisibility(View.VISIBLE);
					}

					// 上楼费
					if (TextUtils.isEmpty(response.getPrice()) || Double.valueOf(response.getPrice()) == 0) {
						findViewById(R.id.price).setVisibility(View.GONE);
					} else {
						findViewById(R.id.price).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.tv_price)).setText(response.getPrice() + "元");
					}
					
					//收件人
					((TextView) findViewById(R.id.tv_rec_man)).setText(response.getRecman());
					
					//收件电话
					LogUtil.i(response.getRecphone());
					// The mask keeps the first three and last four digits of an eleven-digit run,
					// e.g. 13812345678 becomes 138****5678. Text without eleven consecutive digits
					// passes through unchanged.
					if (response.getRecphone() != null) {
						((TextView) findViewById(R.id.rec_number)).setText(response.getRecphone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
					}
					
					//收件地址
                     ((TextView) findViewById(R.id.tv_rec_address)).setText(response.getRecaddress());
					
					// 发件人
					((TextView) findViewById(R.id.send_man)).setText(response.getSendman());

					// 发件地址
					((TextView) findViewById(R.id.send_address)).setText(response.getSendaddress());

					// 发件电话
					if(!TextUtils.isEmpty(response.getSendphone())){
						((TextView) findViewById(R.id.send_number)).setText(response.getSendphone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
					}

					// 快递公司
					((TextView) findViewById(R.id.order_name)).setText(response.getExpressname());

					// 状态
			        ((TextView) findViewById(R.id.tv_order_state)).setText(response.getOrderstatus());

					// 异常原因
					LogUtil.i(response.getRecvivetime());
					// The reason row is hidden when the reason is empty. Otherwise one trailing
					// comma is dropped, e.g. "damaged,late," shows as "damaged,late".
					if (TextUtils.isEmpty(response.getAbnormalreason())) {
						findViewById(R.id.reason_change).setVisibility(View.GONE);
						LogUtil.d("reason gone");
					} else {
						if (response.getAbnormalreason().endsWith(",")) {
							abStr = response.getAbnormalreason().substring(0, response.getAbnormalreason().length() - 1);
						} else {
							abStr = response.getAbnormalreason();
						}
						((TextView) findViewById(R.id.reason_detail)).setText(abStr);
					}

					// 包裹条形码 追加的大包时,包含的大包
					String child = response.getPackageno();
					// Package numbers of an appended large package are shown one per line through
					// StringUtil.formatOnePerLine. The row is hidden when there are none.
					if (!TextUtils.isEmpty(child)) {
						findViewById(R.id.ll_child).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.child)).setText(StringUtil.formatOnePerLine(child));
					} else {
						findViewById(R.id.ll_child).setVisibility(View.GONE);
						LogUtil.d("child gone");
					}
				} else {
					ToastUtil.toast(ExpressBoxDetailActivity.this, "异常数据");
				}
				break;
			case SCAN_DETAIL_TAG:
				break;
			}
		}

		@Override
		public void onWrong(String message, int tag) {

		}

		@Override
		public void onFailed(String message, int tag) {

		}
	};

	@Override
	public void onClick(View v) {
		// init registers only the back button, so it is the only view routed here.
		switch (v.getId()) {
		case R.id.toDraw_back:
			finish();
			break;
		}
	}
}
