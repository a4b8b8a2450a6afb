/*
 * Shows a paged list of frozen amounts for the stored phone number, ten rows per page, fetched
 * with MD5-signed GET requests. initView shows the "freeze" extra and sets the list to load more
 * on pull-up only. initData then loads page 1 under FREEZE_TAG, and onLoadMore loads later pages
 * under FREEZE_MORE_TAG. hcb replaces the list on the first load and appends on later ones. page
 * is shared state: it goes up before each load-more and back down when that load fails, so the
 * same page is asked for again next time.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.adapter.FreezeAdapter;
import com.belvotor.shanpei.bean.FreezeResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

public class FreezeActivity extends Activity {

    private TextView tvFreeze;
    private String freeze;
    private XListView xlv;
    /**
     * One-based index of the last page requested.
     */
    private int page = 1;
    /**
     * Tags let hcb tell the first load from a load-more reply.
     */
    private int FREEZE_TAG = 1;
    private static final int FREEZE_MORE_TAG = 2;
    private HashMap<String, String> map;
    private HashMap<String, Object> map2;
    private FreezeAdapter freezeAdapter;
    /**
     * Holds every row loaded so far; item clicks index into it.
     */
    private List<FreezeResponse.DataBean> list;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeze);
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
       getFreeze();
    }

    private void getFreeze() {
        String pageIndex = ""+page;
        String phone =  SPUtil.getString(this, "phonenumber");
        map2 = new HashMap<>();
        map2.put("username", phone);
        map2.put("pageindex", pageIndex);
        map2.put("pagesize", "10");
        // The signature covers username, pageindex and pagesize; the URL query repeats the same
        // values, so the two must stay in step.
        String createLinkString = HttpUtil.createLinkString(map2, false, "");
        // MD5 of (MD5 of the link string followed by the constant suffix).
        String sign = MD5Util.encrypt(MD5Util.encrypt(createLinkString) + "YOUR_SIGN_SECRET");
        LogUtil.i(sign);
        map = new HashMap<>();
        map.put("Sign", sign);
        map.put("Authorization", SPUtil.getString(this, "token_type")+" "+SPUtil.getString(this, "token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.FREEZE_LIST+"?pageindex="+pageIndex+"&pagesize=10&username="+phone, hcb, FREEZE_TAG, map);
    }

    private void initView() {
        freeze = getIntent().getStringExtra("freeze");
        tvFreeze = (TextView) findViewById(R.id.tv_freeze);
        xlv = (XListView) findViewById(R.id.xlv);
        tv = (TextView) findViewById(R.id.tv);
        tvFreeze.setText(freeze);
        // Pull-to-refresh is off, which is why onRefresh is left empty; only pull-up loading is
        // used.
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(true);
        xlv.setXListViewListener(xListViewListener);
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView counts its header rows in position, so they are subtracted; with one
                // header, tapping position 1 gives list index 0.
                int index = position - xlv.getHeaderViewsCount();
                Intent intent = new Intent(FreezeActivity.this,FreezeDetailActivity.class);
                // The row id is passed as the "id" extra that FreezeDetailActivity reads.
                intent.putExtra("id", list.get(index).getId());
                startActivity(intent);
            }
        });
    }

    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String content, int which) {
            LogUtil.i(content);
            if (FREEZE_TAG == which){
                LogUtil.i(content);
                FreezeResponse freezeResponse = new Gson().fromJson(content, FreezeResponse.class);
                // A non-empty message sends the user to LoginActivity with "login" set true and
                // the stored password cleared, skipping the result.
                if (!TextUtils.isEmpty(freezeResponse.getMessage())) {
                    ToastUtil.toast(getApplicationContext(), freezeResponse.getMessage());
                    Intent intent = new Intent(FreezeActivity.this,LoginActivity.class);
                    SPUtil.put(FreezeActivity.this, "login", true);
                    SPUtil.put(FreezeActivity.this, "password", "");
                    startActivity(intent);
                    finish();
                    return;
                }
                if (freezeResponse.getResult().equals("true")){
                    list = freezeResponse.getData();
                    // An empty first page hides the list and shows tv in its place.
                    if (list.size()==0){
                        xlv.setVisibility(View.GONE);
                        tv.setVisibility(View.VISIBLE);
                    }
                    else {
                        xlv.setVisibility(View.VISIBLE);
                        tv.setVisibility(View.GONE);
                    }
                    // A new adapter is built for every first-page reply, bound to the freshly
                    // received list.
                    freezeAdapter = new FreezeAdapter(FreezeActivity.this,list);
                    xlv.setAdapter(freezeAdapter);
                    freezeAdapter.notifyDataSetChanged();
                }
                else {
                    ToastUtil.toast(FreezeActivity.this, freezeResponse.getReason());
                }
            }
            if (FREEZE_MORE_TAG == which){
                LogUtil.i(content);
                FreezeResponse freezeResponse = new Gson().fromJson(content, FreezeResponse.class);
                if (freezeResponse.getResult().equals("true")){
                    xlv.stopLoadMore();//停止加载动画
                    List<FreezeResponse.DataBean> list2 = freezeResponse.getData();
                    // An empty page only shows a toast; page stays advanced, so the next pull asks
                    // for the page after it.
                    if (list2.size() == 0) {
                        ToastUtil.toast(FreezeActivity.this, "已没有更多数据！");
                    }
                    else {
                        // New rows are appended to list, then the adapter is told to redraw.
                        list.addAll(list2);
                    }
                    xlv.stopLoadMore();//停止加载动画
                    freezeAdapter.notifyDataSetChanged();
                }
                else {
                    // A non-"true" result rolls page back so the next pull requests the same page
                    // again.
                    page--;
                    xlv.stopLoadMore();
                    ToastUtil.toast(FreezeActivity.this, freezeResponse.getReason());
                }
            }
        }

        @Override
        public void onFailed(String content, int which) {
            // Only load-more failures roll back page and stop the spinner; a failed first load
            // leaves the screen empty.
            if (FREEZE_MORE_TAG == which) {
                page--;
                xlv.stopLoadMore();
            }
        }

        @Override
        public void onWrong(String content, int which) {

        }
    };

    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // page is increased before the request is built, so pageindex names the next page; for
            // example, after page 1 this asks for "2".
            page++;
            String pageIndex = ""+page;
            String phone =  SPUtil.getString(FreezeActivity.this, "phonenumber");
            map2 = new HashMap<>();
            map2.put("username", phone);
            map2.put("pageindex", pageIndex);
            map2.put("pagesize", "10");
            String createLinkString = HttpUtil.createLinkString(map2, false, "");
            String sign = MD5Util.encrypt(MD5Util.encrypt(createLinkString) + "YOUR_SIGN_SECRET");
            LogUtil.i(sign);
            map = new HashMap<>();
            map.put("Sign", sign);
            map.put("Authorization", SPUtil.getString(FreezeActivity.this, "token_type")+" "+SPUtil.getString(FreezeActivity.this, "token"));
            HttpUtil.getInstance().getAndReceive(Constants.Url.FREEZE_LIST+"?pageindex="+pageIndex+"&pagesize=10&username="+phone, hcb, FREEZE_MORE_TAG, map);
        }
    };
}
