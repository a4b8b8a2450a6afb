/*
 * Lets the user mark one bill as refused. On start it fetches the bill detail for the billid extra
 * and shows the code, recipient, phone and address. The user then picks a reason in
 * WheelViewActivity, may add free text, and confirms in a ShopCartDialog, which posts the abnormal
 * record. Both requests go through the shared callback hcb and are told apart by DETAIL_TAG and
 * EXCEPTION_TAG. On a successful post the screen returns result code 444 with the bill code and
 * closes.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.OrderDetailResponse;
import com.belvotor.shanpei.ui.ShopCartDialog;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.TimeUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class JuqianActivity extends Activity implements View.OnClickListener {
    /**
     * Request code for the reason picker; its reply fills the reason view that the confirm step
     * reads back.
     */
    private static final int JQ_REQUEST = 0x65;
    private static final int DETAIL_TAG = 2;
    private static final int EXCEPTION_TAG = 3;
    /**
     * Both come from the launching Intent: billid keys both requests, while billcode is only
     * handed back to the caller after a successful post.
     */
    private String billcode;
    private String billid;
    private String reasonWri = "";
    private String reasonCh = "";
    /**
     * Rebuilt before each request with Sign and Authorization; Authorization joins the stored
     * token_type and token with one space.
     */
    private HashMap<String, String> map;
    private OrderDetailResponse orderDetailResponse;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juqian);
        findViewById(R.id.reason_zhiliu).setOnClickListener(this);
        findViewById(R.id.toDraw_back).setOnClickListener(this);
        billcode = getIntent().getStringExtra("billcode");
        billid = getIntent().getStringExtra("billid");
        init();//初始化
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK reply with a non-empty "result" extra replaces the shown reason; an
            // empty one keeps the previous choice, so the confirm check still sees it.
            String reason = data.getStringExtra("result");
            if (!TextUtils.isEmpty(reason)) {
                TextView view = (TextView) findViewById(R.id.reason);
                view.setText(reason);
            }

        }

    }

    private void init() {
        initData();
        findViewById(R.id.zhiliu_confrim).setOnClickListener(this);
    }

    private void initData() {

        String origin = "billid=" + billid;
        // Sign is MD5 of (MD5 of the text plus a fixed key string); the hashed text is exactly the
        // query string appended to the URL, so the two must change together.
        String Sign = MD5Util.encrypt(MD5Util.encrypt(origin) + "YOUR_SIGN_KEY");
        map = new HashMap<>();
        map.put("Sign", Sign);
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.DETAIL_URL + "?billid=" + billid, hcb, DETAIL_TAG, map);
    }

    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String result, int flag) {
            if (flag == DETAIL_TAG) {
                LogUtil.i(result);
                final Gson gson = new Gson();
                orderDetailResponse = gson.fromJson(result, OrderDetailResponse.class);
                String mess = orderDetailResponse.getMessage();
                // A non-empty message is handled as a rejected session: it is shown, the stored
                // password is cleared, the login flag is set, LoginActivity opens and this screen
                // closes without filling any views.
                if (!TextUtils.isEmpty(mess)) {
                    ToastUtil.toast(getApplicationContext(), orderDetailResponse.getMessage());
                    Intent i = new Intent(JuqianActivity.this, LoginActivity.class);
                    SPUtil.put(JuqianActivity.this, "login", true);
                    SPUtil.put(JuqianActivity.this, "password", "");
                    startActivity(i);
                    finish();
                    return;
                }
                TextView code = (TextView) findViewById(R.id.juqian_billcode);
                code.setText(orderDetailResponse.getBillcode());
                TextView recMan = (TextView) findViewById(R.id.tv_juqian_rec_man);
                recMan.setText(orderDetailResponse.getRecman());
                TextView recPhoneNumber = (TextView) findViewById(R.id.tv_juqian_phone);
                recPhoneNumber.setText(orderDetailResponse.getRecphone());
                TextView recAddress = (TextView) findViewById(R.id.tv_juqian_address);
                recAddress.setText(orderDetailResponse.getRecaddress());


            }

            // The reply body is only logged; any success reply counts as marked, and the caller
            // receives code 444 with billcode under "jq".
            if (flag == EXCEPTION_TAG) {
                LogUtil.i(result);
                ToastUtil.toast(JuqianActivity.this, "已标记为拒签件!");
                setResult(444, new Intent().putExtra("jq", billcode));
                finish();
            }
        }

        @Override
        public void onFailed(String result, int flag) {

        }

        @Override
        public void onWrong(String result, int flag) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.reason_zhiliu:
                Intent intent = new Intent(this, WheelViewActivity.class);
                intent.putExtra("string", "jq");
                startActivityForResult(intent, JQ_REQUEST);
                JuqianActivity.this.overridePendingTransition(R.anim.pw_enter, R.anim.pw_exit);
                break;
            case R.id.zhiliu_confrim:
                // The written text is optional but a picked reason is required, so an empty reason
                // view stops here before the dialog appears.
                reasonWri = ((EditText) findViewById(R.id.reason_write)).getText().toString().trim();
                reasonCh = ((TextView) findViewById(R.id.reason)).getText().toString().trim();
                if (TextUtils.isEmpty(reasonCh)) {
                    ToastUtil.toast(this, "请选择一个原因!");
                    return;
                }
                final ShopCartDialog dialog = new ShopCartDialog(this);

                dialog.setTitle("确定标记为拒签件?");
                dialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {

                    @Override
                    public void onConfirm() {

                        String phoneNumber = SPUtil.getString(JuqianActivity.this, "phonenumber");
                        // The body is form-style text whose reason is the picked reason, a comma,
                        // then the written text, so with nothing written it ends in a comma (e.g.
                        // "A,"); username is the stored phonenumber.
                        String abnormalreason = "abnormalreason=" + reasonCh + "," + reasonWri + "&abnormaltime=" + TimeUtil.getCurrentTime() +
                                "&abnormaltype=" + "拒收" + "&billid=" + billid +
                                "&username=" + phoneNumber;
                        LogUtil.i(abnormalreason);
                        // The signature covers the body exactly as posted, so any change to
                        // abnormalreason must happen before this line.
                        String Sign = MD5Util.encrypt(MD5Util.encrypt(abnormalreason) + "YOUR_SIGN_KEY");
                        content = abnormalreason;

                        map = new HashMap<>();
                        map.put("Sign", Sign);
                        map.put("Authorization", SPUtil.getString(JuqianActivity.this, "token_type") + " " + SPUtil.getString(JuqianActivity.this, "token"));
                        HttpUtil.getInstance().postContent(Constants.Url.ABNORMAL_URL
                                , content, hcb, EXCEPTION_TAG, map);

                        // The dialog closes as soon as the post is queued; the outcome arrives
                        // later in hcb under EXCEPTION_TAG.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            // Back closes without setting a result, so the caller sees no 444.
            case R.id.toDraw_back:
                finish();
                break;
        }
    }
}
