/*
 * Shows the signed-in user's profile, balances and daily start/end times, and lets the user change
 * either time. onCreate binds views in init, which requests the profile, and onResume requests it
 * again, so every return to this screen refreshes it. Every request goes through HttpUtil with a
 * freshly built header map and the shared callback hcb, which branches on the flag sent with the
 * request: MINE for the profile GET and MINE_TAG for the time-update POST. A non-empty server
 * message on the profile response sends the user back to LoginActivity. A picked time is written
 * to its label first, and then both labels are posted to the server.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.MineResponse;
import com.belvotor.shanpei.ui.MyPicker.TimePickerDialog;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.PublicWay;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class MineActivity extends Activity implements View.OnClickListener {

    private Button bt_mine_exit;
    /**
     * Headers for the latest request. A new HashMap is assigned before each call rather than
     * clearing the old one, so this class never mutates a map already handed to HttpUtil.
     */
    private HashMap<String, String> map;

    /**
     * Flag for time-update responses. It must differ from MINE because hcb chooses its branch only
     * by comparing the flag.
     */
    private static final int MINE_TAG = 1;
    private TextView tv_able;
    private TextView tv_unable;
    private TextView tv_mine_phonenumber;
    private TextView tv_mine_start_time;
    private TextView tv_mine_end_time;
    private TextView tv_mine_site;
    private RelativeLayout ll_mine_about_us;
    private RelativeLayout ll_wallet;
    private Dialog timeDialog;

    private LinearLayout ll_ketixian;
    private LinearLayout ll_dongjie;
    private TextView tv_mine_name;
    private CloudPushService cloudPushService;

    /**
     * Stays -1 until a time label is tapped. It is 0 for the start label and 1 for the end label.
     * The single cached dialog serves both labels and reads this value at the moment a time is
     * picked.
     */
    private int timeType = -1;
    private RelativeLayout ll_send_start_time;
    private RelativeLayout ll_send_end_time;
    /**
     * Flag for profile-fetch responses, checked first in hcb.
     */
    private int MINE = 2;
    /**
     * Receives the outcome of unbindAccount on exit and only prints it. No state changes on
     * failure.
     */
    private CommonCallback callback = new CommonCallback() {
        @Override
        public void onSuccess(String s) {
            System.out.println("success" + s);
        }

        @Override
        public void onFailed(String s, String s1) {
            System.out.println("failed" + s + "--" + s1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        PublicWay.activityList.add(this);
        init();
    }

    /**
     * 初始化界面
     */
    private void init() {
        findViewById(R.id.toDraw_back).setOnClickListener(this);
        // Kept in a field so the exit button can unbind the push account later.
        cloudPushService = PushServiceFactory.getCloudPushService();
        tv_mine_name = (TextView) findViewById(R.id.tv_mine_name);
        tv_able = (TextView) findViewById(R.id.tv_able);
        tv_unable = (TextView) findViewById(R.id.tv_unable);
        tv_mine_phonenumber = (TextView) findViewById(R.id.tv_mine_phonenumber);
        ll_ketixian = (LinearLayout) findViewById(R.id.ll_ketixian);
        ll_dongjie = (LinearLayout) findViewById(R.id.ll_dongjie);
        tv_mine_start_time = (TextView) findViewById(R.id.tv_mine_start_time);
        tv_mine_end_time = (TextView) findViewById(R.id.tv_mine_end_time);
        tv_mine_site = (TextView) findViewById(R.id.tv_mine_site);
        ll_mine_about_us = (RelativeLayout) findViewById(R.id.ll_mine_about_us);
        ll_wallet = (RelativeLayout) findViewById(R.id.ll_wallet);
        ll_wallet.setOnClickListener(this);
        bt_mine_exit = (Button) findViewById(R.id.bt_mine_exit);
        findViewById(R.id.change_pwd).setOnClickListener(this);
        bt_mine_exit.setOnClickListener(this);
        ll_mine_about_us.setOnClickListener(this);
        tv_mine_start_time.setOnClickListener(this);
        ll_ketixian.setOnClickListener(this);
        tv_mine_end_time.setOnClickListener(this);
        ll_dongjie.setOnClickListener(this);
        // Runs after every view is bound, because the response handler writes straight into these
        // TextViews.
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this follows the call made in init, so two identical profile requests
        // are sent. hcb handles each response the same way.
        initData();
    }

    /**
     * 请求数据初始化界面
     */
    private void initData() {
        String phonenumber = SPUtil.getString(this, "phonenumber");
        // The signature hashes the exact query string appended to the URL. For phone 13800000000,
        // "username=13800000000" is passed through MD5Util.encrypt, the fixed suffix is appended
        // to that result, and the combined string is encrypted again.
        String sign = MD5Util.encrypt(MD5Util.encrypt("username=" + phonenumber) + "SIGN_KEY_PLACEHOLDER");
        LogUtil.i(sign);
        map = new HashMap<String, String>();
        map.put("Sign", sign);
        // The value is the stored token_type and token joined by one space.
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.My_wallet + "?username=" + phonenumber, hcb, MINE, map);
    }

    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String json, int flag) {
            if (flag == MINE) {
                LogUtil.i(json);
                Gson gson = new Gson();
                MineResponse mineResponse = gson.fromJson(json, MineResponse.class);

                // A non-empty message is treated as the end of the session. The user sees the
                // message, "login" is stored as true and the saved password is cleared, then
                // LoginActivity opens and this screen finishes. The return skips the profile
                // fields.
                if (!TextUtils.isEmpty(mineResponse.getMessage())) {
                    ToastUtil.toast(getApplicationContext(), mineResponse.getMessage());
                    Intent l = new Intent(MineActivity.this, LoginActivity.class);
                    SPUtil.put(MineActivity.this, "login", true);
                    SPUtil.put(MineActivity.this, "password", "");
                    startActivity(l);
                    finish();
                    return;
                }

                if (mineResponse.getResult().equals("true")) {
                    tv_mine_name.setText(mineResponse.getName());
                    if (mineResponse.getWithdrawable() != null) {
                        // Amounts arrive as integer hundredths. For example, "12345" becomes
                        // 123.45 and "100" becomes 1.0, since a double prints with at least one
                        // decimal. When a field is null, its label keeps its previous text.
                        int withdrawable = Integer.parseInt(mineResponse.getWithdrawable());
                        double able = withdrawable / 100.0;
                        tv_able.setText(able + "");
                    }
                    if (mineResponse.getFreeze() != null) {
                        int freez = Integer.parseInt(mineResponse.getFreeze());
                        double unable = freez / 100.0;
                        tv_unable.setText(unable + "");
                    }
                    tv_mine_site.setText(mineResponse.getSite());
                    String phonenum = mineResponse.getPhonenum();
                    // 用正则隐藏手机号中间四位
                    phonenum = phonenum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    tv_mine_phonenumber.setText(phonenum);
                    tv_mine_start_time.setText(mineResponse.getBegintime());
                    tv_mine_end_time.setText(mineResponse.getEndtime());
                } else {
                    ToastUtil.toast(getApplicationContext(), mineResponse.getReason());
                }
            } else if (flag == MINE_TAG) {
                LogUtil.i(json);
                Gson gson = new Gson();
                MineResponse mineResponse = gson.fromJson(json, MineResponse.class);
                if (!mineResponse.getResult().equals("true")) {
                    ToastUtil.toast(getApplicationContext(), mineResponse.getReason());
                }
            }
        }

        @Override
        public void onFailed(String errorInfo, int errorCode) {
        }

        @Override
        public void onWrong(String msg, int flag) {
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The wallet row, the withdrawable block and the
        // frozen block all open MyWalletActivity.
        switch (v.getId()) {
            case R.id.change_pwd:
                startActivity(new Intent(this,ChangePwdActivity.class));
                break;
            case R.id.toDraw_back:
                finish();
                break;
            case R.id.bt_mine_exit:
                //进入登录界面

                Intent l = new Intent(MineActivity.this, LoginActivity.class);
                // Logging out stores "login" as true but, unlike the expired-session path in hcb,
                // leaves the saved password in place.
                SPUtil.put(this, "login", true);
                startActivity(l);
                //从阿里云移出账号

                cloudPushService.unbindAccount(callback);
                finish();
                break;
            case R.id.ll_mine_about_us:
                //进入关于我们界面
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.ll_wallet:
                //跳入我的钱包
                startActivity(new Intent(this, MyWalletActivity.class));
                break;
            case R.id.ll_ketixian:
                //跳入我的钱包
                startActivity(new Intent(this, MyWalletActivity.class));
                break;
            case R.id.ll_dongjie:
                //跳入我的钱包
                startActivity(new Intent(this, MyWalletActivity.class));
                break;
            case R.id.tv_mine_start_time:
                // timeType must be set before showTimePick, because the cached listener reads it
                // only when a time is selected.
                timeType = 0;
                showTimePick();
                break;
            case R.id.tv_mine_end_time:
                timeType = 1;
                showTimePick();
                break;
        }
    }

    private void showTimePick() {
        // The dialog is built on first use and reused for both labels. Its listener decides which
        // label to update from timeType.
        if (timeDialog == null) {
            timeDialog = new TimePickerDialog.Builder(MineActivity.this)
                    .setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
                        @Override
                        public void onTimeSelected(String[] times) {
                            if (timeType == 0) {
                                // The label is formatted as times[0] + ":" + times[1]. For
                                // example, {"08","30"} gives "08:30".
                                tv_mine_start_time.setText(times[0] + ":" + times[1]);
                                //服务器端修改
                                String username = SPUtil.getString(MineActivity.this, "phonenumber");
                                // Both labels are read after the update, so the request carries
                                // the new value plus whatever the other label shows, which is
                                // empty if the profile has not loaded yet.
                                String timeStart = tv_mine_start_time.getText().toString().trim();
                                String timeEnd = tv_mine_end_time.getText().toString().trim();

                                // The signed string lists keys as begintime, endtime, phone, while
                                // the body starts with phone. Changing either order changes the
                                // signature.
                                String sign = MD5Util.encrypt(MD5Util.encrypt("begintime=" + timeStart + "&endtime=" + timeEnd + "&phone=" + username) + "SIGN_KEY_PLACEHOLDER");
                                String s = "phone=" + username + "&begintime=" + timeStart + "&endtime=" + timeEnd;
                                map = new HashMap<String, String>();
                                map.put("Sign", sign);
                                map.put("Authorization", SPUtil.getString(MineActivity.this, "token_type") + " " + SPUtil.getString(MineActivity.this, "token"));
                                HttpUtil.getInstance().postContent(Constants.Url.mineupdate, s, hcb, MINE_TAG, map);
                            }
                            // Mirrors the start-time branch. Only the label written first differs,
                            // and the same full start/end pair is posted.
                            if (timeType == 1) {
                                tv_mine_end_time.setText(times[0] + ":" + times[1]);

                                //服务器端修改
                                String username = SPUtil.getString(MineActivity.this, "phonenumber");
                                String timeStart = tv_mine_start_time.getText().toString().trim();
                                String timeEnd = tv_mine_end_time.getText().toString().trim();

                                String sign = MD5Util.encrypt(MD5Util.encrypt("begintime=" + timeStart + "&endtime=" + timeEnd + "&phone=" + username) + "SIGN_KEY_PLACEHOLDER");
                                String s = "phone=" + username + "&begintime=" + timeStart + "&endtime=" + timeEnd;
                                map = new HashMap<String, String>();
                                map.put("Sign", sign);
                                map.put("Authorization", SPUtil.getString(MineActivity.this, "token_type") + " " + SPUtil.getString(MineActivity.this, "token"));
                                HttpUtil.getInstance().postContent(Constants.Url.mineupdate, s, hcb, MINE_TAG, map);
                            }
                        }
                    }).create();
        }
        timeDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press (repeat count 0) calls finish, so held-key repeats skip it. The
        // event is still passed to super in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
