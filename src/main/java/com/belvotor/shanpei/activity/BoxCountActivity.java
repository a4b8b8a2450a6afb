/*
 * Lists parcels for one category and time window, such as signed, received, stranded or refused,
 * with the endpoint url, title, time label and range taken from intent extras. init binds the list
 * and reads url and the time label; initData then builds a query-string body, signs it with a
 * double MD5 over the body plus a fixed suffix, and posts it as page 1. Loading more repeats the
 * same body with the next page number under a second tag. The shared callback either replaces or
 * extends the list behind the adapter, and the time label decides which time field each row shows
 * and what a tapped row passes on.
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
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.TodayCountRequest;
import com.belvotor.shanpei.bean.TodayCountResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.PublicWay;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.TimeUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 今日已签,今日已领,滞留件
 *
 */
public class BoxCountActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Tag of the first-page request, whose reply replaces the list.
     */
    private static final int TODAY_COUNT_TAG = 1;
    /**
     * Tag of a load-more request, whose reply is appended to the list.
     */
    private static final int TODAY_COUNT_MORE_TAG = 2;
    private XListView llTodayCount;
    private TodayCountAdapter adapter;
    /**
     * Shared by the adapter, the click handler and the callback; the first-page reply swaps in a
     * new list object.
     */
    private List<TodayCountResponse.DataBean> list = new ArrayList<TodayCountResponse.DataBean>();
    private TodayCountRequest request;
    private Map<String, String> map;
    /**
     * Payment-method labels, indexed by the numeric pay type minus one.
     */
    private String[] payTypes;
    /**
     * Page numbers start at 1. onLoadMore raises the page before each request; a failed request
     * lowers it again.
     */
    private int page = 1;
    /**
     * Time label from the intent; "签收时间:", "滞留时间:" or "拒签时间:" select signed, stranded or refused
     * handling, and any other value falls to the received-parcel case.
     */
    private String timeState;
    /**
     * Title text; only "今日已签" shows 未知 for a missing pay type.
     */
    private String todaytag;//今日已领、今日已领、滞留、拒收
    /**
     * Endpoint for both the first-page and load-more requests, read from the intent in init.
     */
    private String url;
    private String starttime;
    private String endtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_count);
        // init must run first because sendRequest posts to the url that init reads.
        init();
        initData();
    }


    private void initData() {
        String username = SPUtil.getString(this, "phonenumber");
        starttime = getIntent().getStringExtra("starttime");
        LogUtil.i(starttime);
        endtime = getIntent().getStringExtra("endtime");
        todaytag = getIntent().getStringExtra("today");
        LogUtil.i(endtime);
        String pageIndex = page + "";
        // Keys appear in alphabetical order, e.g. page 1 gives
        // "endtime=E&pageindex=1&pagesize=10&starttime=S&username=U"; the same string is both
        // signed and sent.
        String body = "endtime=" + endtime + "&pageindex=" + pageIndex + "&pagesize=10&starttime=" + starttime + "&username=" +
                username;
        LogUtil.i(body);
        // Sign is MD5 of the body's MD5 hex with a fixed suffix appended, so any change to the
        // body needs a new sign.
        String encrypt = MD5Util.encrypt(MD5Util.encrypt(body) + "SIGN_SECRET_PLACEHOLDER");

        request = new TodayCountRequest(username, starttime, endtime, "10", pageIndex);
        map = new HashMap<>();
        map.put("Sign", encrypt);
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        sendRequest(body);
    }

    private void sendRequest(String json) {
        // Always uses the first-page tag, so a reply through here replaces the list.
        HttpUtil.getInstance().postContent(url, json, hcb, TODAY_COUNT_TAG, map);
    }


    private void init() {
        timeState = getIntent().getStringExtra("timestate");
        llTodayCount = ((XListView) findViewById(R.id.lv_today_count));
        ((TextView) findViewById(R.id.tv_todaycount_title)).setText(getIntent().getStringExtra
                ("today"));
        url = getIntent().getStringExtra("url");
        findViewById(R.id.toDraw_back).setOnClickListener(this);
        adapter = new TodayCountAdapter();
        llTodayCount.setAdapter(adapter);
        llTodayCount.setOnItemClickListener(this);
        //添加刷新加载控件
        llTodayCount.setPullRefreshEnable(false);
        llTodayCount.setPullLoadEnable(true);
        llTodayCount.setXListViewListener(xListViewListener);
        payTypes = getResources().getStringArray(R.array.pay_types);
    }

    /**
     * 列表的refresh的监听接口
     */
    private me.maxwin.view.XListView.IXListViewListener xListViewListener = new XListView
            .IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        //加载更多
        @Override
        public void onLoadMore() {
            // After the first page, the first load-more asks for pageindex=2; a failed request
            // lowers it back to 1.
            page += 1;
            TimeUtil.getCurrentTime();
            TimeUtil.getCurrentDay();
            String username = SPUtil.getString(BoxCountActivity.this, "phonenumber");
            LogUtil.i(username);
            LogUtil.i(endtime);
            String pageIndex = page + "";
            String body = "endtime=" + endtime + "&pageindex=" + pageIndex + "&pagesize=10&starttime=" + starttime + "&username="
                    + username;
            LogUtil.i(body);
            // Signed the same way as the first page, over the body carrying the new page number.
            String encrypt = MD5Util.encrypt(MD5Util.encrypt(body) + "SIGN_SECRET_PLACEHOLDER");

            request = new TodayCountRequest(username, starttime, endtime, "10", pageIndex);
            map = new HashMap<>();
            map.put("Sign", encrypt);
            map.put("Authorization", SPUtil.getString(BoxCountActivity.this, "token_type") + " " + SPUtil.getString
                    (BoxCountActivity.this, "token"));
            HttpUtil.getInstance().postContent(url, body, hcb,
                    TODAY_COUNT_MORE_TAG, map);
            // Ends the footer's loading state as soon as the request is posted, before the reply
            // arrives.
            llTodayCount.stopLoadMore();
        }
    };

    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {

        @Override
        public void onSuccess(String result, int tag) {
            // The re-login check on a message runs only for the first-page reply.
            if (tag == TODAY_COUNT_TAG) {
                LogUtil.i(result);
                final TodayCountResponse response = new Gson().fromJson(result,TodayCountResponse.class);
                if (!TextUtils.isEmpty(response.getMessage())) {
                    ToastUtil.toast(getApplicationContext(), response.getMessage());
                    Intent i = new Intent(BoxCountActivity.this, LoginActivity.class);
                    SPUtil.put(BoxCountActivity.this,"login",true);
                    SPUtil.put(BoxCountActivity.this,"password","");
                    startActivity(i);
                    finish();
                    return;
                }
                // The first page replaces the list reference (an empty list when the server sends
                // none). The adapter reads the field on every call, so it sees the new list.
                list = response.getData();
                if (list == null) {
                    list = new ArrayList<TodayCountResponse.DataBean>();
                }
                TextView tvNo = (TextView) findViewById(R.id.tv_todaycount_no);
                // The reply's total count is shown as given, independent of how many rows are
                // loaded.
                tvNo.setText(response.getAmountnum());
                adapter.notifyDataSetChanged();//刷新
            }

            if (tag == TODAY_COUNT_MORE_TAG) {
                Gson gson = new Gson();
                final TodayCountResponse response = gson.fromJson(result, TodayCountResponse.class);
                List<TodayCountResponse.DataBean> more_list = response.getData();
                //刷新
                if (!PublicWay.isListNullOrEmpty(more_list)) {
                    list.addAll(more_list);
                }
                // An empty or absent page still reaches the adapter. The toast is the only sign that
                // the end of the list was reached.
                if (PublicWay.isListNullOrEmpty(more_list)) {
                    ToastUtil.toast(BoxCountActivity.this, "已没有更多数据！");
                }
                adapter.notifyDataSetChanged();
            }
            // Runs after either tag: a non-empty list shows the list view, an empty one shows the
            // no-data view instead.
            if (list.size() > 0) {
                llTodayCount.setVisibility(View.VISIBLE);
                findViewById(R.id.no_data).setVisibility(View.INVISIBLE);
            } else {
                llTodayCount.setVisibility(View.INVISIBLE);
                findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onFailed(String result, int tag) {
            // Only load-more requests roll back the page counter; a failed first page leaves it at
            // 1.
            if (tag == TODAY_COUNT_MORE_TAG) {
                page -= 1;
            }
        }

        @Override
        public void onWrong(String result, int tag) {
            // Same rollback as onFailed, so the next load-more retries the same page.
            if (tag == TODAY_COUNT_MORE_TAG) {
                page -= 1;
            }
        }
    };

    /**
     * ListView点击事件监听
     *
     * @param parent   父布局参数
     * @param view     当前项view
     * @param position 点击当前项view的位置
     * @param id       当前项的id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(BoxCountActivity.this, ExpressDetailActivity.class);
        // position - 1 maps the tapped row to its data index, since the list view counts its
        // header row first; tapping the first parcel gives position 1 and list.get(0).
        intent.putExtra("resultString", list.get(position - 1).getBillid());
        LogUtil.i(list.get(position-1).getBillid());
        // The time label decides the state text, time and, for stranded or refused, a reason label
        // passed to the detail screen; any other label is sent as a received parcel with its
        // receive time.
        if ("签收时间:".equals(timeState)) {
            intent.putExtra("mailstate", "已签收");
            intent.putExtra("timestate", "签收时间:");
            intent.putExtra("time", list.get(position - 1).getSigntime());
        } else if ("滞留时间:".equals(timeState)) {
            intent.putExtra("mailstate", "滞留");
            intent.putExtra("timestate", "滞留时间:");
            intent.putExtra("reasontype", "滞留原因:");
            intent.putExtra("time", list.get(position - 1).getStrandtime());
        } else if ("拒签时间:".equals(timeState)) {
            intent.putExtra("mailstate", "拒签");
            intent.putExtra("timestate", "拒签时间:");
            intent.putExtra("reasontype", "拒签原因:");
            intent.putExtra("time", list.get(position - 1).getAbnomaltime());
        } else {
            intent.putExtra("mailstate", "已领件");
            intent.putExtra("time", list.get(position - 1).getRecvivetime());
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only clickable view registered with this listener.
        if (v.getId() == R.id.toDraw_back) {//返回
            finish();
        }
    }

    /**
     * Reads the activity's list field on every call, so it follows the list object swapped in by
     * the first-page reply.
     */
    private class TodayCountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row caches its subviews in a holder stored as the tag, and
            // a reused row reads the holder back.
            if (convertView == null) {
                convertView = View.inflate(BoxCountActivity.this, R.layout.item_today_count, null);
                holder = new ViewHolder();
                holder.orderNum = ((TextView) convertView.findViewById(R.id.tv_order_num));
                holder.tv_order_time = ((TextView) convertView.findViewById(R.id.tv_order_time));
                holder.tv_payment = ((TextView) convertView.findViewById(R.id.tv_payment));
                holder.tv_rec_man = (TextView) convertView.findViewById(R.id.tv_rec_man);
                holder.tv_rec_address = (TextView) convertView.findViewById(R.id.tv_rec_address);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.payment = convertView.findViewById(R.id.payment);
                holder.child = (TextView) convertView.findViewById(R.id.child);
                holder.parent = (TextView) convertView.findViewById(R.id.tv_parent_tag);
                holder.paytype = (TextView) convertView.findViewById(R.id.tv_paytype);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TodayCountResponse.DataBean dataBean = list.get(position);

            holder.orderNum.setText(dataBean.getBillcode());
            // The time column follows the time label; an empty label shows the receive time.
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
            //代收货款大于0的时候才显示
            if (!"".equals(dataBean.getPayment()) && !"0.0".equals(dataBean.getPayment())) {
                holder.payment.setVisibility(View.VISIBLE);
                holder.tv_payment.setText(dataBean.getPayment() + "元");
                //支付方式
                if (StringUtil.isEmpty(dataBean.getPayType())) {
                    if (todaytag.equals("今日已签")) {
                        convertView.findViewById(R.id.paytype).setVisibility(View.VISIBLE);
                        holder.paytype.setText("未知");
                    } else {
                        convertView.findViewById(R.id.paytype).setVisibility(View.GONE);
                    }
                } else {
                    convertView.findViewById(R.id.paytype).setVisibility(View.VISIBLE);
                    holder.paytype.setText(payTypes[Integer.parseInt(dataBean.getPayType()) - 1]);
                }
            } else {
                holder.payment.setVisibility(View.GONE);
                convertView.findViewById(R.id.paytype).setVisibility(View.GONE);
            }
            String packageNo = dataBean.getPackageno();
            // Package numbers are shown one per line, and the parent tag appears only alongside
            // them.
            if (!TextUtils.isEmpty(packageNo)) {
                convertView.findViewById(R.id.child_column).setVisibility(View.VISIBLE);
                holder.child.setText(com.belvotor.shanpei.util.StringUtil.formatOnePerLine(packageNo));
                holder.parent.setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.child_column).setVisibility(View.GONE);
                holder.parent.setVisibility(View.GONE);
            }
            // The price row shows only on the signed list, with an empty price shown as "0.0元".
            convertView.findViewById(R.id.price).setVisibility(View.VISIBLE);
            if ("签收时间:".equals(timeState)) {
                if (TextUtils.isEmpty(dataBean.getPrice())) {
                    holder.price.setText("0.0" + "元");
                } else {
                    holder.price.setText(dataBean.getPrice() + "元");
                }
            } else {
                convertView.findViewById(R.id.price).setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's subviews so recycled rows skip findViewById for them.
     */
    class ViewHolder {
        TextView orderNum;
        View payment;
        TextView tv_payment;
        TextView tv_order_time;
        TextView tv_rec_man;
        TextView tv_rec_address;
        TextView tv_time;
        TextView child;
        TextView parent;
        TextView paytype;
        TextView price;
    }

}
