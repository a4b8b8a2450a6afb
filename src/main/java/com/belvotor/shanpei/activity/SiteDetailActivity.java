/*
 * Shows the sites of one city for a company and hands the one the user taps back to the caller.
 * onCreate reads the company id, and initData reads the city name from the launching Intent.
 * getSiteInfo then posts both to the site search endpoint, and the reply arrives in hcb, which
 * builds the adapter over the full list. A TextWatcher filters that list by name into listDel. The
 * item click reads from list or listDel depending on whether the search box is empty, so both must
 * line up with what the adapter shows.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.SiteDetailResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteDetailActivity extends Activity {
    /**
     * Created only when a successful response arrives, so it is null until then; searchResult
     * checks for that before touching it.
     */
    private SiteDetailAdapter adapter;
    private String company_id;
    private String city_name;
    /**
     * Filtered rows. The adapter is pointed at this list by searchResult and keeps the same
     * reference, so it is cleared and refilled in place rather than replaced.
     */
    private List<SiteDetailResponse.DataBean> listDel = new ArrayList<>();
    private String id;
    private EditText searchEditText;
    private TextView tv_site_city;
    /**
     * Full site list from the server, replaced on each successful response and null until the
     * first one.
     */
    private List<SiteDetailResponse.DataBean> list;
    private ListView site;
    /**
     * Tag passed to postContent and echoed back to onSuccess so the response can be told apart.
     */
    private int CITY_FIND_SITE_TAG = 1;
    private static final int FIND_TAG = 22;

    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String body, int requestTag) {
            if (requestTag == CITY_FIND_SITE_TAG) {
                LogUtil.i(body);
                SiteDetailResponse siteDetailResponse = new Gson().fromJson(body, SiteDetailResponse.class);
                // A non-empty message is treated as a lost session: the saved password is cleared,
                // the login flag is set, and the user is sent to LoginActivity before this screen
                // closes.
                if (!TextUtils.isEmpty(siteDetailResponse.getMessage())) {
                    ToastUtil.toast(getApplicationContext(), siteDetailResponse.getMessage());
                    Intent intent = new Intent(SiteDetailActivity.this, LoginActivity.class);
                    SPUtil.put(SiteDetailActivity.this, "login", true);
                    SPUtil.put(SiteDetailActivity.this, "password", "");
                    startActivity(intent);
                    finish();
                    return;
                }
                // Only the exact string "true" loads the data; any other result leaves the current
                // list and adapter as they were.
                if (siteDetailResponse.getResult().equals("true")) {
                    list = siteDetailResponse.getData();
                    adapter = new SiteDetailAdapter(list);
                    site.setAdapter(adapter);
                    // text typed before the list arrived filters it now, as a tap reads listDel then
                    searchResult(searchEditText.getText().toString());

                }
                if (requestTag == FIND_TAG) {
                    LogUtil.i(body);
                }
            }
        }


        @Override
        public void onWrong(String body, int requestTag) {

        }

        @Override
        public void onFailed(String body, int requestTag) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_detail);
        // Read before initData, because getSiteInfo sends company_id in the request.
        company_id = getIntent().getStringExtra("company_id");
        // initData sets city_name, so it must run before initView for tv_site_city to show the
        // name.
        initData();
        initView();
    }

    private void initView() {
        site = (ListView) findViewById(R.id.country_lvcountry);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        tv_site_city = (TextView) findViewById(R.id.tv_site_city);

        tv_site_city.setText(city_name);
        findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke refilters from the full list rather than narrowing the previous
                // result.
                searchResult(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SiteDetailActivity.this, SiteActivity.class);
                // The position indexes whatever the adapter shows: the full list when the box is
                // empty, otherwise listDel. The lookup must use the same list or a different site
                // would be returned.
                if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("name", list.get(position).getName());
                } else {
                    intent.putExtra("id", listDel.get(position).getId());
                    intent.putExtra("name", listDel.get(position).getName());
                }
                // The caller receives the chosen site through result code 2222 with the extras id
                // and name.
                setResult(2222, intent);
                finish();
            }
        });
    }

    /**
     * Rebuilds listDel from list and points the adapter at it. Example: with names A-1, B-2 and
     * A-3 and input "A", listDel holds A-1 and A-3 in their original order.
     */
    private void searchResult(String input) {
        // the site list has not been loaded yet
        if (list == null || adapter == null) {
            return;
        }
        // Empty input copies the whole list, so a tap with an empty box reads the same row from
        // list that the adapter shows.
        if (TextUtils.isEmpty(input)) {
            listDel.clear();
            listDel.addAll(list);
            adapter.setList(listDel);
            adapter.notifyDataSetChanged();
            return;
        }
        // With an empty list and non-empty input nothing changes, and the adapter keeps its
        // previous rows.
        if (list.size() > 0) {
            listDel.clear();
            for (SiteDetailResponse.DataBean dataBean : list) {
                // contains is a case-sensitive substring match on the site name.
                if (dataBean.getName().contains(input)) {
                    listDel.add(dataBean);
                }
            }
            adapter.setList(listDel);
            adapter.notifyDataSetChanged();

        }
    }

    class ViewHolder {
        TextView tvsite;
    }

    /**
     * Its backing list can be swapped with setList, and callers follow that with
     * notifyDataSetChanged so the ListView redraws.
     */
    private class SiteDetailAdapter extends BaseAdapter {
        private List<SiteDetailResponse.DataBean> list;

        public SiteDetailAdapter(List<SiteDetailResponse.DataBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public void setList(List<SiteDetailResponse.DataBean> list) {
            this.list = list;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row id is 0; the click handler works from position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(SiteDetailActivity.this, R.layout.item_list_site, null);
                viewHolder = new ViewHolder();
                viewHolder.tvsite = (TextView) convertView.findViewById(R.id.tv_site_detail);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvsite.setText(list.get(position).getName());
            return convertView;
        }
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        city_name = getIntent().getStringExtra("name");
        getSiteInfo();

    }


    private void getSiteInfo() {
        Map<String, String> params = new HashMap<>();
        // Sends the city name and company id as parameters. The Authorization header is the stored
        // token_type and token joined by one space.
        params.put("cityName", city_name);
        params.put("compId", company_id);
        HashMap<String, String> authorization = new HashMap<>();
        authorization.put("Authorization", SPUtil.getString(SiteDetailActivity.this, "token_type") + " " + SPUtil.getString(SiteDetailActivity.this, "token"));
        HttpUtil.getInstance().postContent(Constants.Url.FIND_SITE, params, hcb, CITY_FIND_SITE_TAG, authorization);
    }

}
