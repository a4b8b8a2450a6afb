/*
 * Shows the current user's list of signed-for orders and a count-and-total summary, both fetched
 * from the server with a signed POST. The list can be narrowed two ways. The payment-type
 * drop-down changes payType and re-requests the data. The search box filters the already-loaded
 * rows locally. initData builds the request, hcb parses the reply into list and refreshes the
 * adapter, and searchResult swaps the adapter between list and the filtered listDel. The
 * isSearching flag lets onItemClick read the row from whichever list is showing.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.adapter.CompleteAdapter;
import com.belvotor.shanpei.adapter.SimpleSpinnerAdapter;
import com.belvotor.shanpei.bean.CompleteResponse;
import com.belvotor.shanpei.bean.SpinnerItem;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.TimeUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CompleteTodayActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Passed as the request tag to HttpUtil and handed back to hcb, which does not check it.
     */
    private int COMPLETE_TAG = 1;
    /**
     * Full result of the last successful request; the reference is replaced on every response, so
     * the adapter must be given the new list with setList.
     */
    private List<CompleteResponse.DataBean> list = new ArrayList<>();
    /**
     * Search matches taken from list; cleared and refilled on each non-empty query.
     */
    private List<CompleteResponse.DataBean> listDel = new ArrayList<>();
    private ListView ll_complete;
    private LinearLayout ll_complete_no;
    private EditText searchEditText;//条码输入框
    private ImageView search_del;//删除图片
    private CompleteAdapter adapter;
    /**
     * True while the adapter shows listDel, so a tapped row index must be read from listDel
     * instead of list.
     */
    private boolean isSearching;//判断用户是否点击进行搜索还是查询所有快递
    private ListView mListCategory; //分类列表
    private Button mBtnCategory;//分类显示的按钮
    private TextView tvCount;   //总计
    private View vShadow;
    /**
     * Server code for the chosen payment type; -1 means no payType parameter is sent.
     */
    private int payType = -1;
    private HashMap<String, String> map;
    /**
     * Tracks whether the category drop-down and its shadow are open, so the button toggles them.
     */
    private boolean isShow = false;
    /**
     * Name shown on the category button; it starts as the literal for the first entry.
     */
    private String selectedType="全部";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        Intent intent = getIntent();
        String resource = intent.getStringExtra("resource");
        // The title is replaced only when the extra equals this literal; any other value, or none,
        // keeps the layout's title.
        if ("今日货款".equals(resource)) {
            TextView title_complete = (TextView) findViewById(R.id.title_complete);
            title_complete.setText(resource);
        }
        init();
    }

    /**
     * 初始化组件
     */
    private void init() {
        // The adapter starts on the empty list; rows appear only after hcb receives data.
        adapter = new CompleteAdapter(list, this);
        findViewById(R.id.toDraw_back).setOnClickListener(this);
        search_del = (ImageView) findViewById(R.id.search_del);
        search_del.setVisibility(View.GONE);
        ll_complete = (ListView) findViewById(R.id.ll_complete);
        ll_complete.setAdapter(adapter);
        ll_complete.setOnItemClickListener(this);
        ll_complete_no = (LinearLayout) findViewById(R.id.ll_complete_no);

        search_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        // Keeps the soft keyboard from opening on its own, since the search box would otherwise
        // take focus at start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means a box holding only spaces counts as empty and restores the full
                // list.
                String etString = s.toString().trim();
                searchResult(etString);
            }
        });
        //分类按钮
        mBtnCategory = (Button) findViewById(R.id.btn_category);
        mBtnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShow) {
                    isShow = true;
                    mListCategory.setVisibility(View.VISIBLE);
                    // Leading spaces are part of the button text both here and after a selection.
                    mBtnCategory.setText("   " + selectedType);
                    vShadow.setVisibility(View.VISIBLE);
                } else {
                    isShow = false;
                    mListCategory.setVisibility(View.GONE);
                    vShadow.setVisibility(View.GONE);
                }

            }
        });

        //分类列表
        mListCategory = (ListView) findViewById(R.id.lv_category_list);
        final String[] nameArray = getResources().getStringArray(R.array.pay_type_entries);
        int[] imgArray = new int[]{R.drawable.spinner_icon_all,
                R.drawable.spinner_icon_cash,
                R.drawable.spinner_icon_card,
                R.drawable.spinner_icon_wechat,
                R.drawable.spinner_icon_alipay};

        LinkedList<SpinnerItem> items = new LinkedList<>();
        // Both resource arrays must hold at least five entries, or this loop throws an index
        // error.
        for (int i = 0; i < 5; i++) {
            SpinnerItem item = new SpinnerItem();
            item.setItemIcon(imgArray[i]);
            item.setItemName(nameArray[i]);
            items.add(item);
        }

        SimpleSpinnerAdapter spinnerAdapter = new SimpleSpinnerAdapter(this, items);
        mListCategory.setAdapter(spinnerAdapter);
        mListCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击item，隐藏，显示点击的item名称
                selectedType=nameArray[position];
                // Maps the list position to the server code sent as payType: 1→4, 2→3, 3→1, 4→2.
                // Position 0, and any other position, gives -1, which drops the filter.
                switch (position) {
                    case 1: //现金
                        payType = 4;
                        break;
                    case 2: //刷卡
                        payType = 3;
                        break;
                    case 3: //微信
                        payType = 1;
                        break;
                    case 4: //支付宝
                        payType = 2;
                        break;
                    default:
                        payType = -1;
                        break;
                }
                // Closes the drop-down and requests fresh data for the new type; the search text
                // stays and is re-applied when the reply arrives.
                mBtnCategory.setText("   " + selectedType);
                mListCategory.setVisibility(View.GONE);
                vShadow.setVisibility(View.GONE);
                isShow=false;
                //更新数据
                initData();
            }
        });
        //总计
        tvCount = (TextView) findViewById(R.id.tv_count_text);
        //阴影
        vShadow = findViewById(R.id.v_shadow);
        // Tapping the shadow only closes the drop-down; selectedType and payType stay unchanged.
        vShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vShadow.setVisibility(View.GONE);
                mListCategory.setVisibility(View.GONE);
                isShow = false;
            }
        });
        // The first request runs with payType -1, so all payment types are loaded.
        initData();
    }


    /**
     * 搜索
     */
    private void searchResult(String etString) {
        // An empty query points the adapter back at the full list and clears isSearching.
        if (TextUtils.isEmpty(etString)) {
            search_del.setVisibility(View.GONE);
            isSearching = false;
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        } else {
            search_del.setVisibility(View.VISIBLE);
            isSearching = true;
            // With no loaded rows, isSearching still becomes true but the adapter keeps showing
            // what it had.
            if (list.size() > 0) {
                listDel.clear();
                for (CompleteResponse.DataBean tmp : list) {
                    // Bill codes match anywhere and phone numbers only at the end; typing 1234
                    // keeps a bill ending 12345 and a phone ending 1234, but not a phone starting
                    // 1234.
                    if (tmp.getBillcode().contains(etString) || tmp.getRecphone().endsWith(etString)) {
                        listDel.add(tmp);
                    }
                }
                adapter.setList(listDel);
                adapter.notifyDataSetChanged();
            }
        }

    }
    /**
     * 数据解析
     */
    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String body, int requestTag) {
            LogUtil.i(body);
            // The summary is zeroed first, so a reply without result "true" leaves it at zero
            // while the rows stay as they were.
            tvCount.setText("订单数: 0; 总金额: 0");
            Gson gson = new Gson();
            CompleteResponse response = gson.fromJson(body, CompleteResponse.class);
            // Any non-empty message is treated as a lost session, and this check comes before the
            // result check. The stored password is blanked and the login flag set, the login
            // screen is opened, and this screen closes.
            if (!TextUtils.isEmpty(response.getMessage())) {
                ToastUtil.toast(getApplicationContext(), response.getMessage());

                Intent intent = new Intent(CompleteTodayActivity.this, LoginActivity.class);
                SPUtil.put(CompleteTodayActivity.this, "login", true);
                SPUtil.put(CompleteTodayActivity.this, "password", "");
                startActivity(intent);
                CompleteTodayActivity.this.finish();
                return;
            }
            // The result is compared as the string "true", not parsed as a boolean.
            if ("true".equals(response.getResult())) {
                list = response.getData();
                // A missing data array becomes an empty list, so the size check and the adapter
                // never see null.
                if (list == null) {
                    list = new ArrayList<>();
                }
                //判断有无数据
                if (list.size() > 0) {

                    // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
                    ll_complete_no.setVisibility(View.INVISIBLE);
                    ll_complete.setVisibility(View.VISIBLE);
                } else {
                    ll_complete.setVisibility(View.INVISIBLE);
                    ll_complete_no.setVisibility(View.VISIBLE);
                }
                // The full list is shown first; the searchResult call below then replaces it with
                // matches when the search box has text.
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                // 搜索框有内容时，新数据也按它筛选
                searchResult(searchEditText.getText().toString().trim());

                tvCount.setText("订单数: " + response.getCount() + "; 总金额: " + response.getTotal());
            } else {
                // Any other result is only logged; the rows from the previous response stay
                // visible.
                LogUtil.i(body);
            }
        }

        @Override
        public void onFailed(String body, int requestTag) {
            // Every failed request shows the same toast; onWrong below ignores its call.
            ToastUtil.toast(CompleteTodayActivity.this, "请求超时");
        }

        @Override
        public void onWrong(String body, int requestTag) {

        }
    };


    /**
     * 请求今日货款数据（签名后提交）
     */
    private void initData() {
        // The fixed time literal is appended straight onto the TimeUtil day string, so the range
        // runs from that moment up to now.
        String startDate = TimeUtil.getCurrentDay() + "00:00:01";
        String endDate = TimeUtil.getCurrentTime();
        String phoneNum = SPUtil.getString(this, "phonenumber");

        // The Sign header is computed over this exact string, so any change to key order, spelling
        // or values changes the signature sent with it.
        String param = "enddate=" + endDate + "&stadate=" + startDate + "&username=" + phoneNum;
        if (payType != -1) {
            param = "enddate=" + endDate + "&payType=" + payType + "&stadate=" + startDate + "&username=" + phoneNum;
        }
        LogUtil.d("params="+param);

        // The signature is MD5 applied twice: once over the parameter string, then over that hash
        // joined with the key suffix.
        String MD5Str = MD5Util.encrypt(param) + "YOUR_SIGN_KEY";
        String sign = MD5Util.encrypt(MD5Str);
        map = new HashMap<>();
        map.put("Sign", sign);
        // The header is token_type and token read from preferences, joined by one space.
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));

        // The reply is delivered to hcb; every call rebuilds map, so the headers always match the
        // current param.
        HttpUtil.getInstance().postContent(Constants.Url.TODAY_PAYMENT_URL, param, hcb, COMPLETE_TAG, map);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.toDraw_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * ListView的监听器
     *
     * @param parent 适配器View
     * @param view   view
     * @param i      索引
     * @param l      id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        // Row positions index the list the adapter currently shows, so the isSearching flag must
        // match that list or the wrong order opens.
        if (!isSearching) {
            Intent intent = new Intent(CompleteTodayActivity.this, ExpressDetailActivity.class);
            intent.putExtra("resultString", list.get(i).getBillid());
            intent.putExtra("mailstate", "已签收");
            intent.putExtra("timestate", "签收时间:");
            intent.putExtra("time", list.get(i).getSigntime());
            startActivity(intent);
        } else {
            Intent intent = new Intent(CompleteTodayActivity.this, ExpressDetailActivity.class);
            intent.putExtra("resultString", listDel.get(i).getBillid());
            intent.putExtra("mailstate", "已签收");
            intent.putExtra("timestate", "签收时间:");
            intent.putExtra("time", listDel.get(i).getSigntime());
            startActivity(intent);
        }
    }
}
