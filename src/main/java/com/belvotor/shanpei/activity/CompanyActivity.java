/*
 * Lets the user pick a company from a server list and returns the choice to the caller. onCreate
 * builds an empty list, binds CompanyAdapter to it and then requests the companies; the callback
 * appends the returned items and refreshes the adapter. A row tap, the title back icon and the
 * system back key each set RESULT_OK with RESULT_COMPANY_NAME and RESULT_COMPANY_ID, except a tap
 * on a null item, which closes without setting one. Without a tap, the name is the LAST_CHOOSE
 * extra passed in and the id is null.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.CompanyBean;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CompanyActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final int REGISTER_COMPANY_TAG = 1;
    /**
     * Extra keys under which the chosen company's name and id are returned to the caller.
     */
    public static final String RESULT_COMPANY_NAME = "RESULT_COMPANY_NAME";
    public static final String RESULT_COMPANY_ID = "RESULT_COMPANY_ID";
    private ListView mLVCompanies;
    private List<CompanyBean.DataBean> mListOfCompanies;
    private CompanyAdapter adapter;
    /**
     * Only onSuccess acts. It appends to mListOfCompanies, so the list holds whatever every
     * successful response has added.
     */
    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String responseInfo, int requestCode) {
            LogUtil.json(responseInfo);
            Gson gson = new Gson();
            CompanyBean bean = gson.fromJson(responseInfo, CompanyBean.class);
            List<CompanyBean.DataBean> data = bean.getData();
            // A response without a data array leaves the list unchanged, so no rows appear on the
            // first load.
            if (data!=null) {
                mListOfCompanies.addAll(data);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(String responseInfo, int requestCode) {

        }

        @Override
        public void onWrong(String responseInfo, int requestCode) {

        }
    };
    private String companyName;
    private String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compay);
        // The caller's previous choice, returned unchanged if the user leaves without tapping a
        // row.
        companyName = getIntent().getStringExtra("LAST_CHOOSE");

        View include_title = findViewById(R.id.include_title);
        TextView tv_title_name = (TextView) include_title.findViewById(R.id.tv_title_name);
        tv_title_name.setText("选择公司");

        include_title.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_COMPANY_NAME, companyName);
                intent.putExtra(RESULT_COMPANY_ID, companyId);
                setResult(RESULT_OK, intent);

                finish();
            }
        });

        // The list must exist before setAdapter, because the adapter reads it in getCount.
        mListOfCompanies = new LinkedList<>();
        mLVCompanies = (ListView) findViewById(R.id.lv_companies);
        adapter = new CompanyAdapter();
        mLVCompanies.setAdapter(adapter);
        mLVCompanies.setOnItemClickListener(this);

        getCompanyList();

    }

    private void getCompanyList() {
        String phonenumber = SPUtil.getString(this, "phonenumber");
        String param = "username=" + phonenumber;
        // Same signing scheme as the other requests: MD5 of the MD5 of the query with a fixed
        // suffix appended.
        String sign = MD5Util.encrypt(MD5Util.encrypt(param) + "YOUR_SIGN_SALT");
        Map<String, String> map = new HashMap<String, String>();
        map.put("Sign", sign);
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.REGISTER_COMPANY + "?username=" + phonenumber, hcb, REGISTER_COMPANY_TAG, map);


    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_COMPANY_NAME, companyName);
        intent.putExtra(RESULT_COMPANY_ID, companyId);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mListOfCompanies directly. This holds because the list view has no
        // header rows.
        CompanyBean.DataBean item = mListOfCompanies.get(position);
        if (item != null) {
            companyName = item.getName();
            companyId = item.getId();
            LogUtil.d("onClick -->" + companyName);
            Intent intent = new Intent();
            intent.putExtra(RESULT_COMPANY_NAME, companyName);
            intent.putExtra(RESULT_COMPANY_ID, companyId);
            setResult(RESULT_OK, intent);

        }
        // finish runs even when item is null, and in that case this call sets no result.
        finish();


    }

    /**
     * Renders one row per company name from mListOfCompanies, using the position as the row id.
     */
    private class CompanyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListOfCompanies.size();
        }

        @Override
        public Object getItem(int position) {
            return mListOfCompanies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Each row is inflated once and then reused; the ViewHolder kept in the tag spares
            // findViewById on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(CompanyActivity.this).inflate(R.layout.item_company_name, parent, false);
                holder = new ViewHolder();
                holder.mTVCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CompanyBean.DataBean item = mListOfCompanies.get(position);
            holder.mTVCompanyName.setText(item.getName());

            return convertView;
        }

        private class ViewHolder {
            TextView mTVCompanyName;
        }
    }
}
