/*
 * Shows counts of items received, signed, stranded and rejected, and links each figure to a detail
 * screen. Every time the activity resumes, initData builds a signed form body covering today from
 * 00:00:01 to now and posts it with the stored token. The shared callback hcb parses the JSON
 * reply into CountResponse and writes today's, this week's, this month's and last month's figures
 * into the layout. A non-empty reason in the reply sends the user to LoginActivity instead.
 * onClick maps each tappable row to TodayCountActivity, TodayCountBoxActivity or
 * CompleteTodayActivity, passing a label, an endpoint and a time range as extras.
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
import com.belvotor.shanpei.bean.CountRequest;
import com.belvotor.shanpei.bean.CountResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.TimeUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.belvotor.shanpei.util.WeekUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class CountActivity extends Activity implements View.OnClickListener {
    /**
     * COUNT_TAG (100) is the tag sent with the request in initData; onSuccess fills the views only
     * when the returned tag equals it.
     */
    private int COUNT_TAG = 100;
    private int WEEK_COUNT_TAG = 200;
    private int THIS_MONTH_COUNT_TAG = 300;
    private int LAST_MONTH_COUNT_TAG = 400;
    /**
     * Read once in init from the "phonenumber" preference, so a value changed elsewhere is picked
     * up only when the activity is created again.
     */
    private String phoneNo;
    private CountRequest request;
    /**
     * Request headers, rebuilt on every initData call so the token currently in preferences is
     * sent.
     */
    private Map<String,String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count);
        // init must run after setContentView, because findViewById only finds views in the layout
        // that has already been set.
        init();
    }

    private void init() {
        findViewById(R.id.ll_today_draw).setOnClickListener(this);
        findViewById(R.id.today_payment_count).setOnClickListener(this);
        findViewById(R.id.ll_this_month_draw).setOnClickListener(this);
        findViewById(R.id.ll_last_month_sign).setOnClickListener(this);
        findViewById(R.id.ll_this_month_sign).setOnClickListener(this);
        findViewById(R.id.ll_week_sign).setOnClickListener(this);
        findViewById(R.id.ll_last_month_draw).setOnClickListener(this);
        findViewById(R.id.week_ll_draw).setOnClickListener(this);

        findViewById(R.id.ll_today_sign).setOnClickListener(this);
        findViewById(R.id.ll_today_zhiliu).setOnClickListener(this);
        findViewById(R.id.ll_today_juqian).setOnClickListener(this);
        findViewById(R.id.toDraw_back).setOnClickListener(this);
        findViewById(R.id.ll_box_already).setOnClickListener(this);
        findViewById(R.id.ll_box_wait).setOnClickListener(this);
        // Set here in onCreate, which runs before onResume, so initData has the phone number by
        // the time it builds the request.
        phoneNo = SPUtil.getString(this,"phonenumber");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate refreshes the figures each time the user comes
        // back from a detail screen or another app.
        initData();
    }

    private void initData() {
        // The range starts at 00:00:01, appended to the text TimeUtil.getCurrentDay() returns, and
        // ends at the current time. The today rows in onClick pass the same bounds.
        String start = TimeUtil.getCurrentDay()+"00:00:01";
        String end = TimeUtil.getCurrentTime();

        // Keys go in the order enddate, stadate, username, so end E, start S and user U give
        // "enddate=E&stadate=S&username=U". This one string is both digested and posted, so
        // changing either side alone makes the signature no longer describe the body sent.
        String sentData = "enddate=" + end + "&stadate=" + start + "&username=" + phoneNo;
        LogUtil.i(sentData);
        // Sign = md5(md5(params) + key)
        String sign = MD5Util.encrypt(MD5Util.encrypt(sentData)+"SIGN_KEY_PLACEHOLDER");
        // Holds the same phone number and time range as the form body.
        request = new CountRequest(phoneNo, start,end );

        // "Sign" carries the double digest. "Authorization" joins the stored token_type and token
        // with one space, e.g. type "Bearer" and token "abc" give "Bearer abc".
        map = new HashMap<>();
        map.put("Sign", sign);
        map.put("Authorization",
                SPUtil.getString(this,"token_type")+ " " +SPUtil.getString(this,"token"));
        // Posts the form body to COUNT_URL with tag COUNT_TAG and the header map; the reply is
        // handled in hcb.
        HttpUtil.getInstance().postContent(
                Constants.Url.COUNT_URL,
                sentData,
                hcb,
                COUNT_TAG,
                map);
    }

    /**
     * Held as a field so the same callback instance serves every refresh.
     */
    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String result, int tag) {
            LogUtil.d("统计接口返回的Json数据："+result+ ", 标记="+tag);
            // Parses the whole reply into CountResponse; the count fields are read as text and
            // handed to the views as they are.
            CountResponse response = new Gson().fromJson(result, CountResponse.class);
            // A non-empty reason makes the code show it as a toast, set the "login" preference to
            // true, clear the stored password, start LoginActivity and finish this screen. None of
            // the counts are updated in that case.
            if (!TextUtils.isEmpty(response.getReason())){
                ToastUtil.toast(getApplicationContext(), response.getReason());
                Intent intent = new Intent(CountActivity.this, LoginActivity.class);
                SPUtil.put(CountActivity.this, "login", true);
                SPUtil.put(CountActivity.this, "password", "");
                startActivity(intent);
                finish();
                return;
            }
            LogUtil.d("今日货款："+response.getExpense()
                    +"\n今日已领："+response.getReceive()+"\n今日签收："+response.getSign()
                    +"\n今日滞留："+response.getStrand()+"\n今日拒签："+response.getReject()

                    +"\n本周已领："+response.getPageDeliveryWeek()+"\n本周签收："+response.getPageSignWeek()
                    +"\n本周派费："+response.getPriceWeek()
                    +"\n本月已领："+response.getPageDeliveryMonth()+"\n本月签收："+response.getPageSignMonth()
                    +"\n本月派费："+response.getPriceMonth()
                    +"\n上月已领："+response.getPageDeliveryLastMonth()+"\n上月签收："+response.getPageSignLastMonth()
                    +"\n上月派费："+response.getPriceLastMonth());
            // Figures are shown only when result is exactly the string "true"; calling equals on
            // the literal also copes with a null result. Any other value leaves the views as they
            // were.
            if ("true".equals(response.getResult())) {
                if (COUNT_TAG == tag) {
                    ((TextView) findViewById(R.id.today_draw_count)).setText(response.getReceive());
                    ((TextView) findViewById(R.id.today_sign_count)).setText(response.getSign());
                    ((TextView) findViewById(R.id.today_strand_count)).setText(response.getStrand());
                    ((TextView) findViewById(R.id.today_reject_count)).setText(response.getReject());
                    // A null expense leaves the view's earlier text in place instead of clearing
                    // it.
                    if (response.getExpense()!=null){
                    ((TextView) findViewById(R.id.today_payment_count)).setText(response.getExpense());
                    }

                    ((TextView) findViewById(R.id.week_draw)).setText(response.getPageDeliveryWeek());
                    ((TextView) findViewById(R.id.week_sign)).setText(response.getPageSignWeek());
                    // The price fields are guarded because "￥" + null would display "￥null"; when
                    // a price is missing, its view keeps its earlier text. The month and
                    // last-month prices below follow the same rule.
                    if (response.getPriceWeek()!=null){
                    ((TextView) findViewById(R.id.week_expense)).setText("￥"+response.getPriceWeek());
                    }

                    ((TextView) findViewById(R.id.this_month_draw)).setText(response.getPageDeliveryMonth());
                    ((TextView) findViewById(R.id.this_month_sign)).setText(response.getPageSignMonth());
                    if (response.getPriceMonth()!=null){
                    ((TextView) findViewById(R.id.this_month_expense)).setText("￥"+response.getPriceMonth());
                    }

                    ((TextView) findViewById(R.id.last_month_draw)).setText(response.getPageDeliveryLastMonth());
                    ((TextView) findViewById(R.id.last_month_sign)).setText(response.getPageSignLastMonth());
                    if (response.getPriceLastMonth()!=null){
                    ((TextView) findViewById(R.id.last_month_expense)).setText("￥"+response.getPriceLastMonth());
                    }

                    // Box counts are checked with isEmpty, so both null and "" keep the earlier
                    // number. The count fields above, by contrast, are set even when null.
                    if (!TextUtils.isEmpty(response.getFinBox())){
                        ((TextView)findViewById(R.id.tv_box_already_num)).setText(response.getFinBox());
                    }
                    if(!TextUtils.isEmpty(response.getRecBox())){
                        ((TextView)findViewById(R.id.tv_box_wait_num)).setText(response.getRecBox());
                    }
                }
            }
        }

        // Network failures and unexpected replies are only logged; the screen keeps whatever
        // figures it already shows.
        @Override
        public void onFailed(String err, int tag) {
           Log.e("@@@","CountActivity+onFailed()"+err);
        }

        @Override
        public void onWrong(String value, int tag) {
            Log.e("@@@","CountActivity+onWrong()"+value);
        }
    };

    @Override
    public void onClick(View v) {
        // Each detail row passes "today" as the title label, "url" as the endpoint,
        // "starttime"/"endtime" as the range and "timestate" as a time-label prefix, which is
        // empty for the received rows.
        switch (v.getId()) {
            case R.id.ll_today_draw:{
                Intent intent = new Intent(CountActivity.this, TodayCountActivity.class);
                intent.putExtra("today", "今日已领");
                intent.putExtra("url", Constants.Url.DRAW_COUNT_URL);
                // Uses the same start as initData, but the end is taken at tap time, so the list
                // can cover a later moment than the figure on screen.
                intent.putExtra("starttime", TimeUtil.getCurrentDay()+"00:00:01");
                intent.putExtra("endtime", TimeUtil.getCurrentTime());
                intent.putExtra("timestate", "");
                startActivity(intent);
                break;}
            case R.id.ll_today_sign:{
                Intent intent = new Intent(CountActivity.this, TodayCountActivity.class);
                intent.putExtra("today", "今日已签");
                intent.putExtra("starttime", TimeUtil.getCurrentDay()+"00:00:01");
                intent.putExtra("endtime", TimeUtil.getCurrentTime());
                intent.putExtra("url", Constants.Url.SIGN_COUNT_URL);
                intent.putExtra("timestate", "签收时间:");
                startActivity(intent);
                break;}
            case R.id.ll_today_zhiliu:{
                Intent intent = new Intent(CountActivity.this, TodayCountActivity.class);
                intent.putExtra("today", "今日滞留");
                intent.putExtra("starttime", TimeUtil.getCurrentDay()+"00:00:01");
                intent.putExtra("endtime", TimeUtil.getCurrentTime());
                intent.putExtra("url", Constants.Url.STRAND_COUNT_URL);
                intent.putExtra("timestate", "滞留时间:");
                startActivity(intent);
                break;}
            case R.id.ll_today_juqian:{
                Intent intent = new Intent(CountActivity.this, TodayCountActivity.class);
                intent.putExtra("today", "今日拒签");
                intent.putExtra("starttime", TimeUtil.getCurrentDay()+"00:00:01");
                intent.putExtra("endtime", TimeUtil.getCurrentTime());
                intent.putExtra("url", Constants.Url.REJECT_COUNT_URL);
                intent.putExtra("timestate", "拒签时间:");
                startActivity(intent);
                break;}
            case R.id.toDraw_back:{
                finish();
                break;}
            // The payment figure is itself the tap target; it opens CompleteTodayActivity with
            // only the "resource" label.
            case R.id.today_payment_count: {
                Intent intent = new Intent(CountActivity.this, CompleteTodayActivity.class);
                intent.putExtra("resource", "今日货款");
                startActivity(intent);
                break;
            }
            case R.id.week_ll_draw:{
                Intent intent = new Intent(CountActivity.this, TodayCountActivity.class);
                intent.putExtra("today", "本周已领");
                // Week ranges start at WeekUtil.getNowWeekBegin() and end at the current time.
                intent.putExtra("starttime", WeekUtil.getNowWeekBegin());
                intent.putExtra("endtime", TimeUtil.getCurrentTime());
                intent.putExtra("url", Constants.Url.DRAW_COUNT_URL);
                intent.putExtra("timestate", "");
                startActivity(intent);
                break;}
            case R.id.ll_week_sign:{
                Intent intent = new Intent(CountActivity.this,  TodayCountActivity.class);
                intent.putExtra("today", "本周已签");
                intent.putExtra("starttime", WeekUtil.getNowWeekBegin());
                intent.putExtra("endtime", TimeUtil.getCurrentTime());
                intent.putExtra("url", Constants.Url.SIGN_COUNT_URL);
                intent.putExtra("timestate", "签收时间:");
                startActivity(intent);
                break;}
            case R.id.ll_this_month_draw: {
                Intent intent = new Intent(CountActivity.this,  TodayCountActivity.class);
                intent.putExtra("today", "本月已领");
                // This-month ranges begin at TimeUtil.getThisMonthFirstDay() and end at the
                // current time.
                intent.putExtra("starttime", TimeUtil.getThisMonthFirstDay());
                intent.putExtra("endtime", TimeUtil.getCurrentTime());
                intent.putExtra("url", Constants.Url.DRAW_COUNT_URL);
                intent.putExtra("timestate", "");
                startActivity(intent);
                break;}
            case R.id.ll_this_month_sign:{
                Intent intent = new Intent(CountActivity.this, TodayCountActivity.class);
                intent.putExtra("today", "本月已签");
                intent.putExtra("starttime", TimeUtil.getThisMonthFirstDay());
                intent.putExtra("endtime", TimeUtil.getCurrentTime());
                intent.putExtra("url", Constants.Url.SIGN_COUNT_URL);
                intent.putExtra("timestate", "签收时间:");
                startActivity(intent);
                break;}
            case R.id.ll_last_month_draw: {
                Intent intent = new Intent(CountActivity.this, TodayCountActivity.class);
                intent.putExtra("today", "上月已领");
                // Last month uses a closed range whose end is TimeUtil.getLastMonthLastDay()
                // rather than the current time.
                intent.putExtra("starttime", TimeUtil.getLastMonthFirstDay());
                intent.putExtra("endtime", TimeUtil.getLastMonthLastDay());
                intent.putExtra("url", Constants.Url.DRAW_COUNT_URL);
                intent.putExtra("timestate", "");
                startActivity(intent);
                break;
            }
            case R.id.ll_last_month_sign: {
                Intent intent = new Intent(CountActivity.this,  TodayCountActivity.class);
                intent.putExtra("today", "上月已签");
                intent.putExtra("starttime", TimeUtil.getLastMonthFirstDay());
                intent.putExtra("endtime", TimeUtil.getLastMonthLastDay());
                intent.putExtra("url", Constants.Url.SIGN_COUNT_URL);
                intent.putExtra("timestate", "签收时间:");
                startActivity(intent);
                break;
            }
            case R.id.ll_box_already:{//已回收周转箱

                // Box rows open TodayCountBoxActivity on QUERY_BOX_STATS over today's range;
                // boxTypeStatus "2" is used here and "1" in the waiting case below.
                Intent intent = new Intent(CountActivity.this, TodayCountBoxActivity.class);
                intent.putExtra("today", "今日已回收");
                intent.putExtra("url", Constants.Url.QUERY_BOX_STATS);
                intent.putExtra("timestate", "");
                intent.putExtra("starttime", TimeUtil.getCurrentDay()+"00:00:01");
                intent.putExtra("endtime", TimeUtil.getCurrentTime());
                        intent.putExtra("boxTypeStatus","2");
                startActivity(intent);

                break;
            }
            case R.id.ll_box_wait:{//待回收周转箱
                // Unlike the recycled-box case, no "timestate" extra is put here.
                Intent intent = new Intent(CountActivity.this, TodayCountBoxActivity.class);
                intent.putExtra("today", "今日待回收");
                intent.putExtra("url", Constants.Url.QUERY_BOX_STATS);
                intent.putExtra("starttime",TimeUtil.getCurrentDay()+"00:00:01");
                intent.putExtra("endtime", TimeUtil.getCurrentTime());
                intent.putExtra("boxTypeStatus","1");
                startActivity(intent);
                break;
            }
        }
    }
}
