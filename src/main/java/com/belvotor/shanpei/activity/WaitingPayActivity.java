/*
 * Collects payment for a bill whose amount, ids and signer details arrive as intent extras; the
 * pay type decides whether an external swipe app (bank card) or CaptureActivity (WeChat or Alipay
 * scan) is launched. A swipe with response code "00" is posted once to the server, while a scanned
 * 18-character code is posted and a status "2" reply starts a loop: mPayHandler messages call
 * checkWechatPayResultRequest, its replies reach dealPayResult, and that schedules the next
 * message. The screen finishes with RESULT_OK and the bill code only when the server confirms
 * payment. The back key is consumed, so only these paths close the screen.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.MyApplication;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.MineResponse;
import com.belvotor.shanpei.bean.PayResultResponse;
import com.belvotor.shanpei.bean.Translog;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.IPUtil;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.belvotor.shanpei.zbar.CaptureActivity;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 支付:
 * 银行卡则启动刷卡界面，微信或支付宝则扫码获取支付码，
 * 然后提交支付请求并轮询支付结果
 */
public class WaitingPayActivity extends Activity {

    // 支付结果检查2s间隔
    private static final int DELAY_INTERVAL_2S = 2000;
    // 支付结果检查3s间隔
    private static final int DELAY_INTERVAL_3S = 3000;
    // 支付结果检查10s间隔
    private static final int DELAY_INTERVAL_10S = 10000;
    // 轮询支付结果的消息
    private static final int CHECK_MSG_WHAT = 0x2;
    // 取消支付的消息
    private static final int CANCEL_PAY_MSG_WHAT = 0x3;
    // http请求tag
    private static final int HTTP_WECHAT_TAG = 10;
    private static final int HTTP_BRUSH_BANK_CARD_TAG = 11;
    /**
     * Used for both status polls and cancel requests, so both kinds of reply are handled by
     * dealPayResult.
     */
    private static final int HTTP_WECHAT_CHECK_PAY_RESULT_TAG = 12;
    // 支付类型：银行卡
    public static final int PAY_BANK_CARD = 1;
    // 支付类型：微信
    public static final int PAY_WECHAT = 2;
    // 支付类型：支付宝
    public static final int PAY_ALIPAY = 3;
    // 刷卡应用
    private static final String SFPAY_PACKNAME = "com.sfexpress.hht6_sfpay";
    /**
     * Package and activity of the swipe app, launched by explicit component in brushBankCard.
     */
    private static final String SFPAY_ACTIVITY = "com.sfexpress.hht6_sfpay.bankcard.BrushBankCardActivity";
    /**
     * Counts the pending poll replies seen so far; dealPayResult uses it to pick the next delay
     * and to decide when to switch to cancel requests.
     */
    private int mDoCheckPayResultCount = 0;
    // 支付方式，银行卡则转向刷卡
    public int mPayType = 0;

