/*
 * Shows the user's wallet: the withdrawable and frozen balances, the card count, and a paged list
 * of withdrawal records that two spinners filter by status and sort by order. All requests report
 * to the shared callback hcb, which tells wallet, first-page and next-page replies apart by their
 * integer tag. Each request carries a Sign header, an MD5 of the MD5 of its parameter string plus
 * a fixed key, and an Authorization header built from the stored token type and token. The fields
 * page, status and order are shared state: spinners change status or order and reload from page 1,
 * while load-more raises page and rolls it back when the request fails.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.adapter.ApplyAdapter;
import com.belvotor.shanpei.bean.MineResponse;
import com.belvotor.shanpei.bean.RecordResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 描述：我的钱包
 */
public class MyWalletActivity extends Activity implements View.OnClickListener {
    private LinearLayout activityMyWallet;
    private ImageView toDrawBack;
    private LinearLayout llAble;
    private TextView tvAble;
    private LinearLayout llUnable;
    private TextView tvUnable;
    private LinearLayout llCard;
    private TextView tvCard;
    private Spinner spinner1;
    private Spinner spinner2;
    private XListView xlv;
    private Button btApply;
    /**
     * Tag for wallet-balance replies in hcb; it must stay distinct from RECORD_TAG (2) and
     * RECORD_MORE_TAG (3).
     */
    private int MY_WALLET_TAG=4;
    private HashMap<String, String> map;
    private MineResponse res;
    private List<RecordResponse.DataBean> list;
    private ApplyAdapter applyAdapter;
    private ImageView help;
    /**
     * One-based page index of the last record page asked for; initData sets it to 1 and onLoadMore
     * raises it.
     */
    private int page = 1;
    private Map<String,Object> map2;
private static final int RECORD_TAG=2;
    /**
     * Sort code sent with record requests: 1 to 4, set from spinner2; 1 is newest first.
     */
    private String order="1";
    /**
     * Status filter sent with record requests: -1 for all, or 0, 1 or 2, set from spinner1.
     */
    private String status="-1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Reloads balances and the first record page when the stored "tx" flag is true.
        if (SPUtil.getBoolean(MyWalletActivity.this, "tx")) {
            initData();
        }
        super.onResume();
    }

    /**
     * 获取数据
     */
    private void initData() {
        // page is reset after the wallet request and before getRecord, because getRecord builds
        // its URL from page, so every reload starts again at page 1.
        getWallet();
        page=1;
        getRecord();
    }

    /**
     * 提现记录
     */
    private void getRecord() {
        // map2 is only used to build the signed string; the URL query below repeats the same five
        // values with the keys in alphabetical order.
        String pageindex = page+"";
        String phonenumber = SPUtil.getString(MyWalletActivity.this, "phonenumber");
        map2 = new HashMap<>();
        map2.put("username", phonenumber);
        map2.put("status", status);
        map2.put("order", order);
        map2.put("pageindex", pageindex);
        map2.put("pagesize","10");
        String param = HttpUtil.createLinkString(map2, false, "");
        // The sign is MD5(MD5(param) + key), the same scheme used by onLoadMore and getWallet.
        String encrypt = MD5Util.encrypt(MD5Util.encrypt(param) + "YOUR_APP_KEY");
        LogUtil.i(encrypt);
        map = new HashMap<>();
        map.put("Sign", encrypt);
        map.put("Authorization", SPUtil.getString(MyWalletActivity.this, "token_type")+" "+ SPUtil.getString(MyWalletActivity.this, "token"));
        // The reply comes back to hcb under RECORD_TAG, which replaces the list rather than
        // appending to it.
        HttpUtil.getInstance().getAndReceive(Constants.Url.RECORD+"?order="+order+"&pageindex="+pageindex+"&pagesize=10&status="+status+"&username="+phonenumber, hcb,RECORD_TAG,map);
    }

    /**
     * Tag for next-page record replies; hcb appends these to list and rolls page back on failure.
     */
    private static final int RECORD_MORE_TAG=3;
    private XListView.IXListViewListener xListViewListener=new XListView.IXListViewListener() {
        // Left empty because initView switches pull refresh off.
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Raised before the request so the URL asks for the next page, e.g. 1 to 2; hcb and
            // onFailed lower it again if the request fails, so a retry asks for the same page.
            page++;
            String pageindex = page+"";
            String phonenumber = SPUtil.getString(MyWalletActivity.this, "phonenumber");
            map2 = new HashMap<>();
            map2.put("username", phonenumber);
            map2.put("status", status);
            map2.put("order", order);
            map2.put("pageindex", pageindex);
            map2.put("pagesize", "10");
            String param = HttpUtil.createLinkString(map2, false, "");
            String encrypt = MD5Util.encrypt(MD5Util.encrypt(param) + "YOUR_APP_KEY");
            LogUtil.i(encrypt);
            map = new HashMap<>();
            map.put("Sign", encrypt);
            map.put("Authorization", SPUtil.getString(MyWalletActivity.this, "token_type") + " " + SPUtil.getString(MyWalletActivity.this, "token"));
            HttpUtil.getInstance().getAndReceive(Constants.Url.RECORD+"?order="+order+"&pageindex="+pageindex+"&pagesize=10&status="+status+"&username="+phonenumber, hcb,RECORD_MORE_TAG,map);


        }
    };

    /**
     * 获取我的钱包数据
     */
    private void getWallet() {
        String phonenumber = SPUtil.getString(MyWalletActivity.this, "phonenumber");
        // The same string is both signed and used as the query, so the signed text and the sent
        // parameters match.
        String param = "username=" + phonenumber;
        String encrypt1 = MD5Util.encrypt(param);
        String encrypt = MD5Util.encrypt(encrypt1 + "YOUR_APP_KEY");
        LogUtil.i(encrypt);
        map = new HashMap<>();
        map.put("Sign", encrypt);
        map.put("Authorization", SPUtil.getString(MyWalletActivity.this, "token_type")+" "+ SPUtil.getString(MyWalletActivity.this, "token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.My_wallet + "?" + param, hcb, MY_WALLET_TAG, map);

    }

    /**
     * Shared by all three requests. Any non-empty message in a reply is handled as a forced
     * logout: a toast, "login" set to true, the stored password cleared, then LoginActivity and
     * finish.
     */
    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String json, int tag) {
            if (MY_WALLET_TAG == tag) {
                LogUtil.i(json);
                Gson gson = new Gson();
                res = gson.fromJson(json, MineResponse.class);
                if (!TextUtils.isEmpty(res.getMessage())){
                    ToastUtil.toast(getApplicationContext(),res.getMessage());
                    Intent intent = new Intent(MyWalletActivity.this, LoginActivity.class);
                    SPUtil.put(MyWalletActivity.this, "login",true);
                    SPUtil.put(MyWalletActivity.this, "password","");
                    startActivity(intent);
                    finish();
                    return;
                }
                if (res.getResult().equals("true")) {
                    // Amounts arrive as whole hundredths in strings: "12345" gives 123.45 and
                    // "100" shows as 1.0, because a double is turned straight into text.
                    double v = Integer.parseInt(res.getWithdrawable()) / 100.00;
                    tvAble.setText(v + "");
                    double v1 = Integer.parseInt(res.getFreeze()) / 100.00;
                    tvUnable.setText(v1 + "");
                    tvCard.setText(res.getCardsize());
                }


            }
            // Plain if blocks rather than else-if; since the tags differ, only one block runs per
            // reply.
            if (RECORD_TAG==tag){
                LogUtil.i(json);
                Gson gson=new Gson();
                RecordResponse res = gson.fromJson(json, RecordResponse.class);
                if (!TextUtils.isEmpty(res.getMessage())){
                    ToastUtil.toast(getApplicationContext(),res.getMessage());
                    Intent intent = new Intent(MyWalletActivity.this, LoginActivity.class);
                    SPUtil.put(MyWalletActivity.this, "login",true);
                    SPUtil.put(MyWalletActivity.this, "password","");
                    startActivity(intent);
                    finish();
                    return;
                }
                if (res.getResult().equals("true")){
                    list = res.getData();
                    // With an empty first page the view R.id.tv is shown in place of the list.
                    if (list.size() == 0) {
                        findViewById(R.id.tv).setVisibility(View.VISIBLE);
                        xlv.setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.tv).setVisibility(View.GONE);
                        xlv.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is made over the new list for each first-page reply, so a
                    // filter change throws away earlier pages.
                    applyAdapter=new ApplyAdapter(MyWalletActivity.this,list);
                    xlv.setAdapter(applyAdapter);
                    applyAdapter.notifyDataSetChanged();
                }else {
                    ToastUtil.toast(MyWalletActivity.this,res.getReason());
                }

            }
            if (RECORD_MORE_TAG==tag){
                LogUtil.i(json);
                Gson gson=new Gson();
                RecordResponse res = gson.fromJson(json, RecordResponse.class);
                if (!TextUtils.isEmpty(res.getMessage())){
                    ToastUtil.toast(getApplicationContext(),res.getMessage());
                    Intent intent = new Intent(MyWalletActivity.this, LoginActivity.class);
                    SPUtil.put(MyWalletActivity.this, "login",true);
                    SPUtil.put(MyWalletActivity.this, "password","");
                    startActivity(intent);
                    finish();
                    return;
                }
                if (res.getResult().equals("true")){
                    // Ends the footer's loading state, both on success and on every failure path
                    // below.
                    xlv.stopLoadMore();
                    List<RecordResponse.DataBean> list1=res.getData();
                    if (list1.size() == 0) {
                        ToastUtil.toast(MyWalletActivity.this,"已没有更多数据！");
                    }
                    // Appends to the same list that item clicks index into, then tells the adapter
                    // to redraw; an empty page adds nothing but still shows the "no more data"
                    // toast.
                    list.addAll(list1);
                    xlv.stopLoadMore();
                    applyAdapter.notifyDataSetChanged();

                }else {
                    // Undoes the increment from onLoadMore so the next attempt asks for the same
                    // page.
                    page--;
                    xlv.stopLoadMore();
                    ToastUtil.toast(MyWalletActivity.this,res.getReason());
                }

            }

        }

        @Override
        public void onFailed(String error, int tag) {
            // Only load-more failures need cleanup here: page goes back down and the footer stops
            // loading.
            if (RECORD_MORE_TAG == tag) {
                page--;
                xlv.stopLoadMore();
            }
        }

        @Override
        public void onWrong(String error, int tag) {

        }
    };

    private void initView() {
        activityMyWallet = (LinearLayout) findViewById(R.id.activity_my_wallet);
        toDrawBack = (ImageView) findViewById(R.id.toDraw_back);
        llAble = (LinearLayout) findViewById(R.id.ll_able);
        tvAble = (TextView) findViewById(R.id.tv_able);
        llUnable = (LinearLayout) findViewById(R.id.ll_unable);
        tvUnable = (TextView) findViewById(R.id.tv_unable);
        llCard = (LinearLayout) findViewById(R.id.ll_card);
        tvCard = (TextView) findViewById(R.id.tv_card);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        xlv = (XListView) findViewById(R.id.xlv);
        btApply = (Button) findViewById(R.id.bt_apply);
        help = (ImageView) findViewById(R.id.help);
        help.setOnClickListener(this);
        // Only load-more is turned on; new pages come only from onLoadMore, never from pull
        // refresh.
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(true);
        xlv.setFooterDividersEnabled(false);
        xlv.setDividerHeight(1);
        xlv.setXListViewListener(xListViewListener);
        llCard.setOnClickListener(this);
        llUnable.setOnClickListener(this);
        llAble.setOnClickListener(this);
        btApply.setOnClickListener(this);
        toDrawBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views as well, so the header count is taken off;
                // with one header, position 1 maps to list index 0.
                int index = position-xlv.getHeaderViewsCount();
                Intent intent = new Intent(MyWalletActivity.this, ApplyDetailActivity.class);
                intent.putExtra("id", list.get(index).getId());
                startActivity(intent);
            }
        });

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) spinner1.getSelectedItem();
                // Maps the spinner text to the server's status code; text matching none of them
                // leaves status as it was.
                if ("全部".equals(item)) {
                    status = "-1";
                } else if ("提现中".equals(item)) {
                    status = "0";
                } else if ("提现成功".equals(item)) {
                    status = "1";
                } else if ("提现失败".equals(item)) {
                    status = "2";
                }
                // Reloads balances and restarts records at page 1 under the new filter.
                initData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) spinner2.getSelectedItem();
                // Maps the spinner text to sort codes 1 to 4: time newest first, time oldest
                // first, amount smallest first, amount largest first.
                if ("提现时间由近到远".equals(item)) {
                    order="1";
                }else if("提现时间由远到近".equals(item)){
                    order="2";
                }else if ("提现金额由小到大".equals(item)){
                    order="3";
                }else if ("提现金额由大到小".equals(item)){
                    order="4";
                }
                initData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_able:
                // Works only after a successful wallet reply; before that res is null or holds no
                // usable amounts, so the click does nothing.
                if (res == null || !"true".equals(res.getResult())) {
                    break;
                }
                Intent intent = new Intent(MyWalletActivity.this, TxCashActivity.class);
                // Passes the withdrawable amount as text in units, e.g. "123.45", worked out the
                // same way as the on-screen value.
                intent.putExtra("able", (Integer.parseInt(res.getWithdrawable())) / 100.00 + "");
                startActivity(intent);
                break;
            case R.id.ll_unable:
                if (res == null || !"true".equals(res.getResult())) {
                    break;
                }
                Intent intent2 = new Intent(MyWalletActivity.this, FreezeActivity.class);
                intent2.putExtra("freeze", Integer.parseInt(res.getFreeze()) / 100.00 + "");
                startActivity(intent2);
                break;
            case R.id.ll_card:
                // The card list does not need wallet data, so there is no guard here.
                startActivity(new Intent(MyWalletActivity.this, MyCardActivity.class));
                break;
            case R.id.bt_apply:
                if (res == null || !"true".equals(res.getResult())) {
                    break;
                }
                // Same result as tapping the withdrawable area: opens TxCashActivity with the same
                // "able" value.
                Intent intent4 = new Intent(MyWalletActivity.this, TxCashActivity.class);
                intent4.putExtra("able", (Integer.parseInt(res.getWithdrawable())) / 100.00 + "");
                startActivity(intent4);

                break;
            case R.id.help:
                startActivity(new Intent(MyWalletActivity.this,HelpCenterActivity.class));
                break;
            default:
                break;

        }
    }
}
