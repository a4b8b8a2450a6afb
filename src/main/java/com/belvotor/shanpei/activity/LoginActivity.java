/*
 * Signs a user in and routes them to a screen chosen by the account status the server returns. On
 * create, it reads the saved phone and password from preferences. Unless the "login" flag is set,
 * it fills the fields and posts a signed login request at once; otherwise the login button builds
 * the same request from the typed text. Both paths post with LOGIN_TAG to the shared callback hcb,
 * which stores the token and credentials and then branches on the status code. For any status
 * other than 2, 3, 4 or 5, it binds the push account and requests wallet data with
 * HTTP_GET_WALLET_TAG; that reply also comes back through hcb, is stored on the application, and
 * MainActivity opens.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.MyApplication;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.LoginResponse;
import com.belvotor.shanpei.bean.MineResponse;
import com.belvotor.shanpei.ui.MyProgrssDialog;
import com.belvotor.shanpei.ui.ShopCartDialog;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.PublicWay;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends Activity {

    private EditText et_login_username;
    private EditText et_login_password;
    /**
     * Form-encoded body of the latest login request, rebuilt on every attempt.
     */
    private String content;
    /**
     * Sent with the login request so hcb can tell its reply apart from the wallet reply, which
     * carries 13.
     */
    private int LOGIN_TAG = 1;
    private String md5Pwd;
    /**
     * Last parsed login reply; hcb reads its status and token from here.
     */
    private LoginResponse res;
    private String account;
    private String password;
    /**
     * Phone and password read from preferences in init(), used for prefilling and auto-login.
     */
    private String spPhone;
    private String spPassword;
    private MyProgrssDialog myProgrssDialog;
    /**
     * Copy of the "login" preference: when true, saved credentials only prefill the fields and
     * nothing is sent automatically.
     */
    private boolean login;
    private CloudPushService cloudPushService;
    /**
     * Headers for the login request; it holds only the Sign entry, and each attempt replaces it
     * with a new map.
     */
    private Map<String, String> map;
    private static final int HTTP_GET_WALLET_TAG = 13;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must be read before init(), which uses it to choose between prefilling and auto-login.
        login = SPUtil.getBoolean(this, "login");

        // Reset on every creation; only the final status branch in hcb sets it back to true.
        SPUtil.put(LoginActivity.this,"login_success", false);
        init();
    }

    /**
     * Creates the progress dialog on first use and reuses it for later attempts.
     */
    private void showLoading() {
        if (myProgrssDialog == null) {
            myProgrssDialog = new MyProgrssDialog(this);
        }
        myProgrssDialog.showDialog();
    }

    /**
     * Does nothing if no request has ever shown the dialog.
     */
    private void dismissLoading() {
        if (myProgrssDialog != null) {
            myProgrssDialog.dismiss();
        }
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // Closes the progress dialog if a request was still pending when the screen went away.
        if (myProgrssDialog != null) {
            myProgrssDialog.dismiss();
        }
    }

    private void init() {
        cloudPushService = PushServiceFactory.getCloudPushService();
        findViewById(R.id.bt_login_login).setOnClickListener(ocl);
        findViewById(R.id.tv_register).setOnClickListener(ocl);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(ocl);
        et_login_username = (EditText) findViewById(R.id.et_login_username);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // Shows the version name with a "V" prefix, so version name 1.2 becomes "V1.2".
        tv_version.setText("V" + MyApplication.getVersionName(LoginActivity.this));

        spPhone = SPUtil.getString(this, "phonenumber");
        spPassword = SPUtil.getString(this, "password");
        // With the flag set, the fields are only prefilled, and a null saved password leaves the
        // password field empty.
        if (login) {
            if (spPhone != null) {
                et_login_username.setText(spPhone);
            }
            if (spPassword != null) {
                et_login_password.setText(spPassword);
            } else {
                et_login_password.setText("");
            }
        } else {
            // Without the flag, auto-login runs only when both a phone and a password were saved.
            if (spPhone != null && spPassword != null) {
                et_login_username.setText(spPhone);
                et_login_password.setText(spPassword);

                //自动登录
                autoLogin(spPhone, spPassword);
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Finishes every non-null activity held in PublicWay.activityList, so coming back to this
        // screen closes the screens opened before it; the list itself is left as it is.
        for (int i = 0; i < PublicWay.activityList.size(); i++) {
            if (null != PublicWay.activityList.get(i)) {
                PublicWay.activityList.get(i).finish();
            }
        }
    }

    /**
     * Builds the same request as the login button, but from saved values: the password is
     * MD5-hashed, and the Sign header is the MD5 of the MD5 of "grant_type, password, username"
     * (keys in alphabetical order) with a constant appended.
     */
    private void autoLogin(String phone, String password) {
        md5Pwd = MD5Util.encrypt(password);
        String sign = MD5Util.encrypt(
            MD5Util.encrypt("grant_type=password&password=" + md5Pwd + "&username=" + phone) + "SIGN_KEY_PLACEHOLDER");
        // The body lists the fields in a different order from the signed string, so the two are
        // built separately and must keep the same values.
        content = "username=" + phone + "&password=" + md5Pwd + "&grant_type=password";
        map = new HashMap<>();
        map.put("Sign",sign);

        // The timeout is set on the shared HttpUtil instance before each post.
        HttpUtil.getInstance().setHttpTimeOut();
        HttpUtil.getInstance().postContent(Constants.Url.LOGINURL, content, hcb, LOGIN_TAG, map);
        LogUtil.i(Constants.Url.LOGINURL);
        showLoading();
    }

    /**
     * 单击事件的处理
     */
    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_login_login:

                    account = et_login_username.getText().toString();
                    password = et_login_password.getText().toString();

                    // Typing "changeurl" in any letter case as the account opens ChangeActivity
                    // instead of logging in, and the password is ignored.
                    if ("changeurl".equals(account.toLowerCase())) {
                        LogUtil.i("输入了changeurl");
                        Intent changeFrom = new Intent(LoginActivity.this, ChangeActivity.class);
                        startActivity(changeFrom);
                    } else {
                        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                            ToastUtil.toast(LoginActivity.this, "请输入账号或者密码");
                        } else {

                            // Hashes the field text read again from the view; it matches the
                            // password read a few lines above.
                            md5Pwd = MD5Util.encrypt(et_login_password.getText().toString());
                            String sign = MD5Util.encrypt(MD5Util.encrypt(
                                "grant_type=password&password=" + md5Pwd + "&username=" + account) + "SIGN_KEY_PLACEHOLDER");
                            content = "username=" + account + "&password=" + md5Pwd + "&grant_type=password";
                            map = new HashMap<>();
                            map.put("Sign",sign);

                            HttpUtil.getInstance().setHttpTimeOut();
                            HttpUtil.getInstance().postContent(Constants.Url.LOGINURL, content, hcb, LOGIN_TAG, map);
                            LogUtil.i(Constants.Url.LOGINURL);
                            showLoading();
                        }
                    }
                    break;
                case R.id.tv_register:
                    startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                    break;
                case R.id.tv_forget_pwd:
                    startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        // Dispatches on tag: a LOGIN_TAG reply is parsed as LoginResponse and a
        // HTTP_GET_WALLET_TAG reply as MineResponse.
        @Override public void onSuccess(final String body, int tag) {
            LogUtil.json(body);
            if (LOGIN_TAG == tag) {
                if (body != null) {
                    Gson gson = new Gson();
                    res = gson.fromJson(body, LoginResponse.class);
                    // Any result other than "true" shows the server's reason and closes the
                    // loading dialog.
                    if (res.getResult().equals("true")) {
                        String token = res.getAccess_token();

                        //保存用户的个人信息到本地
                        SPUtil.put(LoginActivity.this, "token", token);
                        // getWalletInfo later joins the token type and the token with a space to
                        // form the Authorization header.
                        SPUtil.put(LoginActivity.this, "token_type", res.getToken_type());
                        // Saved here so that init() can prefill or auto-login on the next start,
                        // and so getWalletInfo can sign with this phone number.
                        SPUtil.put(LoginActivity.this, "phonenumber", account);
                        SPUtil.put(LoginActivity.this, "password", password);
                        // Status 3: the dialog's cancel button is relabelled and opens
                        // IdentityAuthenticationActivity with status 3. The loading dialog closes,
                        // but this screen stays open.
                        if (res.getStatus().equals("3")) {
                            ShopCartDialog dialog = new ShopCartDialog(LoginActivity.this);
                            dialog.setTitle("资料审核中，请耐心等待");
                            TextView viewById = (TextView) dialog.findViewById(R.id.shopcart_dialog_cancel);
                            dialog.findViewById(R.id.tip).setVisibility(View.GONE);
                            viewById.setText("修改资料");
                            viewById.setVisibility(View.VISIBLE);
                            dialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {
                                @Override public void onConfirm() {
                                    dialog.dismiss();
                                }

                                @Override public void onCancel() {
                                    Intent intent = new Intent();
                                    intent.putExtra("status", 3);
                                    intent.setClass(LoginActivity.this, IdentityAuthenticationActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            dismissLoading();
                        } else if (res.getStatus().equals("4")) {
                            Intent intent = new Intent(LoginActivity.this, MainSubActivity.class);
                            startActivity(intent);
                            dismissLoading();
                        } else if (res.getStatus().equals("2")) {
                            Intent intent = new Intent(LoginActivity.this, MainSubActivity.class);
                            startActivity(intent);
                            dismissLoading();
                        } else if (res.getStatus().equals("5")) {
                            ShopCartDialog dialog = new ShopCartDialog(LoginActivity.this);
                            dialog.setTitle("此账号处于禁用状态，请联系站点");
                            View viewById = dialog.findViewById(R.id.shopcart_dialog_cancel);
                            viewById.setVisibility(View.GONE);
                            dialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {
                                @Override public void onConfirm() {
                                    dialog.dismiss();
                                }

                                @Override public void onCancel() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            dismissLoading();
                        } else {
                            ToastUtil.toast(getApplicationContext(), "登录成功");
                            SPUtil.put(LoginActivity.this,"login_success", true);
                            cloudPushService.bindAccount(SPUtil.getString(LoginActivity.this, "phonenumber"), callback);
                            SPUtil.put(LoginActivity.this, "status", res.getStatus());
                            SPUtil.put(LoginActivity.this, "isfirst", res.getIs_first());
                            LogUtil.i(res.getStatus());
                            getWalletInfo();

                        }
                    } else {
                        ToastUtil.toast(getApplicationContext(), res.getReason());
                        dismissLoading();
                    }
                }
            }else if (HTTP_GET_WALLET_TAG == tag) {
                Gson gson = new Gson();
                MineResponse mineResponse = gson.fromJson(body, MineResponse.class);
                ((MyApplication) getApplication()).setMineResponse(mineResponse);
                dismissLoading();
                Intent acttivity = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(acttivity);
                LoginActivity.this.finish();
            }
        }

        // Both failure paths only show a toast and close the loading dialog, which leaves the form
        // ready for another try.
        @Override public void onFailed(String body, int tag) {
            ToastUtil.toast(LoginActivity.this, "服务器连接失败");
            dismissLoading();
        }

        @Override public void onWrong(String body, int tag) {
            ToastUtil.toast(LoginActivity.this, "账号密码错误");
            dismissLoading();
        }
    };

    /**
     * Receives the result of the push account binding; a failure only notifies the user and does
     * not undo the login.
     */
    private CommonCallback callback = new CommonCallback() {
        @Override public void onSuccess(String response) {
            System.out.println("success" + response);
        }

        @Override public void onFailed(String errorCode, String errorMessage) {
            LogUtil.i(errorCode + "..." + errorMessage);
            ToastUtil.toast(LoginActivity.this, "账号绑定失败,尝试重新登录");
        }
    };

    /**
     * 获取钱包信息
     */
    private void getWalletInfo() {
        // Reads the phone number back from preferences, where hcb stored it just before.
        String username = SPUtil.getString(LoginActivity.this, "phonenumber");
        // The Sign covers only the username parameter and is hashed twice with the constant
        // appended, in the same way as the login signature.
        String sign = MD5Util.encrypt(MD5Util.encrypt("username=" + username) + "SIGN_KEY_PLACEHOLDER");
        Map<String, String> map = new HashMap<>();
        map.put("Sign", sign);
        map.put("Authorization", SPUtil.getString(LoginActivity.this, "token_type") + " " + SPUtil.getString(LoginActivity.this, "token"));
        // Goes through the same callback, hcb, which recognises the reply by HTTP_GET_WALLET_TAG.
        HttpUtil.getInstance().getAndReceive(Constants.Url.My_wallet + "?username=" + username, hcb, HTTP_GET_WALLET_TAG, map);
    }

    /**
     * 监听返回键
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press ends the whole process rather than just this screen; repeated key
        // events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            System.exit(0);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
