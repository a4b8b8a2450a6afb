/*
 * Change-password screen: onClick validates the three typed passwords, then sends them MD5-hashed
 * in a signed GET request through HttpUtil. decidePwd only shows the first validation message, so
 * onClick repeats the same checks silently to stop the request. The shared callback hcb handles
 * the reply, matched by CHANGEPWD_TAG. A server message or a "true" result both clear the stored
 * password, store "login" as true and open LoginActivity.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.PwdUpdResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.PublicWay;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class ChangePwdActivity extends Activity implements View.OnClickListener {

    private TextView tv_old_pwd;
    private TextView tv_new_pwd;
    private TextView tv_confrim_pwd;
    private String oldPwd;
    private String newPwd;
    private String confrimPwd;
    private HashMap<String, String> map;
    /**
     * Tag passed with the request and checked in onSuccess, so hcb ignores replies from other
     * requests.
     */
    private int CHANGEPWD_TAG = 1;
    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {

        @Override
        public void onWrong(String message, int tag) {
        }

        @Override
        public void onSuccess(String body, int tag) {
            LogUtil.i(body);
            if (CHANGEPWD_TAG == tag) {
                Gson gson = new Gson();
                PwdUpdResponse pwdUpdResponse = gson.fromJson(body, PwdUpdResponse.class);
                // 如果获取到错误信息，跳转到登陆界面
                if (!TextUtils.isEmpty(pwdUpdResponse.getMessage())) {
                    ToastUtil.toast(getApplicationContext(), pwdUpdResponse.getMessage());
                    Intent intent = new Intent(ChangePwdActivity.this, LoginActivity.class);
                    SPUtil.put(ChangePwdActivity.this, "login", true);
                    SPUtil.put(ChangePwdActivity.this, "password", "");
                    startActivity(intent);
                    finish();
                    return;
                }
                // 拿到密码修改结果
                if ("true".equals(pwdUpdResponse.getResult())) {
                    ToastUtil.toast(ChangePwdActivity.this, "密码修改成功!");
                    SPUtil.put(ChangePwdActivity.this, "password", "");
                    SPUtil.put(ChangePwdActivity.this, "login", true);
                    // 跳转到登陆界面
                    Intent intent = new Intent(ChangePwdActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }

        @Override
        public void onFailed(String message, int tag) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // The screen is added to the shared PublicWay.activityList.
        PublicWay.activityList.add(this);
        init();
    }

    private void init() {
        tv_old_pwd = findViewById(R.id.tv_old_pwd);
        tv_new_pwd = findViewById(R.id.tv_new_pwd);
        tv_confrim_pwd = findViewById(R.id.tv_confrim_pwd);
        findViewById(R.id.bt_mine_exit).setOnClickListener(this);
        findViewById(R.id.toDraw_back).setOnClickListener(this);
        initData();
    }

    /**
     * 对输入的密码进行判断 （null 不一致）。
     */
    private void decidePwd() {
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.toast(this, "请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.toast(this, "请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(confrimPwd)) {
            ToastUtil.toast(this, "请输入确认密码");
            return;
        }
        String localPassWord = SPUtil.getString(this, "password");
        // The typed old password is compared in plain text with the value stored under "password".
        if (!localPassWord.equals(oldPwd)) {
            ToastUtil.toast(this, "原密码输入错误");
            return;
        }
        if (!confrimPwd.equals(newPwd)) {
            ToastUtil.toast(this, "新密码和确认密码不一致");
            return;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_mine_exit:
                // 修改登录密码
                oldPwd = tv_old_pwd.getText().toString();
                newPwd = tv_new_pwd.getText().toString();

                // Lengths 6 to 12 inclusive pass, so "12345" is rejected and a twelve-character
                // password is accepted; the old password's length is not checked.
                if (newPwd.length() < 6 || newPwd.length() > 12) {
                    ToastUtil.toast(getApplicationContext(), "请输入6-12位的密码");
                    return;
                }
                confrimPwd = tv_confrim_pwd.getText().toString();
                if (confrimPwd.length() < 6 || confrimPwd.length() > 12) {
                    ToastUtil.toast(getApplicationContext(), "请输入6-12位的密码");
                    return;
                }
                // decidePwd returns nothing and only toasts, so the checks below repeat its
                // conditions to actually stop before the request.
                decidePwd();


                if (TextUtils.isEmpty(oldPwd)) {
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    return;
                }
                if (TextUtils.isEmpty(confrimPwd)) {
                    return;
                }
                if (!newPwd.equals(confrimPwd)) {
                    return;
                }
                if (!oldPwd.equals(SPUtil.getString(this, "password"))) {
                    return;
                }
                // 网络请求，修改密码
                String oldPwdMd5 = MD5Util.encrypt(oldPwd);

                String newPwdMd5 = MD5Util.encrypt(newPwd);
                // The sign string lists newpwd, oldpwd and username in that order, using the
                // hashed passwords and the stored phone number.
                String sign = "newpwd=" + newPwdMd5 + "&oldpwd=" + oldPwdMd5 + "&username=" + SPUtil.getString(this, "phonenumber");
                // The final Sign value is MD5 of (MD5 of the sign string followed by the key).
                String encodedSign = MD5Util.encrypt(MD5Util.encrypt(sign) + "YOUR_SIGN_KEY");
                LogUtil.i(encodedSign + "");
                map = new HashMap<>();
                map.put("Sign", encodedSign);
                // Authorization is the stored token type, a space and the token, for example
                // "Bearer abc".
                map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));

                // The query carries the same three values that went into the sign string, and the
                // headers map goes along with it.
                HttpUtil.getInstance().getAndReceive(Constants.Url.CHANGE_PWD + "?username=" + SPUtil.getString(this, "phonenumber") + "&oldpwd=" + oldPwdMd5 + "&newpwd=" + newPwdMd5, hcb, CHANGEPWD_TAG,
                        map);

                break;
            case R.id.toDraw_back:
                // After finish the case falls through into default, which only breaks.
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 返回键的实现
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event closes the screen, and the event is still passed to the
        // superclass afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
    }
}
