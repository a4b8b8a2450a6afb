/*
 * Shows the full detail of one refused bill. init reads the launching Intent, signs billid the
 * same way the other screens do and requests the detail; hcb parses the reply into
 * OrderDetailResponse and binds it to the layout. Missing fields hide their rows or fall back to
 * defaults. Phone numbers are masked, so "13812345678" becomes "138****5678", and a trailing comma
 * on the stored reason is dropped. Two left-hand label texts come from the Intent rather than the
 * reply.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.OrderDetailResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.StringUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class JuqianDetailActivity extends Activity implements View.OnClickListener {
    /**
     * The only request made here, so hcb never checks the flag.
     */
    private static final int DETAIL_TAG = 1;
    private String orderstate;
    private String abStr;
    private String rejectreason;
    private String rejecttime;
    /**
     * Label texts taken from the "zlreasonleft" and "zltimeleft" extras; they replace the layout's
     * labels only when non-empty.
     */
    private String strandreasonLeft;
    private String zltimeleft;
    private String packageno;
    private HashMap<String, String> map;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juqian_detail);
        // init already fires the request; initData only wires the back button.
        init();
        initData();

    }

    private void initData() {

        findViewById(R.id.toDraw_back).setOnClickListener(this);
    }

    private void init() {
        getIntent().getStringExtra("billcode");
        String billid = getIntent().getStringExtra("billid");
        orderstate = getIntent().getStringExtra("orderstate");
        rejectreason = getIntent().getStringExtra("rejectreason");
        rejecttime = getIntent().getStringExtra("rejecttime");
        strandreasonLeft = getIntent().getStringExtra("zlreasonleft");
        zltimeleft = getIntent().getStringExtra("zltimeleft");
        packageno = getIntent().getStringExtra("packageno");

        String str = "billid=" + billid;
        // MD5 of (MD5 of "billid=..." plus a fixed key); the hashed text must match the query
        // string sent below.
        String Sign = MD5Util.encrypt(MD5Util.encrypt(str) + "YOUR_SIGN_KEY");
        LogUtil.i(billid);
        map = new HashMap<>();
        map.put("Sign", Sign);
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.DETAIL_URL + "?billid=" + billid, hcb, DETAIL_TAG, map);

    }

    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String result, int flag) {
            // Parsing and binding sit in one try, so any exception thrown here is printed and
            // logged, and the views not yet reached keep their layout values.
            try {

                LogUtil.i(result);
                Gson gson = new Gson();
                OrderDetailResponse od = gson.fromJson(result, OrderDetailResponse.class);
                String mess = od.getMessage();
                // A non-empty message means a rejected session: clear the stored password, set the
                // login flag, open LoginActivity and close this screen.
                if (!TextUtils.isEmpty(mess)) {
                    ToastUtil.toast(getApplicationContext(), od.getMessage());
                    Intent i = new Intent(JuqianDetailActivity.this, LoginActivity.class);
                    SPUtil.put(JuqianDetailActivity.this, "login", true);
                    SPUtil.put(JuqianDetailActivity.this, "password", "");
                    startActivity(i);
                    finish();
                    return;
                }


                // Only the exact string "true" counts as success; any other result shows the
                // reply's reason and leaves the layout unfilled.
                if (od.getResult().equals("true")) {

                    if (od.getBillcode() != null) {
                        TextView tv_billcode = (TextView) findViewById(R.id.tv_billcode);
                        tv_billcode.setText(od.getBillcode());
                    }

                    // A missing count shows as one piece, "1件".
                    if (!TextUtils.isEmpty(od.getNum())) {
                        TextView num = ((TextView) findViewById(R.id.tv_order_num));
                        num.setText(od.getNum() + "件");
                    } else {
                        TextView num = ((TextView) findViewById(R.id.tv_order_num));
                        num.setText("1件");
                    }

                    // With no payment the whole money row is hidden rather than showing "元" alone.
                    if ("".equals(od.getPayment()) || od.getPayment() == null) {
                        findViewById(R.id.order_money).setVisibility(View.GONE);
                    } else {
                        TextView payment = ((TextView) findViewById(R.id.tv_payment));
                        payment.setText(od.getPayment() + "元");
                    }

                    // The box row is set visible explicitly when a type exists, so it never
                    // depends on the layout default.
                    if (TextUtils.isEmpty(od.getBoxTypeName())) {
                        findViewById(R.id.ll_box).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_box).setVisibility(View.VISIBLE);
                        TextView boxType = ((TextView) findViewById(R.id.tv_box_type));
                        boxType.setText(od.getBoxTypeName());
                    }

                    ((TextView) findViewById(R.id.tv_order_state)).setText(od.getOrderstatus());
                    ((TextView) findViewById(R.id.tv_rec_man)).setText(od.getRecman());
                    ((TextView) findViewById(R.id.rec_number)).setText(od.getRecphone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    ((TextView) findViewById(R.id.tv_rec_address)).setText(od.getRecaddress());
                    ((TextView) findViewById(R.id.send_man)).setText(od.getSendman());
                    ((TextView) findViewById(R.id.send_address)).setText(od.getSendaddress());
                    ((TextView) findViewById(R.id.send_number)).setText(od.getSendphone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

                    ((TextView) findViewById(R.id.order_name)).setText(od.getExpressname());
                    ((TextView) findViewById(R.id.draw_time)).setText(od.getRecvivetime());

                    // Drops one trailing comma. JuqianActivity posts "reason,written", so a picked
                    // reason "A" with nothing written arrives as "A," and shows as "A".
                    if (!TextUtils.isEmpty(od.getAbnormalreason())) {
                        if (od.getAbnormalreason().endsWith(",")) {

                            abStr = od.getAbnormalreason().substring(0, od.getAbnormalreason().length() - 1);
                        } else {
                            abStr = od.getAbnormalreason();
                        }
                        ((TextView) findViewById(R.id.reject_reason)).setText(abStr);
                    }
                    // Overrides the left label only when the Intent supplied one; otherwise the
                    // layout text stays.
                    if (!TextUtils.isEmpty(strandreasonLeft)) {
                        ((TextView) findViewById(R.id.reject_reason_left)).setText(strandreasonLeft);
                    }

                    ((TextView) findViewById(R.id.reject_time)).setText(od.getAbnomaltime());
                    // Same rule for the time label: only a non-empty "zltimeleft" extra replaces
                    // it.
                    if (!TextUtils.isEmpty(zltimeleft)) {
                        ((TextView) findViewById(R.id.reject_time_left)).setText(zltimeleft);
                    }


                    ((TextView) findViewById(R.id.send_time)).setText(od.getOrdertime());

                    // Uses the reply's packageno, not the Intent extra of the same name; the child
                    // column appears only when it is non-empty.
                    if (!TextUtils.isEmpty(od.getPackageno())) {
                        findViewById(R.id.child_column).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.child)).setText(StringUtil.formatOnePerLine(od.getPackageno()));
                    } else {
                        findViewById(R.id.child_column).setVisibility(View.GONE);
                    }

                } else {
                    // Failure replies carry their text in reason, not message, so that field is
                    // shown here.
                    ToastUtil.toast(getApplicationContext(), od.getReason());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("@@@", "JuqianDetailActivity+hcb" + e.toString());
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
            // Back simply closes; this screen returns no result.
            case R.id.toDraw_back:
                JuqianDetailActivity.this.finish();
                break;

        }
    }
}
