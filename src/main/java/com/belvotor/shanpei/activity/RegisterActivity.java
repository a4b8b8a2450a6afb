/*
 * Runs the phone-number registration screen: the user types a phone number, asks for an SMS code,
 * enters the code and a password twice, accepts the protocol and submits. init() must run before
 * initData(), because the listeners set up in initData() enable and disable auth_code and
 * bt_register_next. Both requests are signed the same way, as the MD5 of the MD5 of the query
 * string plus a fixed suffix, and both carry the stored token as an Authorization header. Their
 * replies arrive through the shared hcb callback, which tells them apart by SEND_TAG and
 * REGISTER_TAG. A successful registration stores the returned token and moves on to identity
 * authentication.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.AuthCodeResponse;
import com.belvotor.shanpei.bean.RegisterResponse;
import com.belvotor.shanpei.util.CountDownTimerUtils;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class RegisterActivity extends Activity implements View.OnClickListener {
    private Button auth_code;
    private Button bt_register_next;

    private String yzm = null;
    private EditText et_login_username, et_register_pwd, et_register_pwd_again, et_login_password;
    private TextView tv_xieyi;
    private ImageView iv_protocol;
    /**
     * Created again on every code request but started only in hcb when the server reports success,
     * so the button's countdown begins only after a code was actually sent.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Header map rebuilt for each request, always holding exactly "Sign" and "Authorization".
     */
    private HashMap<String, String> map;

    /**
     * Form-style body of the latest register POST: username, MD5-hashed password and the SMS code.
     */
    private String content = null;
    /**
     * Starts true, so the protocol is treated as accepted until the image is tapped. The register
     * button is enabled only when this is true and the text checks below pass.
     */
    private boolean protocolAccepted = true;
    /**
     * Request tags passed to HttpUtil and handed back to hcb so one callback can serve both
     * requests.
     */
    private static final int SEND_TAG = 1;
    private static final int REGISTER_TAG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Order matters: initData() uses the buttons that init() looks up, and would throw a
        // NullPointerException if it ran first.
        init();
        initData();

    }
    private void initData() {
        et_login_username = (EditText) this.findViewById(R.id.et_login_username);
        tv_xieyi = (TextView) this.findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(this);
        et_login_password = (EditText) this.findViewById(R.id.et_login_password);
        et_register_pwd = (EditText) this.findViewById(R.id.et_register_pwd);
        et_register_pwd_again = (EditText) this.findViewById(R.id.et_register_pwd_again);

        findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
        iv_protocol = (ImageView) findViewById(R.id.iv_protocol);
        iv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles acceptance. Re-accepting re-enables the register button only if all four
                // fields are non-empty. Un-accepting disables it whatever the fields hold.
                if (!protocolAccepted) {
                    iv_protocol.setImageResource(R.drawable.icon_protocol_select);
                    if (!TextUtils.isEmpty(et_login_username.getText().toString())
                            && !TextUtils.isEmpty(et_login_password.getText().toString())
                            && !TextUtils.isEmpty(et_register_pwd.getText().toString())
                            && !TextUtils.isEmpty(et_register_pwd_again.getText().toString())) {
                        bt_register_next.setBackground(getResources().getDrawable(R.drawable.btn));
                        bt_register_next.setClickable(true);
                    }
                    protocolAccepted = true;
                } else {
                    iv_protocol.setImageResource(R.drawable.icon_protocol_unselect);
                    bt_register_next.setBackground(getResources().getDrawable(R.drawable.register_background));
                    bt_register_next.setClickable(false);
                    protocolAccepted = false;
                }
            }
        });

        String xieyiText = tv_xieyi.getText().toString();
        SpannableString spannable = new SpannableString(tv_xieyi.getText().toString());
        new UnderlineSpan();
        // Colours the label from character 7 to its end. The label text must be at least 7
        // characters long, or setSpan throws IndexOutOfBoundsException.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), 7, xieyiText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_xieyi.setText(spannable);

        // The code button stays disabled until the phone field reaches 11 characters, as the
        // watcher below enforces.
        auth_code.setClickable(false);

        //监听手机号输入，满11位才可获取验证码
        et_login_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = et_login_username.getText().toString().trim();
                LogUtil.i(phone);
                // Only an exact trimmed length of 11 enables the button. For example, 10
                // characters or 12 characters both disable it, and so does deleting one digit from
                // an 11-character entry.
                if (phone.length() == 11) {
                    auth_code.setBackground(getResources().getDrawable(R.drawable.btn));
                    auth_code.setClickable(true);
                }
                else{
                  auth_code.setBackground(getResources().getDrawable(R.drawable.register_background));
                    auth_code.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        //简易的的自定义一个内容监听器   输入框的文本变化你的监听
        et_register_pwd_again.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only the confirm field's own text and the protocol flag are checked here. The
                // other fields are validated again when the button is clicked, so this state is
                // only a hint.
                if (s.toString().length() == 0 || !protocolAccepted) {
                    bt_register_next.setBackground(getResources().getDrawable(R.drawable.register_background));
                    bt_register_next.setClickable(false);
                } else {
                    bt_register_next.setBackground(getResources().getDrawable(R.drawable.btn));
                    bt_register_next.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void init() {
        auth_code = (Button) this.findViewById(R.id.auth_code);
        bt_register_next = (Button) this.findViewById(R.id.bt_register_next);
        auth_code.setOnClickListener(this);
        bt_register_next.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_code: {
                //点击验证码时将手机号码传给服务器
                //倒计时
                mCountDownTimerUtils = new CountDownTimerUtils(auth_code, 60000, 1000);
                //访问网络
                String phone = et_login_username.getText().toString().trim();
                String unencryptedData_s = null;
                String signature = null;
                unencryptedData_s = "phone=" + phone;
                // The same "phone=..." string is appended to the URL below, so the signature
                // covers exactly the query that is sent.
                signature = MD5Util.encrypt(MD5Util.encrypt(unencryptedData_s) + "SIGN_SECRET_PLACEHOLDER");
                map = new HashMap<>();
                map.put("Sign", signature);
                // The value takes the form "<token_type> <token>", read from SPUtil storage.
                map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
                HttpUtil.getInstance().getAndReceive(Constants.Url.send + "?" +unencryptedData_s, hcb,SEND_TAG, map);

                break;
            }

            case R.id.tv_xieyi:
                Intent intent = new Intent(this, ProtocolActivity.class);
                startActivity(intent);
                break;

            case R.id.bt_register_next:
                // The checks run in a fixed order: phone, code, password, confirmation, equality,
                // then length. The first one that fails shows its toast and nothing is sent.
                if (!TextUtils.isEmpty(et_login_username.getText().toString().trim())) {//手机号
                    if (!TextUtils.isEmpty(et_login_password.getText().toString().trim())) {//验证码
                        if (!TextUtils.isEmpty(et_register_pwd.getText().toString().trim())) {//新密码
                            if (!TextUtils.isEmpty(et_register_pwd_again.getText().toString().trim())) {//确认密码
                                if (et_register_pwd.getText().toString().equals(et_register_pwd_again.getText().toString())) {
                                    // The allowed length is 6 to 12 inclusive and is measured on
                                    // the untrimmed password. For example, 5 characters is
                                    // rejected, while 6 and 12 are accepted.
                                    if (et_register_pwd.getText().toString().length() < 6 || et_register_pwd.getText().toString().length() > 12) {
                                        ToastUtil.toast(getApplicationContext(), "请输入6-12位的密码");
                                        return;
                                    } else {
                                        String username = et_login_username.getText().toString().trim();
                                        // The signed string lists the keys as password, username,
                                        // yzm, while content below lists them as username,
                                        // password, yzm. Both hold the same values, including the
                                        // MD5-hashed password.
                                        String unencryptedData_s = "password=" + MD5Util.encrypt(et_register_pwd.getText().toString()) + "&username=" + username + "&yzm=" + et_login_password.getText().toString().trim();
                                        String signature = MD5Util.encrypt(MD5Util.encrypt(unencryptedData_s) + "SIGN_SECRET_PLACEHOLDER");
                                        // 这是加密密码之后
                                        String password = MD5Util.encrypt(et_register_pwd.getText().toString());
                                        // The phone number is stored before the server answers, so
                                        // it is saved even if registration fails.
                                        SPUtil.put(this, "phonenumber", username);
                                        content = "username=" + username + "&password=" + password + "&yzm=" + et_login_password.getText().toString().trim();

                                        //获得header里面的token
                                        map = new HashMap<>();
                                        map.put("Sign", signature);
                                        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
                                        HttpUtil.getInstance().postContent(Constants.Url.REGISTER, content, hcb, REGISTER_TAG, map);

                                    }
                                } else {
                                    ToastUtil.toast(this, "两次密码输入不一致");
                                }
                            } else {
                                ToastUtil.toast(this, "请输入确认密码");
                            }
                        } else {
                            ToastUtil.toast(this, "请输入6-12位的新密码");
                        }


                    } else {
                        ToastUtil.toast(this, "请输入验证码");
                    }
                } else {
                    ToastUtil.toast(this, "请输入账号");
                }

                break;
        }
    }

    /**
     * Handles both requests. On SEND_TAG a null body is ignored. On REGISTER_TAG the body is
     * parsed directly.
     */
    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String body, int tag) {
            if (tag == SEND_TAG) {
                if (body != null) {
                    AuthCodeResponse authCodeResponse = new Gson().fromJson(body, AuthCodeResponse.class);
                    // A non-empty message takes priority over the result. The message is shown,
                    // "login" is set to true, the stored "password" is cleared, and the screen is
                    // replaced by LoginActivity.
                    if (!TextUtils.isEmpty(authCodeResponse.getMessage())) {
                        ToastUtil.toast(getApplicationContext(), authCodeResponse.getMessage());
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        SPUtil.put(RegisterActivity.this, "login", true);
                        SPUtil.put(RegisterActivity.this, "password", "");
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // A result of "true" starts the countdown created on the click. Any other
                    // result shows the server's reason instead.
                    if (authCodeResponse.getResult().equals("true")) {
                        mCountDownTimerUtils.start();
                    } else {
                        ToastUtil.toast(RegisterActivity.this, authCodeResponse.getReason());
                    }
                }
            }
            else if (tag == REGISTER_TAG) {
                RegisterResponse registerResponse = new Gson().fromJson(body, RegisterResponse.class);
                if (registerResponse.getResult().equals("true")) {
                    // Overwrites the stored token and token_type that the requests were sent with,
                    // so later screens authorise with the new credentials.
                    SPUtil.put(RegisterActivity.this, "token", registerResponse.getAccess_token());
                    SPUtil.put(RegisterActivity.this, "token_type", registerResponse.getToken_type());
                    Intent intent = new Intent(RegisterActivity.this, IdentityAuthenticationActivity.class);
                    ToastUtil.toast(RegisterActivity.this, "注册成功!");
                    startActivity(intent);
                    finish();

                } else ToastUtil.toast(RegisterActivity.this, registerResponse.getReason());
            }
        }

        @Override
        public void onFailed(String error, int tag) {

        }

        @Override
        public void onWrong(String error, int tag) {

        }
    };



}
