/*
 * Shows one parcel's detail page: init reads an identifier and state labels from the launching
 * Intent and hides rows whose extras are empty, then initData signs and sends one of two GET
 * requests depending on whether the state is "扫描待领件". The shared callback gets the JSON, picks the
 * response class by the request tag, and fills or hides each row, so visibility set in init can be
 * overridden once the reply arrives. mailState, read once in init, steers both the request choice
 * and which time, price and pay-type rows the callback shows. The activity is also the click
 * listener for its back button.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.OrderDetailResponse;
import com.belvotor.shanpei.bean.ScanOrderDetailResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 快件详情的页面
 */
public class ExpressDetailActivity extends Activity implements View.OnClickListener {
    /**
     * 获取物件详情的tag
     */
    private static final int DETAIL_TAG = 1;
    /**
     * Tag for the scan lookup; the callback compares the tag it gets against this and DETAIL_TAG
     * to choose which response class to parse.
     */
    private static final int SCAN_DETAIL_TAG = 2;
    /**
     * Value of the "resultString" extra, sent as billcode in the "扫描待领件" state and as billid in
     * every other state.
     */
    private String resultString;
    /**
     * Value of the "mailstate" extra; compared by exact text with "已签收" and "扫描待领件", and by the
     * substring "扫描" in the scan branch of the callback.
     */
    private String mailState;
    /**
     * Rebuilt on each initData call with the "Sign" and "Authorization" entries passed along with
     * the request.
     */
    private Map<String, String> map;
    /**
     * Abnormal reason from a detail reply with one trailing comma removed, as shown in
     * reason_detail.
     */
    private String abStr;
    /**
     * Labels from R.array.pay_types, indexed by the server's pay type minus one.
     */
    private String[] payTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_detail);
        // Loaded before init starts the request, so the labels are in place by the time the
        // callback looks them up.
        payTypes = getResources().getStringArray(R.array.pay_types);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        resultString = intent.getStringExtra("resultString");
        mailState = intent.getStringExtra("mailstate");
        LogUtil.i(mailState);
        // Both the "待领件" and "扫描待领件" states hide the draw-time row; in other states it stays as
        // the layout has it.
        if ("待领件".equals(mailState)) {
            findViewById(R.id.ll_draw_time).setVisibility(View.GONE);
        }
        if ("扫描待领件".equals(mailState)) {
            findViewById(R.id.ll_draw_time).setVisibility(View.GONE);
        }
        LogUtil.d("time_change" + intent.getStringExtra("timestate"));
        LogUtil.d("reason_change" + intent.getStringExtra("reasontype"));
        // A missing or empty "timestate" extra hides the time row; the callback can show it again
        // when the reply has a sign or abnormal time.
        if (TextUtils.isEmpty(intent.getStringExtra("timestate"))) {
            findViewById(R.id.time_change).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_time_state)).setText(intent.getStringExtra("timestate"));

        // A missing or empty "reasontype" extra hides the reason row; only the scan branch of the
        // callback can make it visible again.
        if (TextUtils.isEmpty(intent.getStringExtra("reasontype"))) {
            findViewById(R.id.reason_change).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.reason)).setText(intent.getStringExtra("reasontype"));

        findViewById(R.id.toDraw_back).setOnClickListener(this);
        // Called last so the Intent-based visibility is already set when the reply comes in and
        // can override it.
        initData();//初始化数据(主体功能部分)
    }

    /**
     * The two branches differ in the query parameter, endpoint and tag; each sign string is built
     * from the same query it sends, so the two must change together.
     */
    private void initData() {
        //扫描待领件的参数为billcode,其他的为billid
        if (mailState.equals("扫描待领件")) {
            String signString = "billcode=" + resultString + "&username=" + SPUtil.getString(this, "phonenumber");
            String signKey = "YOUR_SIGN_KEY";
            // encrypt is applied to the sign string, the key is appended to that result, and
            // encrypt is applied once more to give the "Sign" value.
            String sign = MD5Util.encrypt(MD5Util.encrypt(signString) + signKey);//获取签名
            map = new HashMap<>();
            map.put("Sign", sign);
            // The Authorization value is the stored token_type, one space, then the stored token,
            // e.g. "Bearer abc".
            map.put("Authorization", SPUtil.getString(ExpressDetailActivity.this, "token_type")
                    + " " + SPUtil.getString(ExpressDetailActivity.this, "token"));
            // The username in the URL is the same stored phonenumber used in the sign string
            // above, so the signed text matches the query.
            HttpUtil.getInstance().getAndReceive(Constants.Url.GetScanOrderDetail + "?billcode=" + resultString +
                    "&username=" + SPUtil.getString(ExpressDetailActivity.this, "phonenumber"), callback, SCAN_DETAIL_TAG, map);
        } else {
            String signString = "billid=" + resultString;
            String signKey = "YOUR_SIGN_KEY";
            String sign = MD5Util.encrypt(MD5Util.encrypt(signString) + signKey);//获取签名
            map = new HashMap<>();
            map.put("Sign", sign);
            map.put("Authorization", SPUtil.getString(ExpressDetailActivity.this, "token_type")
                    + " " + SPUtil.getString(ExpressDetailActivity.this, "token"));
            // DETAIL_TAG routes this reply to the OrderDetailResponse branch of the callback.
            HttpUtil.getInstance().getAndReceive(Constants.Url.DETAIL_URL + "?billid=" + resultString, callback, DETAIL_TAG, map);
        }
    }

    /**
     * Shared by both requests; onSuccess branches on the tag, and a tag other than the two
     * constants does nothing.
     */
    private HttpUtil.HttpCallback callback = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String resultJson, int tag) {
            if (tag == DETAIL_TAG) {//快件详情数据
                LogUtil.i(resultJson);
                Gson gson = new Gson();
                OrderDetailResponse response = gson.fromJson(resultJson, OrderDetailResponse.class);
                // A non-empty message means the user must log in again: it is toasted, "login" is
                // set true and the saved "password" cleared, the login screen starts, and this
                // page finishes without filling any row.
                if (!TextUtils.isEmpty(response.getMessage())) {//返回消息时重新登录
                    ToastUtil.toast(getApplicationContext(), response.getMessage());
                    Intent intent = new Intent(ExpressDetailActivity.this, LoginActivity.class);
                    SPUtil.put(ExpressDetailActivity.this, "login", true);
                    SPUtil.put(ExpressDetailActivity.this, "password", "");
                    startActivity(intent);
                    finish();
                    return;
                }
                // Only the exact string "true" fills the page; any other result, null included,
                // gives the "异常数据" toast.
                if ("true".equals(response.getResult())) {//状态为true
                    ((TextView) findViewById(R.id.tv_billcode)).setText(response.getBillcode());
                    // A missing or empty count is shown as "1件".
                    if (!TextUtils.isEmpty(response.getNum())) {
                        ((TextView) findViewById(R.id.tv_order_num)).setText(response.getNum() + "件");
                    } else {
                        ((TextView) findViewById(R.id.tv_order_num)).setText("1件");
                    }
                    // First pass on the payment row: any non-empty payment shows it, even "0"; the
                    // check below hides it again for "0" and "0.0".
                    if (TextUtils.isEmpty(response.getPayment())) {
                        findViewById(R.id.order_money).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.order_money).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_payment)).setText(response.getPayment() + "元");
                    }

                    if (TextUtils.isEmpty(response.getBoxTypeName())) {
                        findViewById(R.id.ll_box).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_box).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_box_type)).setText(response.getBoxTypeName());
                    }

                    // Payment counts as charged unless it is null, "", "0" or "0.0"; e.g. "12.5"
                    // shows "12.5元", and the pay type is then filled for signed parcels.
                    if (!"".equals(response.getPayment()) && response.getPayment() != null && !"0.0".equals(response.getPayment()) && !"0".equals(response.getPayment())) {
                        ((TextView) findViewById(R.id.tv_payment)).setText(response.getPayment() + "元");
                        if (mailState.equals("已签收")) {

                            // An empty pay type shows "未知"; otherwise a pay type of "2" shows
                            // payTypes[1], since the server counts from one.
                            if (StringUtil.isEmpty(response.getPayType())) {
                                ((TextView) findViewById(R.id.tv_paytype)).setText("未知");
                            } else {
                                ((TextView) findViewById(R.id.tv_paytype))
                                        .setText(payTypes[Integer.parseInt(response.getPayType()) - 1]);
                            }
                        } else {
                            // For states other than "已签收" the pay-type row is hidden even when a
                            // payment is shown.
                            findViewById(R.id.paytype_column).setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(R.id.order_money).setVisibility(View.GONE);
                        findViewById(R.id.paytype_column).setVisibility(View.GONE);
                    }

                    ((TextView) findViewById(R.id.tv_rec_man)).setText(response.getRecman());
                    LogUtil.i(response.getRecphone());
                    // The pattern keeps the first three and last four digits of an 11-digit run,
                    // so "13812345678" becomes "138****5678"; a string without such a run is shown
                    // unchanged.
                    if (response.getRecphone() != null) {
                        ((TextView) findViewById(R.id.rec_number)).setText(response.getRecphone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    }
                    ((TextView) findViewById(R.id.tv_rec_address)).setText(response.getRecaddress());
                    ((TextView) findViewById(R.id.send_man)).setText(response.getSendman());
                    ((TextView) findViewById(R.id.send_address)).setText(response.getSendaddress());
                    if (!TextUtils.isEmpty(response.getSendphone())) {
                        ((TextView) findViewById(R.id.send_number)).setText(response.getSendphone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    }
                    ((TextView) findViewById(R.id.order_name)).setText(response.getExpressname());
                    ((TextView) findViewById(R.id.order_time)).setText(response.getOrdertime());
                    ((TextView) findViewById(R.id.tv_order_state)).setText(response.getOrderstatus());
                    ((TextView) findViewById(R.id.draw_time)).setText(response.getRecvivetime());
                    LogUtil.i(response.getRecvivetime());
                    LogUtil.d("mailState=" + mailState);
                    LogUtil.d("signtime=" + response.getSigntime());
                    LogUtil.d("abtime=" + response.getAbnomaltime());
                    // Signed parcels show signtime in tv_time and other states show the abnormal
                    // time; when the chosen time is empty the row is hidden, overriding what init
                    // set.
                    if (mailState.equals("已签收")) {
                        if (response.getSigntime() != null && !TextUtils.isEmpty(response.getSigntime())) {
                            findViewById(R.id.time_change).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_time)).setText(response.getSigntime());
                        } else {
                            findViewById(R.id.time_change).setVisibility(View.GONE);
                        }
                    } else {
                        if (response.getAbnomaltime() != null && !TextUtils.isEmpty(response.getAbnomaltime())) {
                            findViewById(R.id.time_change).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_time)).setText(response.getAbnomaltime());
                        } else {
                            findViewById(R.id.time_change).setVisibility(View.GONE);
                        }
                    }

                    // One trailing comma is dropped, so "a,b," becomes "a,b"; this branch only
                    // ever hides the reason row, so whether it is shown still rests on init's
                    // reasontype check.
                    if (!TextUtils.isEmpty(response.getAbnormalreason())) {
                        if (response.getAbnormalreason().endsWith(",")) {
                            abStr = response.getAbnormalreason()
                                    .substring(0, response.getAbnormalreason().length() - 1);
                        } else {
                            abStr = response.getAbnormalreason();
                        }
                        ((TextView) findViewById(R.id.reason_detail)).setText(abStr);
                    } else {
                        findViewById(R.id.reason_change).setVisibility(View.GONE);
                        LogUtil.d("reason gone");
                    }

                    // The price row shows only for "已签收" with a non-empty price whose numeric
                    // value is not zero, e.g. "0.00" parses to 0 and hides it while "8" shows
                    // "8元".
                    if (mailState.equals("已签收")) {
                        if (!TextUtils.isEmpty(response.getPrice())
                                && Double.valueOf(response.getPrice()) != 0) {
                            findViewById(R.id.price).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_price)).setText(response.getPrice() + "元");
                        } else {
                            findViewById(R.id.price).setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(R.id.price).setVisibility(View.GONE);
                    }
                    // Child package numbers are formatted by formatOnePerLine. The row is hidden
                    // when there are none.
                    String packageno = response.getPackageno();
                    if(!TextUtils.isEmpty(packageno)){
                        findViewById(R.id.ll_child).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.child))
                                .setText(com.belvotor.shanpei.util.StringUtil.formatOnePerLine(packageno));
                    }else {
                        findViewById(R.id.ll_child).setVisibility(View.GONE);
                        LogUtil.d("child gone");
                    }
                } else {
                    // Reached when result is anything but "true"; the rows keep their layout and
                    // Intent-based state.
                    ToastUtil.toast(ExpressDetailActivity.this, "异常数据");
                }
            } else if (SCAN_DETAIL_TAG == tag) {//扫描详情
                LogUtil.i(resultJson);
                Gson gson = new Gson();
                ScanOrderDetailResponse response = gson.fromJson(resultJson, ScanOrderDetailResponse.class);
                // This branch has no message check, so a reply without result "true" always ends
                // in the "异常数据" toast rather than the login screen.
                if ("true".equals(response.getResult())) {
                    ((TextView) findViewById(R.id.tv_billcode)).setText(response.getBillcode());
                    if (!TextUtils.isEmpty(response.getNum())) {
                        ((TextView) findViewById(R.id.tv_order_num)).setText(response.getNum() + "件");
                    } else {
                        ((TextView) findViewById(R.id.tv_order_num)).setText("1件");
                    }

                    if (!"".equals(response.getPayment()) && response.getPayment() != null && !"0.0".equals(response.getPayment()) && !"0".equals(response.getPayment())) {
                        ((TextView) findViewById(R.id.tv_payment)).setText(response.getPayment() + "元");
                        if (mailState.equals("已签收")) {

                            if (StringUtil.isEmpty(response.getPayType())) {
                                ((TextView) findViewById(R.id.tv_paytype)).setText("未知");
                            } else {
                                ((TextView) findViewById(R.id.tv_paytype)).setText(payTypes[Integer.parseInt(response.getPayType()) - 1]);
                            }
                        } else {
                            findViewById(R.id.paytype_column).setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(R.id.order_money).setVisibility(View.GONE);
                        findViewById(R.id.paytype_column).setVisibility(View.GONE);
                    }

                    // Second pass that decides order_money on its own: null, "", "0" and "0.0"
                    // hide it and any other value shows it, whatever the block above set.
                    if (!TextUtils.isEmpty(response.getPayment()) && !"0.0".equals(response.getPayment())
                            && !"0".equals(response.getPayment())) {
                        findViewById(R.id.order_money).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_payment)).setText(response.getPayment() + "元");
                    } else {
                        findViewById(R.id.order_money).setVisibility(View.GONE);
                        LogUtil.d("pay gone");
                    }

                    ((TextView) findViewById(R.id.tv_rec_man)).setText(response.getRecman());
                    LogUtil.i(response.getRecphone());
                    // Masked the same way as in the detail branch, but a null or empty phone
                    // leaves rec_number untouched.
                    if (!TextUtils.isEmpty(response.getRecphone())) {
                        ((TextView) findViewById(R.id.rec_number)).setText(response.getRecphone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    }
                    ((TextView) findViewById(R.id.tv_rec_address)).setText(response.getRecaddress());
                    ((TextView) findViewById(R.id.send_man)).setText(response.getSendman());
                    ((TextView) findViewById(R.id.send_address)).setText(response.getSendaddress());
                    if (!TextUtils.isEmpty(response.getSendphone())) {
                        ((TextView) findViewById(R.id.send_number)).setText(response.getSendphone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    }
                    ((TextView) findViewById(R.id.order_name)).setText(response.getExpressname());
                    ((TextView) findViewById(R.id.order_time)).setText(response.getOrdertime());
                    ((TextView) findViewById(R.id.tv_order_state)).setText(response.getOrderstatus());
                    ((TextView) findViewById(R.id.draw_time)).setText(response.getRecvivetime());
                    LogUtil.i(response.getRecvivetime());
                    // Here the signed state shows the time row with signtime even if it is empty,
                    // unlike the detail branch, which hides it.
                    if (mailState.equals("已签收")) {
                        findViewById(R.id.time_change).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_time)).setText(response.getSigntime());
                    } else {
                        if (!TextUtils.isEmpty(response.getAbnomaltime())) {
                            findViewById(R.id.time_change).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_time)).setText(response.getAbnomaltime());
                        } else {
                            findViewById(R.id.time_change).setVisibility(View.GONE);
                        }
                    }
                    // Runs after the time logic above, so any state containing "扫描" ends with both
                    // the time and reason rows hidden whatever was set before.
                    if (mailState.contains("扫描")) {
                        findViewById(R.id.reason_change).setVisibility(View.GONE);
                        findViewById(R.id.time_change).setVisibility(View.GONE);
                    } else {
                        // Outside scan states the reason is shown as received, without trimming a
                        // trailing comma, and this branch can make the row visible again.
                        if (!TextUtils.isEmpty(response.getAbnormalreason())) {
                            findViewById(R.id.reason_change).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.reason_detail)).setText(response.getAbnormalreason());
                        } else {
                            findViewById(R.id.reason_change).setVisibility(View.GONE);
                        }
                    }

                    // An empty package number hides the child row; otherwise formatOnePerLine
                    // builds the text shown in child.
                    String packageno = response.getPackageno();
                    if(!TextUtils.isEmpty(packageno)){
                        findViewById(R.id.ll_child).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.child))
                                .setText(com.belvotor.shanpei.util.StringUtil.formatOnePerLine(packageno));
                    }else {
                        findViewById(R.id.ll_child).setVisibility(View.GONE);
                        LogUtil.d("child gone");
                    }
                    // Same price rule as the detail branch: shown only for "已签收" with a nonzero
                    // numeric price.
                    if (mailState.equals("已签收")) {
                        if (!TextUtils.isEmpty(response.getPrice()) && Double.valueOf(response.getPrice()) != 0) {
                            findViewById(R.id.price).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_price)).setText(response.getPrice() + "元");
                        } else {
                            findViewById(R.id.price).setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(R.id.price).setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.toast(ExpressDetailActivity.this, "异常数据");
                }
            }

        }

        @Override
        public void onFailed(String resultJson, int tag) {

        }

        @Override
        public void onWrong(String resultJson, int tag) {

        }
    };

    /**
     * Only the back button registers this listener, so any click that reaches here with its id
     * closes the page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toDraw_back:
                finish();
                break;
        }
    }
}
