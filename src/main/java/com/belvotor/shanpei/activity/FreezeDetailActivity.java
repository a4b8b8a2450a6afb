/*
 * Loads and shows the details of one frozen settlement, named by the "id" extra. initView reads
 * that id and finds the views, then initData posts it under DETAIL_TAG. hcb fills in the amount,
 * status, dates and delivery fields. Unlike the list screen, this request sends only the
 * Authorization header and no Sign.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.FreezeDetailResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class FreezeDetailActivity extends Activity {

    private TextView tvFreezeMoney;
    private TextView tvFreezeStatus;
    private TextView tvFreezeTime;
    private TextView tvJiedongTime;
    private TextView tvAbReason;
    private TextView tvExpressCode;
    private TextView tvExpressStatus;
    private TextView tvSendTime;
    private TextView tvSignTime;
    /**
     * Read in initView, which runs before getDetail, so the request always uses the id from the
     * launching intent.
     */
    private String id;
    private HashMap<String, String> map;
    private HashMap<String, String> map2;
    private int DETAIL_TAG =1;
    private LinearLayout llAb;
    private ImageView toDrawBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeze_detail);
        initView();
        initData();
        findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        getDetail();
    }

    private void getDetail() {
        // map2 is the posted body holding the id; map carries the request headers.
        map2 = new HashMap<>();
        map2.put("id", id);
        map = new HashMap<>();
        map.put("Authorization", SPUtil.getString(this, "token_type")+" "+SPUtil.getString(this, "token"));
        HttpUtil.getInstance().postContent(Constants.Url.FREEZE_DETAIL, map2,hcb,DETAIL_TAG, map);
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        llAb = (LinearLayout) findViewById(R.id.ll_ab);
        toDrawBack = (ImageView) findViewById(R.id.toDraw_back);
        tvFreezeMoney = (TextView) findViewById(R.id.tv_freeze_money);
        tvFreezeStatus = (TextView) findViewById(R.id.tv_freeze_status);
        tvFreezeTime = (TextView) findViewById(R.id.tv_freeze_time);
        tvJiedongTime = (TextView) findViewById(R.id.tv_jiedong_time);
        tvAbReason = (TextView) findViewById(R.id.tv_ab_reason);
        tvExpressCode = (TextView) findViewById(R.id.tv_express_code);
        tvExpressStatus = (TextView) findViewById(R.id.tv_express_status);
        tvSendTime = (TextView) findViewById(R.id.tv_send_time);
        tvSignTime = (TextView) findViewById(R.id.tv_sign_time);
    }

    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String content, int which) {
            LogUtil.i(content);
            FreezeDetailResponse freezeDetailResponse = new Gson().fromJson(content, FreezeDetailResponse.class);
            // A non-empty message sends the user to LoginActivity with "login" set true and the
            // stored password cleared, skipping the result.
            if (!TextUtils.isEmpty(freezeDetailResponse.getMessage())) {
                ToastUtil.toast(getApplicationContext(), freezeDetailResponse.getMessage());
                Intent intent = new Intent(FreezeDetailActivity.this,LoginActivity.class);
                SPUtil.put(FreezeDetailActivity.this, "login", true);
                SPUtil.put(FreezeDetailActivity.this, "password", "");
                startActivity(intent);
                finish();
                return;
            }
            if (freezeDetailResponse.getResult().equals("true")){
                FreezeDetailResponse.DataBean data = freezeDetailResponse.getData();
                // settle_price is parsed as a whole number of hundredths: "12345" shows as 123.45.
                // parseInt throws NumberFormatException on text that isn't a whole number.
                double money = Integer.parseInt(data.getSettle_price()) / 100.0;
                tvFreezeMoney.setText(""+money);
                tvFreezeStatus.setText(data.getSettle_status_name());
                tvFreezeTime.setText(data.getSettle_date());
                tvJiedongTime.setText(data.getSettle_end_date());
                // Status "-1" shows the row with settle_info as its reason; any other status hides
                // that row.
                if ("-1".equals(data.getSettle_status())){
                    llAb.setVisibility(View.VISIBLE);
                    tvAbReason.setText(data.getSettle_info());
                }
                else {
                    llAb.setVisibility(View.GONE);
                }
                tvExpressCode.setText(data.getExpress_code());
                // The delivery status is always shown as this fixed text, whatever the reply
                // contains.
                tvExpressStatus.setText("已签收");
                tvSendTime.setText(data.getSend_time());
                tvSignTime.setText(data.getSign_time());
            }
            else {
                ToastUtil.toast(FreezeDetailActivity.this, freezeDetailResponse.getReason());
            }
        }

        // Network failures and wrong replies leave the fields blank, with no message.
        @Override
        public void onFailed(String content, int which) {

        }

        @Override
        public void onWrong(String content, int which) {

        }
    };
}
