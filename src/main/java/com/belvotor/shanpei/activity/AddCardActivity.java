/*
 * Lets a logged-in user add a withdrawal account, either an Alipay account (account_type "1") or a
 * bank card ("2"), using the phone number kept in preferences as the username. A TextWatcher
 * checks the account text on every change and, once the text is six characters long, asks the
 * server which bank that prefix belongs to. The branch name comes back from CityChooseActivity
 * through onActivityResult. The code button starts a countdown and requests an SMS code, and Save
 * posts the form. Every request goes through HttpUtil to the shared callback hcb, which routes
 * each reply by its request tag.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.AuthCodeResponse;
import com.belvotor.shanpei.ui.ShowTimeTextView;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardActivity extends Activity implements View.OnClickListener {

    /**
     * Request tags are handed to HttpUtil and returned to hcb.onSuccess, so one callback can tell
     * the replies apart; NUM_TAG below is the bank-prefix lookup.
     */
    private static final int SEND_TAG = 1;
    private static final int ADD_ACCOUNT_TAG = 2;
    private static final int ADD_ALIPAY_ACCOUNT_TAG = 3;

    /**
     * map holds request headers (Authorization, plus Sign on GET requests) and is replaced before
     * every request; map2 holds the POST body for saving.
     */
    private HashMap<String, String> map;
    private HashMap<String, Object> map2;

    private ImageView toDrawBack, alipayChoose, cardChoose;

    private EditText etAlipay, etUser, etBankAuto, etTel,etAuthcode;
    private TextView etBank;
    private ShowTimeTextView tvAuthcode;
    private Button btSave;
    private LinearLayout llSelfbank, llCrbank, activityAddCard;

    /**
     * "1" selects Alipay and "2" selects a bank card; the two choose buttons set it, and both the
     * validator and Save branch on it.
     */
    private String account_type = "1";

    private int NUM_TAG=4;
    /**
     * Only the TextWatcher writes this flag, and Save refuses to post while it is false.
     */
    private boolean accountInputValid = false;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		initView();
	}

	private void initView() {
		activityAddCard = (LinearLayout) findViewById(R.id.activity_add_card);

		toDrawBack = (ImageView) findViewById(R.id.toDraw_back);
		alipayChoose = (ImageView) findViewById(R.id.alipay_choose);
		cardChoose = (ImageView) findViewById(R.id.card_choose);

		etAlipay = (EditText) findViewById(R.id.et_alipay);
		etUser = (EditText) findViewById(R.id.et_user);
		etBank = (TextView) findViewById(R.id.et_bank);
		etBankAuto = (EditText) findViewById(R.id.et_bankAuto);

		etTel = (EditText) findViewById(R.id.et_tel);
		String tel = SPUtil.getString(this, "phonenumber");
		// Masks the middle four digits of an eleven-digit run, e.g. "13800001111" becomes
		// "138****1111"; text with no such run is shown unchanged.
		etTel.setText(tel.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
		etTel.setTextColor(Color.rgb(0, 0, 0));
		// 不允许在可编辑状态
		etTel.setEnabled(false);
		etAuthcode = (EditText) findViewById(R.id.et_authcode);
		tvAuthcode = (ShowTimeTextView) findViewById(R.id.tv_authcode);
		llSelfbank = (LinearLayout) findViewById(R.id.ll_selfbank);
		llCrbank = (LinearLayout) findViewById(R.id.ll_crbank);

		btSave = (Button) findViewById(R.id.bt_save);

		toDrawBack.setOnClickListener(this);
		alipayChoose.setOnClickListener(this);
		cardChoose.setOnClickListener(this);
		tvAuthcode.setOnClickListener(this);
		btSave.setOnClickListener(this);
		llCrbank.setOnClickListener(this);

		etAlipay.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(null == etAlipay || null == etAlipay.getText())
				{
				    accountInputValid =false;
					LogUtil.d("onTextChanged: null");
				}
				else
				{
					String account = etAlipay.getText().toString();
					LogUtil.d("onTextChanged:"+account);
					LogUtil.d("account_type:"+account_type);
					// Alipay accepts an email address or an eleven-digit mobile number starting
					// with 1, e.g. "13800001111" passes but "23800001111" fails.
					if ("1".equals(account_type))
                    {
                        Pattern emailer = Pattern
                                .compile("^[A-Za-z0-9]+([-_.][A-Za-z0-9]+)*@([A-Za-z0-9]+[-.])+[A-Za-z0-9]{2,4}$");
                        boolean matchEmail = emailer.matcher(account).matches();

                        Pattern mobile = Pattern.compile("^1[0-9]{10}$");
                        Matcher m = mobile.matcher(account);
                        boolean matchMobile = m.matches();
                        accountInputValid = matchEmail||matchMobile ;
                    }
					else
					{
						// A bank card needs one or more digits with no length limit; an empty
						// field fails, so clearing the text resets the flag.
						Pattern ID = Pattern.compile("^[0-9]+$");
						Matcher match = ID.matcher(account);
						accountInputValid = match.matches();
						LogUtil.d("bank:"+accountInputValid);
					}
				}

				// 输入满6位时按卡号前缀查询所属银行
				if (s.toString().length() == 6) {
					// The lookup runs for either account type whenever the text is exactly six
					// characters, and again each time the length returns to six. Sign is the MD5
					// of (MD5 of "num=<prefix>" followed by the salt).
					String bins = s.toString();
					String num = "num=" + bins;
					String salt = "SIGN_SALT_PLACEHOLDER";
					String sign = MD5Util.encrypt(MD5Util.encrypt(num) + salt);
					map = new HashMap<String, String>();
					map.put("Sign", sign);
					map.put("Authorization",
							SPUtil.getString(AddCardActivity.this, "token_type") + " "
									+ SPUtil.getString(AddCardActivity.this, "token"));
					// The NUM_TAG branch of hcb puts the returned bank name into etBankAuto.
					HttpUtil.getInstance().getAndReceive(
							Constants.Url.BANK_TYPE + "?num=" + bins, hcb,NUM_TAG,
							map);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 切换添加支付宝账号
		case R.id.alipay_choose:
			// Switching type clears the fields, and clearing etAlipay fires the watcher, so
			// accountInputValid is false until a new account is typed.
			account_type = "1";
			alipayChoose.setImageDrawable(getResources().getDrawable(
					R.drawable.add_icon_selected));
			cardChoose.setImageDrawable(getResources().getDrawable(
					R.drawable.add_icon_unselected));
			etAlipay.setHint("请输入支付宝账号");
			llCrbank.setVisibility(View.GONE);
			llSelfbank.setVisibility(View.GONE);
			etAlipay.setInputType(InputType.TYPE_CLASS_TEXT);
			etAuthcode.setText("");
			etUser.setText("");
			etAlipay.setText("");
			break;
		// 保存账户
		case R.id.bt_save:
			// The username sent is the stored phone number, not the typed account, which goes out
			// as account_card.
			String tel = SPUtil.getString(AddCardActivity.this, "phonenumber");
			String alipay = etAlipay.getText().toString().trim();

			if (TextUtils.isEmpty(tel)) {
				ToastUtil.toast(AddCardActivity.this, "请输入账号名称");
				return;
			}

			String user = etUser.getText().toString().trim();

			// The checks run in this order, so the user sees only the first failing one.
			if (!accountInputValid) {
				ToastUtil.toast(AddCardActivity.this, "请输入正确的账号名称");
				return;
			}

			if (TextUtils.isEmpty(user)) {
				ToastUtil.toast(AddCardActivity.this, "请输入开户姓名");
				return;
			}
			String authcode = etAuthcode.getText().toString().trim();
			if (TextUtils.isEmpty(authcode)) {
				ToastUtil.toast(AddCardActivity.this, "请输入验证码");
				return;
			}
			// The Alipay body leaves out both bank fields.
			if (account_type.equals("1")) {
				map2 = new HashMap<String, Object>();
				map2.put("username", tel);
				map2.put("account_type", account_type);
				map2.put("account_card", alipay);
				map2.put("account_name", user);
				map2.put("yzm", authcode);

				map = new HashMap<String, String>();
				map.put("Authorization",
						SPUtil.getString(AddCardActivity.this, "token_type") + " "
								+ SPUtil.getString(AddCardActivity.this, "token"));
				HttpUtil.getInstance().postContent(Constants.Url.ADD_ACCOUNT, map2, hcb,
						ADD_ALIPAY_ACCOUNT_TAG, map);
			} else {
				// etBankAuto is filled by the prefix lookup and etBank by the branch chooser, and
				// both are sent with a bank card.
				String bank = etBankAuto.getText().toString().trim();
				String crBank = etBank.getText().toString().trim();
				if (TextUtils.isEmpty(crBank)) {
					ToastUtil.toast(AddCardActivity.this, "请选择开户行");
					return;
				}
				map2 = new HashMap<String, Object>();
				map2.put("username", tel);
				map2.put("account_type", account_type);
				map2.put("account_card", alipay);
				map2.put("account_name", user);
				map2.put("account_bank", bank);
				map2.put("account_bank_branch", crBank);
				map2.put("yzm", authcode);

				map = new HashMap<String, String>();
				map.put("Authorization",
						SPUtil.getString(AddCardActivity.this, "token_type") + " "
								+ SPUtil.getString(AddCardActivity.this, "token"));
				HttpUtil.getInstance().postContent(Constants.Url.ADD_ACCOUNT, map2, hcb,
						ADD_ACCOUNT_TAG, map);
			}

			break;
		// 切换到选择银行卡
		case R.id.card_choose:
			account_type = "2";
			alipayChoose.setImageDrawable(getResources().getDrawable(
					R.drawable.add_icon_unselected));
			cardChoose.setImageDrawable(getResources().getDrawable(
					R.drawable.add_icon_selected));
			etAlipay.setHint("请输入银行卡账号");
			llCrbank.setVisibility(View.VISIBLE);
			llSelfbank.setVisibility(View.VISIBLE);
			etAlipay.setInputType(InputType.TYPE_CLASS_NUMBER);
			etAuthcode.setText("");
			etUser.setText("");
			etAlipay.setText("");
			break;
		// 返回上层
		case R.id.toDraw_back:
			AddCardActivity.this.finish();
			break;
		// 跳转到具体银行支行
		case R.id.ll_crbank:
			// The branch chooser needs the looked-up bank name; request code 222 is matched in
			// onActivityResult.
			String bankName = etBankAuto.getText().toString().trim();
			if (TextUtils.isEmpty(bankName)) {
				ToastUtil.toast(AddCardActivity.this, "请先输入账户名称");
				return;
			}
			Intent intent = new Intent(AddCardActivity.this,
					CityChooseActivity.class);
			intent.putExtra("bankname", bankName);
			startActivityForResult(intent, 222);
			break;
		// 发送验证码
		case R.id.tv_authcode:
			String phone = SPUtil.getString(AddCardActivity.this, "phonenumber");
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.toast(AddCardActivity.this, "请输入手机号！");
				return;
			}

			// The 60-second countdown starts before the request is sent, whatever the request's
			// outcome.
			tvAuthcode.setTime(60);
			tvAuthcode.beginRun();

			sendCode(phone);
			break;
		}
	}

	//发送账户验证码
	private void sendCode(String tel) {
		// Same signing scheme as the bank lookup, applied to "username=<phone>".
		String salt = "SIGN_SALT_PLACEHOLDER";
		String str = "username=" + tel;
		String sign = MD5Util.encrypt(MD5Util.encrypt(str) + salt);
		map = new HashMap<String, String>();
		map.put("Sign", sign);
		map.put("Authorization", SPUtil.getString(AddCardActivity.this, "token_type") + " "
				+ SPUtil.getString(AddCardActivity.this, "token"));
		HttpUtil.getInstance().getAndReceive(
				Constants.Url.ADD_YZM + "?username=" + tel, hcb, SEND_TAG, map);
	}

	private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {

		@Override
		public void onSuccess(String response, int requestTag) {

			// A non-empty message shows a toast, stores login as true, empties the stored
			// password, opens LoginActivity and finishes; result is checked only when there is no
			// message.
			if (SEND_TAG==requestTag) {
				LogUtil.i(response);
				AuthCodeResponse authcode = new Gson().fromJson(response,
						AuthCodeResponse.class);
				if (!TextUtils.isEmpty(authcode.getMessage()))
				{
					ToastUtil.toast(getApplicationContext(), authcode.getMessage());
					//跳转到登录界面
					Intent intent = new Intent(AddCardActivity.this, LoginActivity.class);
					SPUtil.put(AddCardActivity.this,"login",true);
					SPUtil.put(AddCardActivity.this,"password","");
					startActivity(intent);
					finish();
					return;
				}

				// Any result other than the string "true" shows the server's reason.
				if (!authcode.getResult().equals("true")) {
					ToastUtil.toast(AddCardActivity.this,authcode.getReason());
				}
			}
			
			// On success the preference "tx" is set to true and the screen closes; a reply that is
			// not valid JSON is only printed.
			if (ADD_ACCOUNT_TAG==requestTag) {
				LogUtil.i(response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if ("true".equals(result)) {
						ToastUtil.toast(AddCardActivity.this, "添加成功");
						SPUtil.put(AddCardActivity.this, "tx", true);
						finish();
					} else {
						ToastUtil.toast(AddCardActivity.this,
								jsonObject.optString("reason"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A successful lookup shows the bank name in black; otherwise the server's reason
			// appears as a toast.
			if (NUM_TAG==requestTag) {
                LogUtil.i(response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String result = jsonObject.optString("result");
                    if ("true".equals(result)) {
                        etBankAuto.setText(jsonObject.optString("name"));
                        etBankAuto.setTextColor(Color.BLACK);
                    } else {
                        ToastUtil.toast(AddCardActivity.this,
                                jsonObject.optString("reason"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
			
			// Handled the same way as a bank-card save.
			if (ADD_ALIPAY_ACCOUNT_TAG==requestTag) {
				LogUtil.i(response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if ("true".equals(result)) {
						ToastUtil.toast(AddCardActivity.this, "添加成功");
						SPUtil.put(AddCardActivity.this, "tx", true);
						finish();
					} else {
						ToastUtil.toast(AddCardActivity.this,
								jsonObject.optString("reason"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		// Failed and wrong replies show nothing, and a running countdown keeps going.
		@Override
		public void onFailed(String response, int requestTag) {
		}

		@Override
		public void onWrong(String wrong, int requestTag) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 222 is the branch chooser started from ll_crbank; a null result leaves the branch field
		// unchanged.
		if (requestCode == 222) {
			if (data == null) {
				return;
			}
			String bank = data.getStringExtra("name");
			LogUtil.i(bank);
			etBank.setText(bank);
			etBank.setTextColor(Color.BLACK);
		}
	}


}
