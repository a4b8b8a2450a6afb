/*
 * Lists the user's saved accounts and lets the user add one or delete one with a long press. When
 * the activity is opened with the extra from="mywallet", tapping an account returns it to the
 * caller as the result. getCard fetches the list in onCreate and again in onResume. Both the fetch
 * and the delete post report to the shared callback hcb, which branches on MY_CARD_TAG and
 * DELETE_TAG. data and the adapter are only ever replaced from a server response, and a successful
 * delete triggers a refetch instead of removing the row locally.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.adapter.CardListAdapter;
import com.belvotor.shanpei.bean.CardListResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity extends Activity implements View.OnClickListener {
    private HashMap<String, String> map;
    /**
     * Accounts from the latest successful list response, indexed by both item handlers. It is null
     * until the first response arrives.
     */
    private List<CardListResponse.DataBean> data;
    private static final int MY_CARD_TAG = 1;
    /**
     * Flag for delete responses. It must differ from MY_CARD_TAG so hcb picks the right branch.
     */
    private static final int DELETE_TAG = 2;
    private ImageView addCard;
    private XListView lvCardlist;
    private CardListAdapter adapter;

    /**
     * Taken from the launching intent. Only "mywallet" makes a tap select an account and finish.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        initView();
        initData();
    }

    /**
     * 请求数据，获取列表数据
     */
    private void initData() {
        getCard();
        //向服务器请求所有卡信息
    }

    /**
     * 请求所有卡的列表信息
     */
    private void getCard() {
        String username = SPUtil.getString(this, "phonenumber");
        // The signature hashes the same "username=..." string appended to the URL: encrypt once,
        // append the fixed suffix, then encrypt again.
        String sign = MD5Util.encrypt(MD5Util.encrypt("username=" + username) + "SIGN_KEY_PLACEHOLDER");
        LogUtil.i(sign);
        map = new HashMap<String, String>();
        map.put("Sign", sign);
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.CARD_LIST + "?username=" + username, hcb, MY_CARD_TAG, map);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so an account added in AddCardActivity appears on return.
        // Together with onCreate, first launch sends two list requests.
        initData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        from = getIntent().getStringExtra("from");
        findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addCard = (ImageView) findViewById(R.id.add_card);
        lvCardlist = (XListView) findViewById(R.id.lv_card_list);
        lvCardlist.setDivider(new ColorDrawable(Color.rgb(243, 243, 243)));
        lvCardlist.setDividerHeight(20);
        // Pull-to-load and pull-to-refresh are off, so the list changes only through getCard.
        lvCardlist.setPullLoadEnable(false);
        lvCardlist.setPullRefreshEnable(false);
        lvCardlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("mywallet".equals(from)) {
                    // XListView positions include a header row. Subtracting one maps to the data
                    // index, so tapping the first account gives position 1 and index 0.
                    position = position - 1;
                    LogUtil.i(position + "");
                    Intent intent = new Intent();
                    LogUtil.d("card= " + data.get(position).getAccount_card());
                    intent.putExtra("type", data.get(position).getAccount_type());
                    intent.putExtra("card", data.get(position).getAccount_card());
                    intent.putExtra("bank", data.get(position).getAccount_bank());
                    intent.putExtra("id", data.get(position).getId());
                    // The caller receives type, card, bank and id as extras with RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // 长按删除账户
        lvCardlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are subtracted so the position passed to delCard is an index into
                // data.
                delCard(position - lvCardlist.getHeaderViewsCount());
                return true;
            }
        });

        addCard.setOnClickListener(this);
    }

    private void delCard(int position) {
        // The same "id=<id>" string is both signed and sent as the body. For id 7, both are
        // "id=7".
        String para = "id=" + data.get(position).getId();
        LogUtil.i(para);
        String sign = MD5Util.encrypt(MD5Util.encrypt(para) + "SIGN_KEY_PLACEHOLDER");
        map = new HashMap<String, String>();
        map.put("Sign", sign);
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        HttpUtil.getInstance().postContent(Constants.Url.DELETE_URL, para, hcb, DELETE_TAG, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_card:
                //跳转至添加也银行卡界面
                startActivity(new Intent(this, AddCardActivity.class));
                break;
        }
    }

    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String json, int flag) {
            LogUtil.i(json);
            if (MY_CARD_TAG == flag) {
                Gson gson = new Gson();
                CardListResponse response = gson.fromJson(json, CardListResponse.class);

                // Same expired-session handling as the profile screen: show the message, store
                // "login" as true, clear the password, open LoginActivity and finish.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    ToastUtil.toast(getApplicationContext(), response.getMessage());
                    Intent l = new Intent(MyCardActivity.this, LoginActivity.class);
                    SPUtil.put(MyCardActivity.this, "login", true);
                    SPUtil.put(MyCardActivity.this, "password", "");
                    startActivity(l);
                    finish();
                    return;
                }
                if (response.getResult().equals("true")) {
                    data = response.getData();
                    // An empty list shows the imageView3 placeholder and hides the list. A
                    // non-empty list does the reverse.
                    if (data.size() > 0) {
                        findViewById(R.id.imageView3).setVisibility(View.GONE);
                        lvCardlist.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.imageView3).setVisibility(View.VISIBLE);
                        lvCardlist.setVisibility(View.GONE);
                    }
                    // A new adapter is built for each response instead of updating the old one.
                    adapter = new CardListAdapter(data, MyCardActivity.this);
                    lvCardlist.setAdapter(adapter);

                } else {
                    ToastUtil.toast(MyCardActivity.this, response.getReason());
                }
            }
            // This is a separate if rather than an else, but the flags differ, so at most one
            // branch runs per response.
            if (DELETE_TAG == flag) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optString returns an empty string when the key is missing, so a response
                    // without "result" counts as a failure.
                    String isSuccess = jsonObject.optString("result");
                    if ("true".equals(isSuccess)) {
                        ToastUtil.toast(MyCardActivity.this, "删除成功!");
                        // 钱包页返回时刷新账户数
                        SPUtil.put(MyCardActivity.this, "tx", true);
                        initData();
                    } else {
                        ToastUtil.toast(MyCardActivity.this, jsonObject.optString("reason"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(String errorInfo, int errorCode) {

        }

        @Override
        public void onWrong(String msg, int flag) {

        }
    };
}
