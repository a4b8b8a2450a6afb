/*
 * Shows a scanned bill and offers the courier's next actions. init() sends the "resultString"
 * extra as a billid in a signed detail request. The reply fills the address fields and sets up the
 * call button and payment line. orderDetailResponse is the shared state: only that reply sets it,
 * and until it exists onClick ignores every button except back. The sign, zhiliu and juqian
 * screens are opened for a result, and onActivityResult closes this screen when they return their
 * agreed codes.
 */
package com.belvotor.shanpei.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.OrderDetailResponse;
import com.belvotor.shanpei.bean.SignResponse;
import com.belvotor.shanpei.ui.ShopCartDialog;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ScanResultActivity extends Activity implements View.OnClickListener {

    private static final int DETAIL_TAG = 1;
    private static final int SIGN_TAG = 2;
    private Map<String, String> map;
    private String resultString;
    /**
     * Matched against the bill's order type to decide whether a warning dialog comes before
     * signing.
     */
    private static final String ORDER_TYPE_AUTHORIZE = "委托取件";
    private static final String ORDER_TYPE_REPLACE = "换货";
    private OrderDetailResponse orderDetailResponse;
    /**
     * Request codes for startActivityForResult, checked in onActivityResult together with each
     * screen's result code.
     */
    private static final int ZHILIU_CODE = 3;
    private static final int JUQIAN_CODE = 4;
    private static final int SIGN_CODE = 45;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        // If the extra is absent, this is null and the request below sends "billid=null".
        resultString = getIntent().getStringExtra("resultString");
        init();
        initData();

    }

    private void initData() {
        findViewById(R.id.bt_sign).setOnClickListener(this);
        findViewById(R.id.bt_zhiliu).setOnClickListener(this);
        findViewById(R.id.bt_juqian).setOnClickListener(this);
        findViewById(R.id.toDraw_back).setOnClickListener(this);
    }

    private void init() {

        String str = "billid=" + resultString;
        // Same signing scheme as registration: MD5 of the MD5 of the query string plus a fixed
        // suffix. The signed string is then reused as the URL query.
        String sign = MD5Util.encrypt(MD5Util.encrypt(str) + "SIGN_SECRET_PLACEHOLDER");
        map = new HashMap<>();
        map.put("Sign", sign);
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));

        String url = Constants.Url.DETAIL_URL + "?" + str;
        HttpUtil.getInstance().getAndReceive(url, hcb, DETAIL_TAG, map);
    }

    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String body, int tag) {
            httpSuccessCallback(body, tag);
        }

        @Override
        public void onFailed(String error, int tag) {
            // Both failure paths just toast the raw error and leave the screen open with its
            // buttons inert.
            ToastUtil.toast(ScanResultActivity.this, "error=" + error);
        }

        @Override
        public void onWrong(String error, int tag) {
            ToastUtil.toast(ScanResultActivity.this, "error=" + error);
        }
    };

    protected void httpSuccessCallback(String body, int tag) {
        if (tag == DETAIL_TAG) {
            orderDetailResponse = new Gson().fromJson(body, OrderDetailResponse.class);
            // A non-empty message sends the user back to login: "login" is set to true, the stored
            // "password" is cleared, and this screen finishes.
            if (!TextUtils.isEmpty(orderDetailResponse.getMessage())) {
                ToastUtil.toast(getApplicationContext(), orderDetailResponse.getMessage());
                Intent intent = new Intent(this, LoginActivity.class);
                SPUtil.put(this, "login", true);
                SPUtil.put(this, "password", "");
                startActivity(intent);
                finish();
                return;
            }
            // The literal comes first, so a null result falls to the else branch instead of
            // throwing.
            if ("true".equals(orderDetailResponse.getResult())) {
                ((TextView) findViewById(R.id.tv_order_number)).setText(orderDetailResponse.getBillcode());
                ((TextView) findViewById(R.id.tv_rec_man)).setText(orderDetailResponse.getRecman());
                ((TextView) findViewById(R.id.tv_rec_address)).setText(orderDetailResponse.getRecaddress());
                findViewById(R.id.iv_scan_result_call).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        final ShopCartDialog dialog = new ShopCartDialog(ScanResultActivity.this);
                        // Masks the middle four digits of an 11-digit number. For example,
                        // "12345678901" becomes "123****8901". A number that does not match the
                        // pattern is shown unchanged.
                        dialog.setTitle(orderDetailResponse.getRecphone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                        dialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {
                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderDetailResponse.getRecphone()));
                                // Without the CALL_PHONE permission, confirm does nothing and the
                                // dialog stays open.
                                if (ActivityCompat.checkSelfPermission(ScanResultActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                dialog.dismiss();
                                startActivity(intent);
                            }
                        });
                        dialog.hideTip(true);
                        dialog.setTitleSize(25);
                        dialog.show();
                    }
                });
                // The payment row appears only for a non-empty amount other than "0.0" or "0". For
                // example, "12.5" shows as "12.5元", while "0.00" would still be shown because only
                // those two strings are excluded.
                if (!TextUtils.isEmpty(orderDetailResponse.getPayment()) && !"0.0".equals(orderDetailResponse.getPayment())&& !"0".equals(orderDetailResponse.getPayment())) {
                    findViewById(R.id.payment_layout).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_payment)).setText(orderDetailResponse.getPayment() + "元");
                } else {
                    findViewById(R.id.payment_layout).setVisibility(View.GONE);
                }
            } else {
                // Any result other than "true" means the bill was not found, so the screen closes.
                ToastUtil.toast(this, "此单号服务器未能查询到！");
                finish();
            }
        }
        if (tag == SIGN_TAG) {
            SignResponse r = new Gson().fromJson(body, SignResponse.class);
            LogUtil.i(body);
            // Only a result of "true" shows a toast and closes the screen. Any other sign reply is
            // only logged.
            if ("true".equals(r.getResult())) {
                ToastUtil.toast(this,"已签收");
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Sign, strand and reject need the bill's detail, which has not come (or failed).
        if (orderDetailResponse == null && v.getId() != R.id.toDraw_back) {
            return;
        }
        switch (v.getId()) {
            case R.id.toDraw_back:
                finish();
                break;
            case R.id.bt_sign:
                // For delegated-pickup and exchange orders, a notice dialog with its cancel button
                // hidden is shown first. Its confirm opens SignActivity and then dismisses the
                // dialog.
                if (ORDER_TYPE_AUTHORIZE.equals(orderDetailResponse.getOrdertype())) {
                    final ShopCartDialog dialog = new ShopCartDialog(this);
                    dialog.setTitle("该件为委托取件，签收请注意");
                    dialog.findViewById(R.id.shopcart_dialog_cancel).setVisibility(View.GONE);
                    dialog.findViewById(R.id.tip).setVisibility(View.VISIBLE);
                    TextView tv = (TextView) dialog.findViewById(R.id.shopcart_dialog_confirm);
                    tv.setText("确定");
                    tv.setVisibility(View.VISIBLE);
                    dialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            startSignActivity();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (ORDER_TYPE_REPLACE.equals(orderDetailResponse.getOrdertype())) {

                    final ShopCartDialog dialog = new ShopCartDialog(this);
                    dialog.setTitle("该订单为换货件，请带回货品");
                    dialog.findViewById(R.id.shopcart_dialog_cancel).setVisibility(View.GONE);
                    dialog.findViewById(R.id.tip).setVisibility(View.VISIBLE);
                    TextView tv = (TextView) dialog.findViewById(R.id.shopcart_dialog_confirm);
                    tv.setText("确定");
                    tv.setVisibility(View.VISIBLE);
                    dialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            startSignActivity();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    startSignActivity();
                }
                break;
            case R.id.bt_zhiliu:
                Intent intent = new Intent(this, ZhiliuActivity.class);
                intent.putExtra("billcode", orderDetailResponse.getBillcode());
                intent.putExtra("billid", orderDetailResponse.getBillid());
                startActivityForResult(intent, ZHILIU_CODE);
                break;
            case R.id.bt_juqian:
                Intent intent1 = new Intent(this, JuqianActivity.class);
                intent1.putExtra("billcode", orderDetailResponse.getBillcode());
                intent1.putExtra("billid", orderDetailResponse.getBillid());
                startActivityForResult(intent1, JUQIAN_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the bill's code, payment (as "price"), address and id on to SignActivity, all taken
     * from the stored detail reply.
     */
    private void startSignActivity() {
        Intent intent2 = new Intent(ScanResultActivity.this, SignActivity.class);
        intent2.putExtra("billcode", orderDetailResponse.getBillcode());
        intent2.putExtra("price", orderDetailResponse.getPayment());
        intent2.putExtra("address", orderDetailResponse.getRecaddress());
        intent2.putExtra("billid", orderDetailResponse.getBillid());
        startActivityForResult(intent2, SIGN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only on the agreed pairs: ZhiliuActivity with 333, JuqianActivity with 444,
        // SignActivity with RESULT_OK. Any other result keeps this screen so another action can be
        // chosen.
        if (requestCode == ZHILIU_CODE && resultCode == 333) {
            finish();
        }
        if (requestCode == JUQIAN_CODE && resultCode == 444) {
            finish();
        }else if(requestCode==SIGN_CODE&&resultCode==RESULT_OK){
            finish();
        }
    }
}
