/*
 * Shows a paged list of waybill records for a time range given by the launching Intent, and opens
 * a record's detail screen when a row is tapped. onCreate calls init first, which reads the url,
 * the label and the title from the Intent and wires the XListView; then initData builds a signed
 * query for page 1 and posts it under TODAY_COUNT_TAG. Pulling the list up runs onLoadMore, which
 * advances page and posts the next page under TODAY_COUNT_MORE_TAG. A single callback handles both
 * replies: it replaces list for the first page and appends to it for later pages, then switches
 * between the list and the empty view. The adapter and the callback share the list field, and
 * timeState decides which time field each row shows.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.belvotor.shanpei.util.PublicWay;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.TodayCountRequest;
import com.belvotor.shanpei.bean.TodayCountResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.TimeUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class TodayCountActivity extends Activity implements AdapterView.OnItemClickListener,
        View.OnClickListener{
    /**
     * Tags passed with each post so the shared callback can tell a first-page reply from a
     * later-page reply.
     */
    private static final int TODAY_COUNT_TAG = 0x21;
    private static final int TODAY_COUNT_MORE_TAG = 0x22;
    private TodayCountAdapter adapter;
    private XListView llTodayCount;
    /**
     * Rows backing the adapter; the callback replaces or extends it, and getView and onItemClick
     * index into it.
     */
    private List<TodayCountResponse.DataBean> list = new ArrayList<TodayCountResponse.DataBean>();
    /**
     * Label string from the Intent that decides which time field rows show and which extras the
     * detail screen receives; an empty string selects the receive time.
     */
    private String timeState;
    private String starttime;
    private String endtime;
    private String todaytag;
    /**
     * One-based page index; onLoadMore raises it before posting, and a failed later-page request
     * lowers it again.
     */
    private int page = 1;
    private TodayCountRequest request;
    private Map<String, String> map;
    private String url;
    private String[] payTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_count);
        init();
        initData();
    }
    private void initData() {
        // starttime and endtime are stored in fields so that onLoadMore can rebuild the same query
        // with a new page index.
        String phonenumber = SPUtil.getString(this, "phonenumber");
        starttime = getIntent().getStringExtra("starttime");
        LogUtil.i(starttime);
        endtime = getIntent().getStringExtra("endtime");
        todaytag=getIntent().getStringExtra("today");
        LogUtil.i(endtime);
        String pageindex = "" + page;
        String signKey="YOUR_SIGN_KEY";
        // Query keys appear in alphabetical order with the page size fixed at 10; for page 1 the
        // string holds "&pageindex=1&pagesize=10&" between the end time and the start time.
        String s = "endtime=" + endtime + "&pageindex=" + pageindex + "&pagesize=10&starttime=" + starttime +
                "&username=" + phonenumber;
        LogUtil.i(s);
        // Sign is MD5 of (MD5 of the query string followed by signKey), sent as a header next to
        // the posted query.
        String sign = MD5Util.encrypt(MD5Util.encrypt(s) + signKey);
        request = new TodayCountRequest(phonenumber, starttime, endtime, "10", pageindex);

        map=new HashMap<String,String>();
        map.put("Sign",sign);
        // Authorization value is the stored token type, a space, then the token; for example, type
        // "T" and token "x" give "T x".
        map.put("Authorization",SPUtil.getString(this,"token_type")+" "+SPUtil.getString(this,"token"));
        sendRequest(s);
    }

    private void sendRequest(String s) {

        // The query string itself is the posted body, and map supplies the Sign and Authorization
        // headers.
        HttpUtil.getInstance().postContent(url,s,hcb_TodayCountActivity, TODAY_COUNT_TAG,map);
    }

    private void init() {
        timeState = getIntent().getStringExtra("timestate");
        // url must be read here before initData runs, because sendRequest posts to it.
        llTodayCount = (XListView) findViewById(R.id.lv_today_count);
        TextView tvTitle= (TextView) findViewById(R.id.tv_todaycount_title);
        // The same "today" extra is kept as todaytag in initData and tested in getView for the
        // pay-type fallback.
        tvTitle.setText(getIntent().getStringExtra("today"));
        url = getIntent().getStringExtra("url");
        findViewById(R.id.toDraw_back).setOnClickListener(this);
        adapter = new TodayCountAdapter();
        llTodayCount.setAdapter(adapter);
        llTodayCount.setOnItemClickListener(this);
        // Only load-more is enabled, so onRefresh in the listener is never needed.
        llTodayCount.setPullRefreshEnable(false);
        llTodayCount.setPullLoadEnable(true);
        llTodayCount.setXListViewListener(xListViewListener);
        // Pay-type names indexed by the record's one-based payType minus one.
        payTypes = getResources().getStringArray(R.array.pay_types);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long l) {
        Intent intent = new Intent(TodayCountActivity.this, ExpressDetailActivity
                .class);
        // The clicked position is shifted by one, so row position i maps to list entry i - 1; the
        // bill id goes to the detail screen as resultString.
        intent.putExtra("resultString", list.get(i - 1).getBillid());
        LogUtil.i(list.get(i - 1).getBillid());
        // Each known label sets the detail screen's mail state and the matching time field; the
        // two abnormal states also pass a reason label, and any other label falls through to the
        // receive time.
        if ("签收时间:".equals(timeState)) {
            intent.putExtra("mailstate", "已签收");
            intent.putExtra("timestate", "签收时间:");
            intent.putExtra("time", list.get(i - 1).getSigntime());
        } else if ("滞留时间:".equals(timeState)) {
            intent.putExtra("mailstate", "滞留");
            intent.putExtra("timestate", "滞留时间:");
            intent.putExtra("reasontype", "滞留原因:");
            intent.putExtra("time", list.get(i - 1).getStrandtime());
        } else if ("拒签时间:".equals(timeState)) {
            intent.putExtra("mailstate", "拒签");
            intent.putExtra("timestate", "拒签时间:");
            intent.putExtra("reasontype", "拒签原因:");
            intent.putExtra("time", list.get(i - 1).getAbnomaltime());
        } else {
            intent.putExtra("mailstate", "已领件");
            intent.putExtra("time", list.get(i - 1).getRecvivetime());
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toDraw_back:
                finish();
                break;
        }
    }

    private HttpUtil.HttpCallback hcb_TodayCountActivity = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String response, int tag) {
            if (tag==TODAY_COUNT_TAG){
                LogUtil.i(response);
                TodayCountResponse todayCount = new Gson().fromJson(response, TodayCountResponse.class);
                // A non-empty message is handled as a rejection: it toasts the message, sets the
                // login flag, clears the saved password and hands over to LoginActivity; the
                // return skips the visibility switch below.
                if (!TextUtils.isEmpty(todayCount.getMessage())){
                    ToastUtil.toast(getApplicationContext(),todayCount.getMessage());
                    Intent intent=new Intent(TodayCountActivity.this, LoginActivity.class);
                    SPUtil.put(TodayCountActivity.this,"login",true);
                    SPUtil.put(TodayCountActivity.this,"password","");
                    startActivity(intent);
                    finish();
                    return;
                }else {

                    list.clear();
                    // The list field is replaced by the server's list, or an empty one when it sends
                    // none. The adapter reads the field on every call, so it sees the new reference.
                    list = todayCount.getData();
                    if (list == null) {
                        list = new ArrayList<TodayCountResponse.DataBean>();
                    }
                    TextView tvNo= (TextView) findViewById(R.id.tv_todaycount_no);
                    // The header count comes from the server's amountnum, not from the size of the
                    // loaded list.
                    tvNo.setText(todayCount.getAmountnum());
                    adapter.notifyDataSetChanged();
                }

            }
            // Later pages are appended to the rows already loaded, keeping their order.
            if (tag==TODAY_COUNT_MORE_TAG){
                TodayCountResponse todayCount =new Gson().fromJson(response,TodayCountResponse.class);
                List<TodayCountResponse.DataBean> tempList=todayCount.getData();
                if (!PublicWay.isListNullOrEmpty(tempList)){
                    list.addAll(tempList);
                }
                // An empty or absent page only shows a toast. The page counter has already been
                // advanced, so the next pull asks for the page after it.
                if (PublicWay.isListNullOrEmpty(tempList)){
                   ToastUtil.toast(TodayCountActivity.this,"已没有更多数据！");
                }
                adapter.notifyDataSetChanged();
            }


            // Runs after either kind of reply, so an empty first page hides the list and shows the
            // no_data view.
            if (list.size()>0){
                llTodayCount.setVisibility(View.VISIBLE);
                findViewById(R.id.no_data).setVisibility(View.INVISIBLE);
            }else {
                llTodayCount.setVisibility(View.INVISIBLE);
                findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            }



        }

        @Override
        public void onFailed(String response, int tag) {
            // A page that did not arrive is asked for again on the next pull.
            if (tag == TODAY_COUNT_MORE_TAG) {
                page = page - 1;
            }
        }

    @Override
    public void onWrong(String response, int tag) {
        // A wrong reply rolls back a later page the same way; a first-page failure leaves page at
        // 1.
        if (tag == TODAY_COUNT_MORE_TAG) {
            page = page - 1;
        }
    }
};

    /**
     * getCount follows list.size(); getItem returns null and getItemId returns 0, so row data is
     * read from list directly in getView and onItemClick.
     */
    private class TodayCountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // New rows are inflated once and their child views cached in a ViewHolder stored as
            // the tag; recycled rows reuse it, so each branch below sets both the shown and hidden
            // states to reset what a recycled row carried.
            if (view == null) {
                view = View.inflate(TodayCountActivity.this, R.layout.item_today_count, null);
                holder = new ViewHolder();
                holder.orderNum = (TextView) view.findViewById(R.id.tv_order_num);
                holder.tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
                holder.tv_payment= (TextView) view.findViewById(R.id.tv_payment);
                holder.tv_rec_man= (TextView) view.findViewById(R.id.tv_rec_man);
                holder.tv_box_type= (TextView) view.findViewById(R.id.tv_box_type);
                holder.tv_rec_address= (TextView) view.findViewById(R.id.tv_rec_address);
                holder.tv_time= (TextView) view.findViewById(R.id.tv_time);
                holder.payment=view.findViewById(R.id.payment);
                holder.child=(TextView) view.findViewById(R.id.child);
                holder.parent=(TextView) view.findViewById(R.id.tv_parent_tag);
                holder.paytype=(TextView) view.findViewById(R.id.tv_paytype);
                holder.price=(TextView) view.findViewById(R.id.tv_price);
                holder.ll_price=(LinearLayout) view.findViewById(R.id.price);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            TodayCountResponse.DataBean dataBean = list.get(i);
            holder.orderNum.setText(dataBean.getBillcode());
            // Only the label matching timeState writes the order time, choosing among the receive,
            // strand, abnormal and sign times.
            if ("".equals(timeState)) {
                holder.tv_order_time.setText(dataBean.getRecvivetime());
            }
            if ("滞留时间:".equals(timeState)) {
                holder.tv_order_time.setText(dataBean.getStrandtime());
            }
            if ("拒签时间:".equals(timeState)) {
                holder.tv_order_time.setText(dataBean.getAbnomaltime());
            }
            if ("签收时间:".equals(timeState)) {
                holder.tv_order_time.setText(dataBean.getSigntime());
            }
            holder.tv_rec_man.setText(dataBean.getRecman());
            holder.tv_rec_address.setText(dataBean.getRecaddress());
            // Only the exact strings "" and "0.0" hide the payment; a payment of "12.5" shows
            // "12.5元".
            if (!"".equals(dataBean.getPayment())&&!"0.0".equals(dataBean.getPayment())){
                holder.payment.setVisibility(View.VISIBLE);
                holder.tv_payment.setText(dataBean.getPayment() + "元");
                // With no pay type, the "今日已签" title shows "未知" in the pay-type row, and any other
                // title hides that row.
                if (StringUtil.isEmpty(dataBean.getPayType())){
                    if(todaytag.equals("今日已签")){
                        view.findViewById(R.id.paytype).setVisibility(View.VISIBLE);
                        holder.paytype.setText("未知");
                    }else {
                        view.findViewById(R.id.paytype).setVisibility(View.GONE);
                    }
                }else {
                    view.findViewById(R.id.paytype).setVisibility(View.VISIBLE);
                    // payType "1" selects payTypes[0], the first name in the pay_types array.
                    holder.paytype.setText(payTypes[Integer.parseInt(dataBean.getPayType())-1]);
                }
            }else{
                holder.payment.setVisibility(View.GONE);
                view.findViewById(R.id.paytype).setVisibility(View.GONE);
            }
            String packageno=dataBean.getPackageno();

            // A package number turns on the child column, with the numbers formatted one per line,
            // and shows the parent tag; without one, both are hidden.
            if (!TextUtils.isEmpty(packageno)){
                view.findViewById(R.id.child_column).setVisibility(View.VISIBLE);
                String child_num=com.belvotor.shanpei.util.StringUtil.formatOnePerLine(packageno);
                holder.child.setText(child_num);
                holder.parent.setVisibility(View.VISIBLE);
            }else {
                view.findViewById(R.id.child_column).setVisibility(View.GONE);
                holder.parent.setVisibility(View.GONE);
            }

            /**
             * 价格
             * */
            if (PublicWay.isNullOrEmpty(dataBean.getPrice())){
                holder.ll_price.setVisibility(View.GONE);
                holder.price.setText("");
            }else {
                // The price is compared as a number, so "0", "0.0" and "0.00" all hide the price
                // row, while "8" shows "8元".
                if (Double.valueOf(dataBean.getPrice()).doubleValue() == 0.0){
                    holder.ll_price.setVisibility(View.GONE);
                    holder.price.setText("");
                }else {
                    holder.ll_price.setVisibility(View.VISIBLE);
                    holder.price.setText(dataBean.getPrice() + "元");
                }

            }

        /**
         * 箱型
         * */
            if (PublicWay.isNullOrEmpty(dataBean.getBoxTypeName())){
                // A missing box type name hides the ll_box row and clears the text left by a
                // recycled row.
                view.findViewById(R.id.ll_box).setVisibility(View.GONE);
                holder.tv_box_type.setText("");
            }else {
                view.findViewById(R.id.ll_box).setVisibility(View.VISIBLE);
                holder.tv_box_type.setText(dataBean.getBoxTypeName());
            }


            return view;
        }
    }

    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView orderNum;
        TextView tv_order_time;
        TextView tv_payment;
        TextView tv_box_type;
        TextView tv_rec_man;
        TextView tv_rec_address;
        TextView tv_time;
        private LinearLayout ll_price;
        View payment;
        TextView child;
        TextView parent;
        TextView paytype;
        TextView price;

    }
    /**
     * Pull-to-refresh is disabled in init, so only onLoadMore does any work.
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // The page is raised before the request is sent; onFailed and onWrong lower it again
            // if this page does not arrive.
            page = page + 1;
            TimeUtil.getCurrentTime();
            TimeUtil.getCurrentDay();
            String phonenumber = SPUtil.getString(TodayCountActivity.this, "phonenumber");
            LogUtil.i(phonenumber);
            LogUtil.i(TodayCountActivity.this.endtime);
            String pageindex = "" + page;
            String signKey="YOUR_SIGN_KEY";
            // Same query as initData, with the saved start and end times and the new page; page 2
            // gives "&pageindex=2&pagesize=10&".
            String s = "endtime=" + TodayCountActivity.this.endtime + "&pageindex=" + pageindex + "&pagesize=10&starttime=" +
                    TodayCountActivity.this.starttime + "&username=" + phonenumber;
            LogUtil.i(s);
            String sign = MD5Util.encrypt(MD5Util.encrypt(s) + signKey);
            request = new TodayCountRequest(phonenumber, TodayCountActivity.this.starttime, TodayCountActivity.this.endtime,
                    "10", pageindex);

            map=new HashMap<String,String>();
            map.put("Sign",sign);
            map.put("Authorization",SPUtil.getString(TodayCountActivity.this,"token_type")+" "+SPUtil.getString(TodayCountActivity.this,"token"));
            HttpUtil.getInstance().postContent(url,s,hcb_TodayCountActivity,TODAY_COUNT_MORE_TAG,map);
            // The footer's loading state ends as soon as the request is posted, without waiting
            // for the reply.
            llTodayCount.stopLoadMore();
        }
    };
}
