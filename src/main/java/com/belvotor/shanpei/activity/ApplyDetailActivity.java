/*
 * Shows the details of one withdrawal request whose id arrives in the launching intent. onCreate
 * binds the views and wires the click handlers first, then posts the id with an Authorization
 * header built from the saved token type and token. The shared callback fills the views when the
 * reply arrives. A non-empty message in the reply is treated as a lost login: the saved password
 * is cleared, the login screen opens and this screen closes. Up to three attached image URLs
 * become thumbnails, and tapping one opens the pager viewer at that index.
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
import com.belvotor.shanpei.bean.ApplyDetailResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.example.imagedemo.ImagePagerActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplyDetailActivity extends Activity {

    /**
     * Tag passed to HttpUtil and handed back to the callback; this screen sends only this one
     * request.
     */
    private static final int DETAIL_TAG = 1;
    private ImageView toDrawBack;
    private LinearLayout activityApplyDetail;
    private LinearLayout ll_2;
    private TextView tvMoney;
    private TextView tvTime;
    private TextView tvOrder;
    private TextView tvBanknumber;
    private TextView tvBank;
    private TextView name;
    private TextView memo;
    private TextView tvStatus;
    private TextView tvComTime;
    private TextView tvWaterNumber;
    /**
     * Body parameters of the detail request; holds only the withdrawal id.
     */
    private HashMap<String, String> map2;
    private String id;
    /**
     * Request headers; holds only the Authorization value.
     */
    private HashMap<String, String> map;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private BitmapUtils bitmapUtils;
    /**
     * Image URLs for the pager viewer, set only when the files field splits into one to three
     * parts; null until such a reply arrives.
     */
    private ArrayList<String> urls;
    private TextView tvfailed;
    private TextView ll_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_detail);
        // initView must run first because it reads the id from the intent, and getDetail puts that
        // id into the request body.
        initView();
        initData();
    }

    private void initData() {
        getDetail(); //获取审核详情
    }

    private void getDetail() {
        map2 = new HashMap<>();
        map2.put("id", id);
        map = new HashMap<>();
        // Token type and token are joined by one space, e.g. "Bearer" and "abc" give "Bearer abc".
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        HttpUtil.getInstance().postContent(Constants.Url.DETAIL_TX, map2, hcb, DETAIL_TAG, map);
    }

    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String result, int tag) {
            LogUtil.i(result);
            ApplyDetailResponse response = new Gson().fromJson(result, ApplyDetailResponse.class);
            // A non-empty message stops the normal display and sends the user back to login.
            if (!TextUtils.isEmpty(response.getMessage())) {
                ToastUtil.toast(getApplicationContext(), response.getMessage());
                Intent i = new Intent(ApplyDetailActivity.this, LoginActivity.class);
                // Marks the login flag and clears the saved password before the login screen
                // opens.
                SPUtil.put(ApplyDetailActivity.this, "login", true);
                SPUtil.put(ApplyDetailActivity.this, "password", "");
                startActivity(i);
                finish();
                return;
            }
            // Only the string "true" fills the views; any other result leaves the layout as
            // inflated. The saved "tx" flag is cleared here.
            if (response.getResult().equals("true")) {
                SPUtil.put(ApplyDetailActivity.this, "tx", false);
                ApplyDetailResponse.DataBean data = response.getData();
                tvOrder.setText(data.getWithdraw_access());
                // The price arrives in hundredths as an integer string, e.g. "12345" gives 123.45;
                // a non-integer string makes parseInt throw.
                double v = Integer.parseInt(data.getWithdraw_price()) / 100.0;
                tvMoney.setText("" + v);
                tvTime.setText(data.getWithdraw_date());
                tvBanknumber.setText(data.getWithdraw_access());
                // An empty type-info string falls back to the fixed label 支付宝.
                tvBank.setText(TextUtils.isEmpty(data.getWithdraw_type_info())?"支付宝":data.getWithdraw_type_info());
                name.setText(data.getWithdraw_name());
                memo.setText(data.getWithdraw_leave_message());
                tvStatus.setText(data.getWithdraw_status_name());
                // Status "0" shows 暂未完成 and hides the completion row and both image rows; "1"
                // shows end date and code; "2" shows end date and the reason under a failure
                // label. Other statuses leave these views unchanged.
                if ("0".equals(data.getWithdraw_status())) {
                    tvComTime.setText("暂未完成");
                    findViewById(R.id.ll).setVisibility(View.GONE);
                    ll_1.setVisibility(View.GONE);
                    ll_2.setVisibility(View.GONE);
                } else if ("1".equals(data.getWithdraw_status())) {
                    tvComTime.setText(data.getWithdraw_end_date());
                    tvWaterNumber.setText(data.getWithdraw_code());
                } else if ("2".equals(data.getWithdraw_status())) {
                    tvComTime.setText(data.getWithdraw_end_date());
                    tvfailed.setText("失败原因: ");
                    tvWaterNumber.setText(data.getWithdraw_info());
                }
                // With no files both image rows are hidden; for status "0" they were already
                // hidden above.
                if (TextUtils.isEmpty(data.getFiles())) {
                    ll_1.setVisibility(View.GONE);
                    ll_2.setVisibility(View.GONE);
                } else {
                    // Files are comma-separated, e.g. "a.jpg, b.jpg" splits into two parts that
                    // trim to "a.jpg" and "b.jpg". Thumbnails beyond the part count are hidden;
                    // part counts above three leave the thumbnails and urls unchanged.
                    String[] s = data.getFiles().split(",");
                    LogUtil.i(s);
                    if (s.length == 1) {
                        urls = new ArrayList<>();
                        // The viewer and the thumbnails both get the trimmed URLs.
                        urls.add(s[0].trim());
                        bitmapUtils.display(image1, s[0].trim());
                        image2.setVisibility(View.GONE);
                        image3.setVisibility(View.GONE);
                    } else if (s.length == 2) {
                        urls = new ArrayList<>();
                        urls.add(s[0].trim());
                        urls.add(s[1].trim());
                        bitmapUtils.display(image1, s[0].trim());
                        bitmapUtils.display(image2, s[1].trim());
                        image3.setVisibility(View.GONE);
                    } else if (s.length == 3) {
                        urls = new ArrayList<>();
                        urls.add(s[0].trim());
                        urls.add(s[1].trim());
                        urls.add(s[2].trim());
                        bitmapUtils.display(image1, s[0].trim());
                        bitmapUtils.display(image2, s[1].trim());
                        bitmapUtils.display(image3, s[2].trim());
                    }
                }
            }
        }

        @Override
        public void onFailed(String result, int tag) {

        }

        @Override
        public void onWrong(String result, int tag) {

        }
    };

    private void initView() {
        id = getIntent().getStringExtra("id");
        activityApplyDetail = (LinearLayout) findViewById(R.id.activity_apply_detail);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        activityApplyDetail = (LinearLayout) findViewById(R.id.activity_apply_detail);
        toDrawBack = (ImageView) findViewById(R.id.toDraw_back);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        ll_1 = (TextView) findViewById(R.id.ll_1);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvfailed = (TextView) findViewById(R.id.tvfailed);
        tvBanknumber = (TextView) findViewById(R.id.tv_banknumber);
        tvBank = (TextView) findViewById(R.id.tv_bank);
        name = (TextView) findViewById(R.id.name);
        memo = (TextView) findViewById(R.id.memo);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvComTime = (TextView) findViewById(R.id.tv_com_time);
        tvWaterNumber = (TextView) findViewById(R.id.tv_water_number);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        toDrawBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created here so the callback can load thumbnails into the image views from their URLs.
        bitmapUtils = new BitmapUtils(this);
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each thumbnail passes its fixed index, 0, 1 or 2, matching the order the URLs
                // were added to urls.
                imageBrower(0, urls);
                LogUtil.i(urls);
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageBrower(1, urls);
            }
        });
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageBrower(2, urls);
            }
        });
    }

    /**
     * 打开图片查看器
     */
    protected void imageBrower(int position, ArrayList<String> imageUrls) {
        // The viewer receives the list under "image_urls" and the starting page under
        // "image_index".
        Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
}
