/*
 * Lets a user reset a forgotten password using a phone number and a verification code fetched from
 * the server. init wires both buttons to onClick, and initData finds the text fields and adds
 * watchers that enable or disable those buttons as the user types. onClick builds an MD5-signed
 * request for either sending the code or resetting the password. The shared callback hcb sorts the
 * replies by tag. The countdown timer and header map are fields because the request built in
 * onClick and the reply handled in hcb both use them.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * 忘记密码
 */
public class ForgetPwdActivity  extends Activity implements View.OnClickListener{

    /**
     * Holds the phone number; its length decides whether the code button is usable.
     */
    private EditText et_login_username;
    /**
     * Despite its name, this field holds the verification code: onClick reads it as the yzm value.
     */
    private EditText et_login_password;
    /**
     * Repeat of the new password, compared against et_register_pwd before a reset is sent.
     */
    private EditText et_register_pwd_again;
    private EditText et_register_pwd;
    private String yzm = null;
    private String content = null;
    private Button auth_code;
    private Button bt_register_next;
    /**
     * Recreated on every code-button click but started only when the server confirms the code was
     * sent.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    /**
     * Passed with each request and handed back as `which`, so hcb can tell a send-code reply from
     * a reset reply.
     */
    private static final int SEND_TAG = 1;
    private static final int REGISTER_TAG = 2;
    private HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // init must run first because initData calls auth_code.setClickable, and auth_code is
        // assigned in init.
        init();
        initData();
        findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        et_login_username = (EditText) findViewById(R.id.et_login_username);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        et_register_pwd_again = (EditText) findViewById(R.id.et_register_pwd_again);
        et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
        // The code button starts disabled and stays so until the phone field reaches 11
        // characters.
        auth_code.setClickable(false);
        et_login_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String phone = et_login_username.getText().toString();
                LogUtil.i(phone);
                // Only exactly 11 characters enable the button: 10 or 12 characters both swap back
                // to the grey background and disable it.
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
            public void afterTextChanged(Editable editable) {

            }
        });
        et_register_pwd_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // At 6 or more characters the button is enabled only if phone and code are both
                // non-empty; otherwise its state is left unchanged, and the full checks in onClick
                // still apply.
                if (charSequence.toString().length() >= 6) {
                    if (!TextUtils.isEmpty(et_login_username.getText().toString()) && !TextUtils.isEmpty(et_login_password.getText().toString())) {
                        bt_register_next.setBackground(getResources().getDrawable(R.drawable.btn));
                        bt_register_next.setClickable(true);
                    }
                }
                else{
                    bt_register_next.setBackground(getResources().getDrawable(R.drawable.register_background));
                    bt_register_next.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void init() {
        auth_code = (Button) findViewById(R.id.auth_code);
        bt_register_next = (Button) findViewById(R.id.bt_register_next);


        auth_code.setOnClickListener(ForgetPwdActivity.this);
        bt_register_next.setOnClickListener(ForgetPwdActivity.this);
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.auth_code:
                // Built over 60000 ms with 1000 ms ticks on the code button; it is not started
                // here.
                mCountDownTimerUtils = new CountDownTimerUtils(auth_code, 60000, 1000);

                //获取验证码
                String phone = et_login_username.getText().toString().trim();
                // The signature is MD5 of (MD5 of "phone=<phone>" followed by the constant
                // suffix); for phone 13800000000 the inner string is "phone=13800000000".
                String sign = MD5Util.encrypt(MD5Util.encrypt("phone=" + phone) + "YOUR_SIGN_SECRET");
                map = new HashMap<>();
                map.put("Sign", sign);
                // Header is token_type, a space, then token, both read from preferences; a
                // successful reset below overwrites them.
                map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
                // The phone goes into the query string as well as into the signed string, so both
                // must use the same trimmed value.
                HttpUtil.getInstance().getAndReceive(Constants.Url.REDET_YZM+"?phone="+phone, hcb,
                        SEND_TAG, map);
                break;
            case R.id.bt_register_next:
                // Checks run in order (phone, code, new password present, both passwords equal,
                // length 6–12); the first failure shows its toast and nothing is sent.
                if (!TextUtils.isEmpty(et_login_username.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(et_login_password.getText().toString())) {
                        if (!TextUtils.isEmpty(et_register_pwd.getText().toString())) {
                            if (et_register_pwd.getText().toString().equals(et_register_pwd_again.getText().toString())) {
                                // Length is counted in characters and both ends are inclusive: 6
                                // and 12 pass, 5 and 13 fail.
                                if(et_register_pwd.getText().toString().length()>=6 && et_register_pwd.getText().toString().length()<=12) {
                                    //重置密码
                                    String phone2 = et_login_username.getText().toString().trim();
                                    String password = et_register_pwd.getText().toString();
                                    String vertification = et_login_password.getText().toString().trim();
                                    // The signed string lists password, phone and yzm in
                                    // alphabetical key order, with the password already
                                    // MD5-hashed; that string is hashed, the suffix appended, and
                                    // the result hashed again.
                                    String sign2 = MD5Util.encrypt(MD5Util.encrypt("password=" + MD5Util.encrypt(password) + "&phone="
                                            + phone2 + "&yzm=" + vertification) + "YOUR_SIGN_SECRET");
                                    // The request body carries this MD5 hash, not the typed
                                    // password.
                                    String md5Password = MD5Util.encrypt(password);

                                    content = "password="+md5Password+"&phone="+phone2+"&yzm=" + et_login_password.getText().toString();

                                    map = new HashMap<>();
                                    map.put("Sign", sign2);
                                    map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
                                    HttpUtil.getInstance().postContent(Constants.Url.reset, content, hcb,
                                            REGISTER_TAG, map);
                                }
                                else{
                                    ToastUtil.toast(getApplicationContext(), "请输入6-12位的密码");
                                }
                            }
                            else {
                                ToastUtil.toast(this, "两次密码请输入一致");
                            }
                        }
                        else {
                            ToastUtil.toast(this, "请输入6-12位的新密码");
                        }
                    }
                    else {
                        ToastUtil.toast(this, "请输入验证码");
                    }
                }
                else {
                    ToastUtil.toast(this, "请输入账号");
                }
                break;
        }
    }

    //请求网络回调
    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String content, int which) {
            LogUtil.i(content);
            // SEND_TAG replies come from the code button and REGISTER_TAG replies from the reset
            // button.
            if (which == SEND_TAG){//发送验证码
                AuthCodeResponse authCodeResponse = new Gson().fromJson(content, AuthCodeResponse.class);
                // A non-empty message always wins over the result: it is shown, "login" is set
                // true, the stored password is cleared, LoginActivity opens, and this screen
                // closes; return skips the result check.
                if (!TextUtils.isEmpty(authCodeResponse.getMessage())) {
                    ToastUtil.toast(getApplicationContext(), authCodeResponse.getMessage());
                    Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                    SPUtil.put(ForgetPwdActivity.this, "login", true);
                    SPUtil.put(ForgetPwdActivity.this, "password", "");
                    startActivity(intent);
                    finish();
                    return;
                }
                // result is compared as the string "true"; only then does the countdown start, and
                // otherwise the server's reason is shown.
                if (authCodeResponse.getResult().equals("true")) {
                    mCountDownTimerUtils.start();
                }
                else {
                    ToastUtil.toast(ForgetPwdActivity.this, authCodeResponse.getReason());
                }
            }
            else if (which == REGISTER_TAG){//重置密码
                RegisterResponse registerResponse = new Gson().fromJson(content, RegisterResponse.class);
                // On success the returned access token and type are saved, so later requests build
                // their Authorization header from them.
                if(registerResponse.getResult().equals("true")){
                    SPUtil.put(ForgetPwdActivity.this, "token", registerResponse.getAccess_token());
                    SPUtil.put(ForgetPwdActivity.this, "token_type", registerResponse.getToken_type());
                    ToastUtil.toast(ForgetPwdActivity.this,"修改成功!");
                    finish();
                }
                else {
                    ToastUtil.toast(ForgetPwdActivity.this, registerResponse.getReason());
                }
            }
        }

        // Network failures and wrong replies produce no feedback on this screen.
        @Override
        public void onFailed(String content, int which) {}

        @Override
        public void onWrong(String content, int which) {}
    };
}