    private String payment,billCode;
    private String signman, isself,img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_pay);

        // A missing "paytype" falls back to bank card; a value other than 1 to 3 launches nothing
        // and only shows the loading animation.
        mPayType = getIntent().getIntExtra("paytype", PAY_BANK_CARD);
        isself = getIntent().getStringExtra("isself");
        signman = getIntent().getStringExtra("signman");
        payment = getIntent().getStringExtra("payment");
        img = getIntent().getStringExtra("img");

        // Normalizes payment to at least two decimals, which the cent conversion relies on: "12.5"
        // becomes "12.50" and "12" becomes "12.00", while "12.50" stays as it is. Without this
        // step, "12.5" would turn into "12.51" in that conversion.
        if (payment.contains(".")) {
            int dotIndex = payment.indexOf(".");
            String after = payment.substring(dotIndex + 1, payment.length());
            if (after.length() == 1) {
                payment += "0";
            }
        } else {
            payment += ".00";
        }
        switch (mPayType) {
            // 银行卡直接进入刷卡
            case PAY_BANK_CARD:
                brushBankCard();
                break;
            // 微信或者支付宝则启动CaptureActivity扫描获取支付码
            case PAY_WECHAT:
                Intent intent = new Intent(WaitingPayActivity.this, CaptureActivity.class);
                // CaptureActivity gets pay_type 0 for WeChat and 1 for Alipay; both scans use
                // request code 2 and are told apart later by mPayType.
                intent.putExtra("pay_type", 0);
                startActivityForResult(intent, 2);
                break;
            case PAY_ALIPAY:
                Intent intent1 = new Intent(WaitingPayActivity.this, CaptureActivity.class);
                intent1.putExtra("pay_type", 1);
                startActivityForResult(intent1, 2);
                break;
        }

        // 初始化轮询次数
        mDoCheckPayResultCount = 0;

        // 初始化未支付处理handler
        initHandler();
        // 开始加载动画
        AnimationDrawable anim = (AnimationDrawable) ((ImageView) findViewById(R.id.loading)).getDrawable();
        anim.start(); // 开始动画
    }

    private void initHandler() {
        // Created on the UI thread, so delayed poll and cancel messages run there and can update
        // views and call finish directly.
        mPayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CHECK_MSG_WHAT:
                        // 请求支付结果
                        checkWechatPayResultRequest("0");
                        break;
                    case CANCEL_PAY_MSG_WHAT:
                        // 请求取消支付
                        checkWechatPayResultRequest("1");
                        break;
                    default:
                        break;
                }
            }
        };
    }
    private Handler mPayHandler;

    private void brushBankCard() {
        // The zone code comes from the site id of the MineResponse cached on MyApplication.
        MineResponse rep = ((MyApplication)getApplication()).getMineResponse();
        Intent payIntent = new Intent ();
        // Explicit component in the separate swipe app. If that app is missing,
        // startActivityForResult throws, the toast below is shown and the screen closes.
        payIntent.setComponent(new ComponentName(SFPAY_PACKNAME,SFPAY_ACTIVITY));
        payIntent.putExtra("business_type",30);
        payIntent.putExtra("brush_title","银行卡消费"); // 界面显示的操作提醒
        payIntent.putExtra("zoneCode", rep.getSiteid());
        payIntent.putExtra("accountID", "000168");
        // getPayInfo builds a one-element trade list in cents and also updates the tips text.
        payIntent.putExtra("tradeDetailList", getPayInfo());
        try {
            startActivityForResult(payIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toast(this, getString(R.string.launch_sfpay_fail));
            finish();
        }
    }

    /**
     * Returns the swipe app's trade list, quoted with single quotes. For example, bill code "B1"
     * with payment "12.50" gives "[{'billNumber':'B1','paymentAmount':1250}]".
     */
    public String getPayInfo() {
        billCode = getIntent().getStringExtra("billcode");
        // Appending the digit 1 after the two decimals keeps the truncating cast on the right
        // cent: "0.29" alone gives 28.999999999999996 and casts to 28, while "0.291" gives about
        // 29.1 and casts to 29. Likewise "12.50" becomes 12.501, then 1250.1, then 1250.
        int amt = (int)(Double.parseDouble(payment+1)*100);
        TextView tips = (TextView) findViewById(R.id.tips);
        tips.setText(getString(R.string.waiting_pay_text)+payment+"元");
        return "[{'billNumber':'" + billCode + "','paymentAmount':" + amt + "}]" ;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 刷卡返回交易记录
            case 1:
                if (resultCode == RESULT_OK) {
                    // The swipe app reports its transaction as JSON in the "translog" extra; a
                    // missing or empty value counts as a failed payment.
                    String value = data.getStringExtra("translog");
                    if (StringUtil.isEmpty(value)) {
                        ToastUtil.toast(this, getString(R.string.pay_failure));
                        finish();
                    } else {
                        Gson gson = new Gson();
                        Translog log = gson.fromJson(value, Translog.class);
                        // Only response code "00" submits the payment to the server; any other
                        // code is a failed payment.
                        if ("00".equals(log.getmRespon())) {
                            // The swipe serial number is sent as mTtc, and the transaction date
                            // and time are joined into one string sent as orderTime.
                            submitBrushBankCardPayRequest(log.getmTtc(), log.getmTranDate() + log.getmTranTime());
                        } else {
                            ToastUtil.toast(this, getString(R.string.pay_failure));
                            finish();
                        }
                    }
                } else {
                    ToastUtil.toast(this, getString(R.string.pay_failure));
                    finish();
                }
                break;

            // 扫码获取到支付码
            case 2:
                if (resultCode == RESULT_OK) {
                    String value = data.getStringExtra("scan");
                    // Only a non-empty code of exactly 18 characters is submitted; anything else
                    // ends the payment with an illegal-code toast, and a cancelled scan closes
                    // without one.
                    if (StringUtil.isEmpty(value) || value.length() != 18) {
                        ToastUtil.toast(this, getString(R.string.illegal_pay_code));
                        finish();
                    } else {
                        submitPayRequest(value);
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Posts the scanned code with the amount in cents, the channel, the device IP and the signer
     * fields; the reply returns under HTTP_WECHAT_TAG.
     */
    private void submitPayRequest(String payCode) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization",SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        billCode = getIntent().getStringExtra("billcode");
        TextView tips = (TextView) findViewById(R.id.tips);
        tips.setText(getString(R.string.waiting_pay_text)+payment+"元");
        int amt = (int)(Double.parseDouble(payment+1)*100);
        String billId = getIntent().getStringExtra("billid");
        // Only the two scan types reach here, so any type other than WeChat is sent as "ALIPAY".
        String channelType = mPayType == PAY_WECHAT ? "WXPAY" : "ALIPAY";
        HashMap<String, String> contentMap = new HashMap<>();
        contentMap.put("billid", billId);
        contentMap.put("payCode", payCode);
        contentMap.put("amt", String.valueOf(amt));
        contentMap.put("channelType", channelType);
        contentMap.put("clientIp", IPUtil.getIPAddress(this));
        contentMap.put("isself", isself);
        contentMap.put("signman", signman);
        contentMap.put("img", img);
        HttpUtil.getInstance().postContent(Constants.Url.WECHAT_ALIPAY_URL, contentMap, httpCallback, HTTP_WECHAT_TAG, headerMap,40);
    }

    /**
     * 提交选择银行卡支付请求
     *
     * @param mTtc 刷卡交易流水号
     * @param orderTime 交易日期和时间
     */
    private void submitBrushBankCardPayRequest(String mTtc, String orderTime) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization",SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        billCode = getIntent().getStringExtra("billcode");
        TextView tips = (TextView) findViewById(R.id.tips);
        tips.setText(getString(R.string.waiting_pay_text)+payment+"元");
        int amt = (int)(Double.parseDouble(payment+1)*100);
        String billId = getIntent().getStringExtra("billid");
        HashMap<String, String> contentMap = new HashMap<>();
        contentMap.put("billid", billId);
        contentMap.put("orderId", billCode);
        contentMap.put("amt", String.valueOf(amt));
        // payStatus is always "1" here; the only caller runs after a "00" swipe response.
        contentMap.put("payStatus", "1");
        contentMap.put("mTtc", mTtc);
        contentMap.put("orderTime", orderTime);
        contentMap.put("isself", isself);
        contentMap.put("signman", signman);
        contentMap.put("img", img);
        // The reply returns under HTTP_BRUSH_BANK_CARD_TAG; no polling follows for card payments.
        HttpUtil.getInstance().postContent(Constants.Url.BRUSH_BANK_CARD_URL, contentMap, httpCallback, HTTP_BRUSH_BANK_CARD_TAG, headerMap);
    }

    private HttpUtil.HttpCallback httpCallback = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String result, int tag) {
            Gson gson = new Gson();
            // All three replies are read through the PayResultResponse shape, using only result
            // and status.
            PayResultResponse resp = gson.fromJson(result, PayResultResponse.class);

            switch (tag) {
                case HTTP_WECHAT_TAG:
                    if ("true".equals(resp.getResult())) {
                        // On the submit reply, status "2" starts polling at once; any other status
                        // ends with a failure toast, and a false result ends without one.
                        if ("2".equals(resp.getStatus())) {
                            mPayHandler.sendEmptyMessage(CHECK_MSG_WHAT);
                        } else {
                            ToastUtil.toast(WaitingPayActivity.this, getString(R.string.pay_failure));
                            finish();
                        }
                    } else {
                        finish();
                    }
                    break;
                case HTTP_BRUSH_BANK_CARD_TAG:
                    // A true result returns RESULT_OK with the bill code; otherwise the screen
                    // closes with the default cancelled result.
                    if ("true".equals(resp.getResult())) {
                        Intent openIntent = new Intent();
                        openIntent.putExtra("billcode", billCode);
                        setResult(RESULT_OK, openIntent);
                    }
                    finish();
                    break;
                case HTTP_WECHAT_CHECK_PAY_RESULT_TAG:
                    // 查看支付结果
                    dealPayResult(resp);
                    break;
            }
        }

        @Override
        public void onFailed(String result, int tag) {
            finish();
        }

        @Override
        public void onWrong(String result, int tag) {
            finish();
        }
    };

    /**
     * 查询支付结果，cancel为"1"时请求取消支付
     */
    private void checkWechatPayResultRequest(String cancel) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization",SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        String billId = getIntent().getStringExtra("billid");
        HashMap<String, String> contentMap = new HashMap<>();
        contentMap.put("billid", billId);
        contentMap.put("cancel", cancel);
        HttpUtil.getInstance().postContent(Constants.Url.CHECK_PAY_RESULT_URL, contentMap, httpCallback, HTTP_WECHAT_CHECK_PAY_RESULT_TAG, headerMap);
    }

    /**
     * 处理查询到的支付结果，状态说明：
     * 1：支付成功
     * 2：支付失败
     * 其他：继续轮询，超过次数后取消支付
     *
     * @param resp 支付结果
     */
    private void dealPayResult(PayResultResponse resp) {
        if ("true".equals(resp.getResult())) {
            if ("1".equals(resp.getStatus())) { // 支付成功返回
                Intent openIntent = new Intent();
                openIntent.putExtra("billcode", billCode);
                setResult(RESULT_OK, openIntent);
                finish();
            } else if ("2".equals(resp.getStatus())) {
                ToastUtil.toast(WaitingPayActivity.this, getString(R.string.pay_failure));
                finish();
            } else {
                // Replies 1 to 5 wait 2 s each (10 s in all) and replies 6 to 22 wait 10 s each
                // (170 s). Reply 23 sends a cancel at once, and while replies stay pending a
                // cancel is resent every 3 s. This only stops on status "1" or "2", a false
                // result, or a failure.
                mDoCheckPayResultCount ++;
                if (mDoCheckPayResultCount < 6) {
                    mPayHandler.sendEmptyMessageDelayed(CHECK_MSG_WHAT, DELAY_INTERVAL_2S);
                } else if (mDoCheckPayResultCount >= 6 && mDoCheckPayResultCount <= 22) { // 每隔10s轮询一次
                    mPayHandler.sendEmptyMessageDelayed(CHECK_MSG_WHAT, DELAY_INTERVAL_10S);
                } else {
                    mPayHandler.sendEmptyMessageDelayed(CANCEL_PAY_MSG_WHAT, mDoCheckPayResultCount == 23 ? 0 : DELAY_INTERVAL_3S);
                }
            }
        } else {
            // A false result from a poll or a cancel closes the screen with no toast and no result
            // set.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // Returning true consumes the key; other keys get the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
