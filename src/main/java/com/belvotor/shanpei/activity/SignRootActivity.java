/*
 * Shared base for the signing screens. onCreate asks the server for the available payment types,
 * sending the result to the subclass's callback with tag 4. doSign then signs one bill: with
 * nothing to collect, or with cash, it posts the signature directly, and with card or QR payment
 * it opens WaitingPayActivity, where a successful payment also counts as signing. Sign results
 * reach the subclass with tag 3, both from the server and as a made-up success after payment, and
 * every success first sets RESULT_OK for the screen that opened this one.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.bean.NewSignOrderResponse;
import com.belvotor.shanpei.bean.PayTypeResponse;
import com.belvotor.shanpei.bean.SendResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.TimeUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签收的公共部分。进入时向服务器取可用的支付方式；doSign 签收一单：
 * 无代收货款直接提交签收；有代收货款先选支付方式，现金随签收一起提交，
 * 刷卡和扫码经 WaitingPayActivity 付款，付款成功即签收（服务器在付款时完成签收）。
 * 结果都交给子类的回调：tag 3 签收，tag 4 支付方式。签收成功时给启动签收页的界面返回 RESULT_OK。
 */
public abstract class SignRootActivity extends Activity {
    // 请求签名用的密钥
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    // 子类回调里签收的 tag
    private static final int SIGN_NEW_TAG = 3;
    // 子类回调里支付方式的 tag
    protected static final int PAY_TYPE_TAG = 4;
    // 付款页的请求码，不与子类的 1、2、188 重复
    private static final int PAY_REQUEST_CODE = 10;
    // 服务器的支付方式代码（与 R.array.pay_types 同序）：1 微信，2 支付宝，3 刷卡，4 现金（不经付款页）
    private static final String PAY_CASH = "4";

    /**
     * Not assigned in this class; postSign and the payment screen send whatever values the
     * subclass has stored here.
     */
    protected String signman;
    protected String isself;
    /**
     * Not assigned in this class either; if the subclass does not store the tag 4 response here,
     * the payment dialog opens with no choices.
     */
    protected PayTypeResponse mPayTypeResponse;

    /**
     * 接收签收（tag 3）和支付方式（tag 4）结果的回调
     */
    protected abstract HttpUtil.HttpCallback getCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String username = SPUtil.getString(this, "phonenumber");
        Map<String, String> map = authHeader();
        // Sign header: the MD5 of "username=" plus the phone number is hashed again together with
        // SIGN_KEY appended.
        map.put("Sign", MD5Util.encrypt(MD5Util.encrypt("username=" + username) + SIGN_KEY));
        // Sent to the subclass's callback, not through signCallback, so only tag 4 arrives there
        // from this call.
        HttpUtil.getInstance().getAndReceive(Constants.Url.PAY_TYPE_URL + "?username=" + username, getCallback(), PAY_TYPE_TAG, map);
    }

    /**
     * 签收一单，payment 为空或为 0 时没有要收的钱
     */
    protected void doSign(SendResponse.DataBean bean) {
        String payment = bean.getPayment();
        // For example "0" or "0.00" both parse to 0 and are signed without payment; a value that
        // is not numeric throws NumberFormatException here.
        if (TextUtils.isEmpty(payment) || Double.parseDouble(payment) == 0) {
            postSign(bean, null);
            return;
        }
        choosePayType(bean);
    }

    private void choosePayType(final SendResponse.DataBean bean) {
        final List<String> codes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (mPayTypeResponse != null && mPayTypeResponse.getData() != null) {
            // codes and names are filled in the same order, so the dialog's index `which` picks
            // the matching code.
            for (PayTypeResponse.DataBean type : mPayTypeResponse.getData()) {
                codes.add(type.getPayType());
                names.add(type.getName());
            }
        }
        new AlertDialog.Builder(this)
                .setTitle("请选择支付方式")
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A dismissed dialog calls nothing, so the bill stays unsigned.
                        pay(bean, codes.get(which));
                    }
                })
                .show();
    }

    private void pay(SendResponse.DataBean bean, String payType) {
        if (PAY_CASH.equals(payType)) {
            postSign(bean, payType);
        } else {
            Intent intent = new Intent(this, WaitingPayActivity.class);
            // 付款页自己的类型：1 银行卡，2 微信，3 支付宝
            intent.putExtra("paytype", "3".equals(payType) ? 1 : Integer.parseInt(payType) + 1);
            intent.putExtra("isself", isself);
            intent.putExtra("signman", signman);
            intent.putExtra("payment", bean.getPayment());
            intent.putExtra("img", bean.getImg());
            intent.putExtra("billcode", bean.getBillcode());
            intent.putExtra("billid", bean.getBillid());
            // The answer comes back through onActivityResult with PAY_REQUEST_CODE.
            startActivityForResult(intent, PAY_REQUEST_CODE);
        }
    }

    // 提交签收，payType 为空时不带（HttpUtil 不提交空值）
    private void postSign(SendResponse.DataBean bean, String payType) {
        Map<String, Object> content = new HashMap<>();
        content.put("billcode", bean.getBillcode());
        content.put("billid", bean.getBillid());
        content.put("isself", isself);
        content.put("signman", signman);
        content.put("signtime", TimeUtil.getCurrentTime());
        content.put("username", SPUtil.getString(this, "phonenumber"));
        content.put("boxTypeStatus", bean.getBoxTypeStatus());
        content.put("img", bean.getImg());
        // null when there is nothing to collect, and "4" for cash.
        content.put("payType", payType);
        HttpUtil.getInstance().postContent(Constants.Url.NEW_SIGN_URL, content, signCallback, SIGN_NEW_TAG, authHeader());
    }

    private Map<String, String> authHeader() {
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        return map;
    }

    // 签收成功先设好返回结果，再交给子类（子类会关闭页面）
    private HttpUtil.HttpCallback signCallback = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String result, int tag) {
            NewSignOrderResponse response = new Gson().fromJson(result, NewSignOrderResponse.class);
            // Only the string "true" counts as success; setResult runs before the subclass
            // callback, which may finish the screen.
            if (response != null && "true".equals(response.getResult())) {
                setResult(RESULT_OK);
            }
            // Passed on whatever the outcome, so the subclass also sees responses that are not
            // successful.
            getCallback().onSuccess(result, tag);
        }

        @Override
        public void onFailed(String result, int tag) {
            getCallback().onFailed(result, tag);
        }

        @Override
        public void onWrong(String result, int tag) {
            getCallback().onWrong(result, tag);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 付款成功时服务器已签收，按签收成功交给子类
        if (requestCode == PAY_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            // A made-up response with result "true" and tag 3, so the subclass treats it like a
            // server-confirmed signature.
            getCallback().onSuccess("{\"result\":\"true\"}", SIGN_NEW_TAG);
        }
    }
}
