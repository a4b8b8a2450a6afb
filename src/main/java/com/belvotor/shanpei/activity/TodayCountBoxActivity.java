/*
 * Shows a paged list of box-recycling waybills for a time range given in the launching Intent, and
 * lets the user flip each box's recycle status. onCreate runs init to read extras and wire the
 * list, then initData builds a signed form body for page 1 and posts it; onLoadMore posts later
 * pages with the same body shape. One shared HttpCallback tells the three requests apart by tag:
 * the first page replaces the list, later pages append to it, and a status change reloads from
 * page 1. The adapter reads the list field on every call, and the page counter is shared by
 * load-more, failure rollback and the status-change reset.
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
import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.util.PublicWay;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.CompleteResponse;
import com.belvotor.shanpei.bean.TodayCountRequest;
import com.belvotor.shanpei.bean.TodayCountResponse;
import com.belvotor.shanpei.ui.ShopCartDialog;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class TodayCountBoxActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{

    /**
     * Backing data for the adapter; starts empty so getCount returns 0 until the first response,
     * is replaced by a first-page response and is appended to by later pages.
     */
    private List<TodayCountResponse.DataBean> list = new ArrayList<>();
    private XListView llTodayCount;
    private String url;
    private TodayCountAdapter adapter;
    private String starttime;
    private String endtime;
    private String todaytag;
    /**
     * Request headers (Sign and Authorization) for the most recent list request, rebuilt on every
     * initData and onLoadMore call.
     */
    private Map<String, String> map;
    private TodayCountRequest request;
    /**
     * Taken from the "timestate" extra; the price row in each list item is shown only when this
     * equals "签收时间:".
     */
    private String timeState;
    /**
     * Loaded once in init and indexed by a row's numeric payType minus one, so payType "1" maps to
     * element 0.
     */
    private String[] payTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_count);
        // init must run first because initData sends to the url field and the response handler
        // updates the list view and adapter that init sets up.
        init();
        initData();
    }

    /**
     * Loads the first page. The body fields are joined in a fixed order, and the Sign header is
     * computed over exactly that string, so the body sent and the body signed must stay identical.
     * A missing extra is concatenated as the text "null".
     */
    private void initData() {
        String username = SPUtil.getString(this, "phonenumber");
        starttime = getIntent().getStringExtra("starttime");
        LogUtil.i(starttime);
        endtime = getIntent().getStringExtra("endtime");
        todaytag = getIntent().getStringExtra("today");
        String boxTypeStatus = getIntent().getStringExtra("boxTypeStatus");
        LogUtil.i(endtime);
        // page is 1 here on first use. After a status change it is 1 again, because the confirm
        // handler resets it first.
        String pageindex = page+"";

        // Example with boxTypeStatus "2" and page 1:
        // "boxTypeStatus=2&endtime=<end>&pageindex=1&pagesize=10&starttime=<start>&username=<phone>".
        // Any change in field order or value changes the Sign.
        String bodyStr = "boxTypeStatus="+boxTypeStatus+
                "&endtime="+endtime+"&pageindex="+pageindex+"&pagesize=10&starttime="+ starttime +"&username="+username;
        LogUtil.i(bodyStr);
        // Sign header: MD5 of (MD5 of body + signing key)
        String Sign = MD5Util.encrypt(MD5Util.encrypt(bodyStr)+ "SIGN_SECRET_PLACEHOLDER");
        request = new TodayCountRequest(username, starttime, endtime, "10", pageindex);
        map = new HashMap<>();
        map.put("Sign",Sign);
        // Joins the stored token type and token with one space, forming the value "type token".
        map.put("Authorization", SPUtil.getString(this, "token_type")+" "+SPUtil.getString(this, "token"));
        sendRequest(bodyStr);
    }

    /**
     * One-based index of the last page requested; onLoadMore advances it, failures of a load-more
     * request roll it back, and a status change resets it to 1.
     */
    private int page = 1;
    private void sendRequest(String bodyStr) {
        // Tagged TODAY_BOX_TAG so the callback treats the reply as a first page and replaces the
        // list instead of appending.
        HttpUtil.getInstance().postContent(url, bodyStr, hcb_TodayCountBoxActivity, TODAY_BOX_TAG, map);
    }

    private void init() {
        timeState = getIntent().getStringExtra("timestate");
        llTodayCount = (XListView) findViewById(R.id.lv_today_count);
        TextView tvTitle = (TextView) findViewById(R.id.tv_todaycount_title);
        // The "today" extra is both the visible title and the todaytag value that later picks row
        // labels and the tag passed to the detail screen.
        tvTitle.setText(getIntent().getStringExtra("today"));
        url = getIntent().getStringExtra("url");
        findViewById(R.id.toDraw_back).setOnClickListener(this);
        adapter = new TodayCountAdapter();
        llTodayCount.setAdapter(adapter);

        llTodayCount.setOnItemClickListener(this);
        // Only pull-up loading is enabled, so the empty onRefresh below is never relied on for
        // reloading.
        llTodayCount.setPullRefreshEnable(false);
        llTodayCount.setPullLoadEnable(true);
        llTodayCount.setXListViewListener(xListViewListener);
        payTypes = getResources().getStringArray(R.array.pay_types);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击条目进入物流详情界面
        Intent intent = new Intent(TodayCountBoxActivity.this, ExpressBoxDetailActivity.class);
        // Item positions from the list view are one ahead of list indices here, so position 1
        // opens list.get(0).
        intent.putExtra("resultString", list.get(position-1).getBillid());
        LogUtil.i(list.get(position - 1).getBillid());
        // The tag extra is only added for the two recycle views; any other todaytag opens the
        // detail screen without it.
        if ("今日已回收".equals(todaytag)){
            intent.putExtra("tag", "今日已回收");
        }else if ("今日待回收".equals(todaytag)){
            intent.putExtra("tag", "今日待回收");
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toDraw_back:
                finish();
                break;
        }
        
    }
    /**
     * One callback serves all three requests, so these tags are the only way it knows which
     * request a reply belongs to.
     */
    private static final int TODAY_BOX_TAG = 101;
    private static final int TODAY_BOX_MORE_TAG = 102;
    private static final int MODIFY_BOX_STATUS_TAG = 103;

    private HttpUtil.HttpCallback hcb_TodayCountBoxActivity = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String data, int tag) {
            // Any exception while parsing or updating (for example malformed JSON) is printed and
            // the screen is left as it was.
            try {
                if (tag == TODAY_BOX_TAG || tag == TODAY_BOX_MORE_TAG) {
                    if (tag == TODAY_BOX_TAG) {
                        LogUtil.i(data);
                        Gson gson = new Gson();
                        TodayCountResponse fromJson = gson.fromJson(data, TodayCountResponse.class);
                        // A non-empty message is treated as a session problem: it is shown, the
                        // login flag is set, the stored password is cleared, the login screen
                        // opens, and the return skips every list update below.
                        if (!TextUtils.isEmpty(fromJson.getMessage())) {
                            ToastUtil.toast(getApplicationContext(), fromJson.getMessage());
                            Intent intent = new Intent(TodayCountBoxActivity.this, LoginActivity.class);
                            SPUtil.put(TodayCountBoxActivity.this, "login", true);
                            SPUtil.put(TodayCountBoxActivity.this, "password", "");
                            startActivity(intent);
                            TodayCountBoxActivity.this.finish();
                            return;
                        }
                        // This swaps the field rather than copying into it (an empty list when the
                        // server sends none). The adapter reads the field on every call, so
                        // notifyDataSetChanged picks up the new list.
                        list = fromJson.getData();
                        if (list == null) {
                            list = new ArrayList<>();
                        }

                        TextView noTV = (TextView) findViewById(R.id.tv_todaycount_no);
                        // The total box count comes from the response itself, not from the size of
                        // the loaded list.
                        noTV.setText(fromJson.getBoxCount());
                        adapter.notifyDataSetChanged();
                    }
                    if (tag == TODAY_BOX_MORE_TAG) {
                        // Later pages are appended in arrival order to whatever the first page put
                        // in the list.
                        List<TodayCountResponse.DataBean> moreList = new Gson().fromJson(data, TodayCountResponse.class).getData();
                        list.addAll(moreList);
                        if (moreList.size() == 0)
                            ToastUtil.toast(TodayCountBoxActivity.this, "已没有更多数据！");
                        adapter.notifyDataSetChanged();

                    }

                    // An empty result shows the no-data view in place of the list.
                    if (!PublicWay.isListNullOrEmpty(list)) {
                        llTodayCount.setVisibility(View.VISIBLE);
                        findViewById(R.id.no_data).setVisibility(View.INVISIBLE);
                    } else {
                        llTodayCount.setVisibility(View.INVISIBLE);
                        findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                    }
                }
                // On success, initData reloads page 1 (the confirm handler already reset page) and
                // replaces the list so the changed status is shown; otherwise the server's reason
                // is shown and the list stays as it is.
                if (tag == MODIFY_BOX_STATUS_TAG) {
                    CompleteResponse response = new Gson().fromJson(data, CompleteResponse.class);
                    if ("true".equals(response.getResult())) {
                        initData();
                    } else {
                        ToastUtil.showLongToast(response.getReason());
                        LogUtil.i(data);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onWrong(String error, int tag) {
            // Only a load-more request moves page back, so the same page index is requested on the
            // next pull; unlike onFailed, no toast is shown.
            if (tag == TODAY_BOX_MORE_TAG) {
                page--;
            }
        }

        @Override
        public void onFailed(String error, int tag) {
            // A page that did not arrive is asked for again on the next pull.
            if (tag == TODAY_BOX_MORE_TAG) {
                page--;
            }
            ToastUtil.showLongToastCenter(error);
        }
    };

    /**
     * Caches one row's child views on its convertView tag, so findViewById runs only when a row is
     * first inflated, not on each reuse.
     */
    class ViewHolder {
        TextView orderNum;
        TextView tv_up_time;
        TextView tv_up_time_result;
        TextView tv_down_time;
        TextView tv_down_time_result;
        TextView tv_payment;
        TextView tv_rec_man;
        TextView tv_rec_address;
        TextView tv_time;
        View payment;
        TextView child;
        TextView parent;
        TextView paytype;
        TextView price;
        TextView tv_btn_status;
        LinearLayout ll_box;
        LinearLayout ll_up_time;
        LinearLayout ll_down_time;
        TextView tv_box_type;
        
    }
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // page is advanced before the request is sent and rolled back if the request fails.
            page++;
            // Builds the same body and Sign as initData, but reads boxTypeStatus from the Intent
            // on each call. Example: page goes from 1 to 2, so pageindex is "2".
            String username = SPUtil.getString(TodayCountBoxActivity.this, "phonenumber");
            LogUtil.i(username);
            LogUtil.i(endtime);
            String pageindex = page+"";
            String bodyStr = "boxTypeStatus="+getIntent().getStringExtra("boxTypeStatus")+
                    "&endtime="+endtime+"&pageindex="+pageindex+"&pagesize=10&starttime="+ starttime +"&username="+username;
            LogUtil.i(bodyStr);
            String Sign = MD5Util.encrypt(MD5Util.encrypt(bodyStr)+ "SIGN_SECRET_PLACEHOLDER");
            request = new TodayCountRequest(username, starttime, endtime, "10", pageindex);
            map = new HashMap<>();
            map.put("Sign",Sign);
            map.put("Authorization", SPUtil.getString(TodayCountBoxActivity.this, "token_type")+" "+SPUtil.getString(TodayCountBoxActivity.this, "token"));
            // Tagged TODAY_BOX_MORE_TAG so the callback appends this page rather than replacing
            // the list.
            HttpUtil.getInstance().postContent(url, bodyStr, hcb_TodayCountBoxActivity, TODAY_BOX_MORE_TAG, map);
            // The loading footer is reset as soon as the request is queued, not when its reply
            // arrives.
            llTodayCount.stopLoadMore();
        }
    };
    private class TodayCountAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Reads the field at call time, which is why replacing the list in the callback is
            // enough for notifyDataSetChanged to show it.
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(TodayCountBoxActivity.this, R.layout.item_today_box_count, null);
                holder = new ViewHolder();
                holder.orderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
                holder.tv_up_time = (TextView) convertView.findViewById(R.id.tv_up_time);
                holder.tv_up_time_result = (TextView) convertView.findViewById(R.id.tv_up_time_result);
                holder.tv_down_time = (TextView) convertView.findViewById(R.id.tv_down_time);
                holder.tv_down_time_result = (TextView) convertView.findViewById(R.id.tv_down_time_result);
                holder.tv_payment = (TextView) convertView.findViewById(R.id.tv_payment);
                holder.tv_rec_man = (TextView) convertView.findViewById(R.id.tv_rec_man);
                holder.tv_rec_address = (TextView) convertView.findViewById(R.id.tv_rec_address);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.payment = convertView.findViewById(R.id.payment);
                holder.child = (TextView) convertView.findViewById(R.id.child);
                holder.parent = (TextView) convertView.findViewById(R.id.tv_parent_tag);
                holder.paytype = (TextView) convertView.findViewById(R.id.tv_paytype);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_box_type = (TextView) convertView.findViewById(R.id.tv_box_type);
                holder.tv_btn_status = (TextView) convertView.findViewById(R.id.tv_btn_status);
                holder.ll_box = (LinearLayout) convertView.findViewById(R.id.ll_box);
                holder.ll_down_time = (LinearLayout) convertView.findViewById(R.id.ll_down_time);
                holder.ll_up_time = (LinearLayout) convertView.findViewById(R.id.ll_up_time);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A reused convertView keeps the visibility and text set for its earlier row, so every
            // branch below sets each row's state explicitly.
            final TodayCountResponse.DataBean dataBean = list.get(position);
            holder.orderNum.setText(dataBean.getBillcode());

            // For the awaiting-recycle view, the upper row shows receive time and the lower row
            // sign time; for the recycled view, they show sign time and recovery time. A row is
            // hidden when its value is null or empty; any other todaytag leaves these rows
            // untouched.
            if ("今日待回收".equals(todaytag)){
                holder.tv_up_time.setText("领件时间:");
                holder.tv_down_time.setText("签收时间:");
                if (!PublicWay.isNullOrEmpty(dataBean.getRecvivetime())) {
                    holder.tv_up_time_result.setText(dataBean.getRecvivetime());
                    holder.ll_up_time.setVisibility(View.VISIBLE);
                }else {
                    holder.ll_up_time.setVisibility(View.GONE);

                }
                if (!PublicWay.isNullOrEmpty(dataBean.getSigntime())) {
                    holder.tv_down_time_result.setText(dataBean.getSigntime());
                    holder.ll_down_time.setVisibility(View.VISIBLE);
                }else {
                    holder.ll_down_time.setVisibility(View.GONE);

                }

            }else if ("今日已回收".equals(todaytag)){
                holder.tv_up_time.setText("签收时间:");
                holder.tv_down_time.setText("回收时间:");
                if (!PublicWay.isNullOrEmpty(dataBean.getSigntime())) {
                    holder.tv_up_time_result.setText(dataBean.getSigntime());
                    holder.ll_up_time.setVisibility(View.VISIBLE);
                }else {
                    holder.ll_up_time.setVisibility(View.GONE);
                }
                if (!PublicWay.isNullOrEmpty(dataBean.getRecoveryTime())) {
                    holder.tv_down_time_result.setText(dataBean.getRecoveryTime());
                    holder.ll_down_time.setVisibility(View.VISIBLE);
                }else {
                    holder.ll_down_time.setVisibility(View.GONE);

                }
            }

            if (TextUtils.isEmpty(dataBean.getBoxTypeName())){
                holder.ll_box.setVisibility(View.GONE);

            }else {
                holder.ll_box.setVisibility(View.VISIBLE);
                holder.tv_box_type.setText(dataBean.getBoxTypeName());
            }
            // The status button appears only when the confirm status is anything other than "1".
            if(dataBean.getBoxConfimStatus().equals("1"))//已确认
            {
                holder.tv_btn_status.setVisibility(View.GONE);
            }
            else
            {
                holder.tv_btn_status.setVisibility(View.VISIBLE);
            }
            holder.tv_rec_man.setText(dataBean.getRecman());
            holder.tv_rec_address.setText(dataBean.getRecaddress());
            // The payment row is hidden when payment is "" or "0.0"; otherwise "12.5" is shown as
            // "12.5元".
            if ("".equals(dataBean.getPayment()) || "0.0".equals(dataBean.getPayment())) {
                holder.payment.setVisibility(View.GONE);
                convertView.findViewById(R.id.paytype).setVisibility(View.GONE);
            } else {
                holder.payment.setVisibility(View.VISIBLE);
                holder.tv_payment.setText(dataBean.getPayment() + "元");
                // With no pay type, "未知" is shown only when todaytag is "今日已签"; otherwise the pay
                // type row is hidden.
                if (StringUtil.isEmpty(dataBean.getPayType())) {
                    if (todaytag.equals("今日已签")) {
                        convertView.findViewById(R.id.paytype).setVisibility(View.VISIBLE);
                        holder.paytype.setText("未知");
                    } else {
                        convertView.findViewById(R.id.paytype).setVisibility(View.GONE);
                    }
                } else {
                    convertView.findViewById(R.id.paytype).setVisibility(View.VISIBLE);
                    // Precondition: payType must be a number from 1 to payTypes.length; for
                    // example "2" shows payTypes[1].
                    holder.paytype.setText(payTypes[Integer.parseInt(dataBean.getPayType()) - 1]);
                }

            }
            String packageno = dataBean.getPackageno();
            // Package numbers, when present, are shown one per line and the parent tag row appears
            // with them.
            if (!TextUtils.isEmpty(packageno)) {
                convertView.findViewById(R.id.child_column).setVisibility(View.VISIBLE);
                holder.child.setText(com.belvotor.shanpei.util.StringUtil.formatOnePerLine(packageno));
                holder.parent.setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.child_column).setVisibility(View.GONE);
                holder.parent.setVisibility(View.GONE);
            }
            convertView.findViewById(R.id.price).setVisibility(View.VISIBLE);
            // The price row appears only under the "签收时间:" time state, and an empty price is shown
            // as "0.0元".
            if ("签收时间:".equals(timeState)) {
                if (TextUtils.isEmpty(dataBean.getPrice())) {
                    holder.price.setText("0.0元");
                } else {
                    holder.price.setText(dataBean.getPrice() + "元");
                }
            } else {
                convertView.findViewById(R.id.price).setVisibility(View.GONE);
            }

            // The button label follows boxTypeStatus: "2" is shown as not recycled and any other
            // value as recycled.
            if ("2".equals(dataBean.getBoxTypeStatus())){
                holder.tv_btn_status.setText("箱子未回收");
            }else {
                holder.tv_btn_status.setText("箱子已回收");

            }
            // A new listener is set on each getView so it captures this position's dataBean, since
            // the same button view is reused for other rows.
            holder.tv_btn_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ShopCartDialog shopCartDialog = new ShopCartDialog(TodayCountBoxActivity.this);
                    shopCartDialog.hideTip(true);
                    shopCartDialog.hideTip(false);
                    shopCartDialog.setTips("提示");
                    shopCartDialog.setTitle("确认修改箱子回收状态");
                    shopCartDialog.setTitleSize(15);
                    shopCartDialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {
                        @Override
                        public void onConfirm() {
                            HashMap<String, String> headerMaps = new HashMap<>();
                            HashMap<String, String> bodyMaps = new HashMap<>();
                            // The request names the bill by its id and sends the opposite of its
                            // current status.
                            bodyMaps.put("billid", dataBean.getBillid());
                            // toggle the box recycle status between "1" and "2"
                            if (dataBean.getBoxTypeStatus().equals("2"))
                            {
                                bodyMaps.put("boxTypeStatus", "1");
                            }
                            else
                            {
                                bodyMaps.put("boxTypeStatus", "2");
                            }
                            // Reset before sending so the initData reload after success asks for
                            // page 1 and replaces the list.
                            page = 1;
                            headerMaps.put("Authorization", SPUtil.getString(TodayCountBoxActivity.this, "token_type")+" "+SPUtil.getString(TodayCountBoxActivity.this, "token"));
                            // Unlike the list requests, this posts a map body with only an
                            // Authorization header and no Sign; its reply is handled under
                            // MODIFY_BOX_STATUS_TAG.
                            HttpUtil.getInstance().postContent(Constants.Url.MODIFY_BOX_STATUS, bodyMaps, hcb_TodayCountBoxActivity, MODIFY_BOX_STATUS_TAG, headerMaps);
                            shopCartDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            shopCartDialog.dismiss();

                        }
                    });
                    shopCartDialog.show();
                }
            });
            return convertView;
        }
    }
}
