package com.belvotor.shanpei.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.activity.JuqianDetailActivity;
import com.belvotor.shanpei.bean.JuqianResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.StringUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请订单上的例外件
 */

public class JuqianFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Lets httpSuccessCallback route the JU_SHOU response to parseContent.
     */
    private static final int JU_SHOU_TAG = 0x6e;
    private List<JuqianResponse.DataBean> list = new ArrayList<>();
    private ExceptionalJuqianAdapter adapter;
    private ListView listView;
    private LinearLayout ll_juqian_on;
    /**
     * Shared by every row and overwritten on each getView. Click listeners capture their own copy
     * instead.
     */
    private String reaStr;
    private Map<String, String> map;
    private String juqiancontent;
    /**
     * Taken from the "abflag" intent extra. When true, init reuses the cached response instead of
     * requesting.
     */
    private boolean same;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_juqian, container, false);
    }

    /**
     * The views must be assigned before init, because init may call parseContent immediately from
     * the cache.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ExceptionalJuqianAdapter();
        listView = (ListView) view.findViewById(R.id.ll_exceptional_juqian);
        ll_juqian_on = (LinearLayout) view.findViewById(R.id.ll_juqian_on);
        init();
        listView.setOnItemClickListener(this);
    }

    /**
     * Requests the list on every resume. On first display, this can follow a request already sent
     * by init.
     */
    @Override
    public void onResume() {
        super.onResume();
        String spString = "YOUR_SIGN_SALT";
        // Sign = MD5(MD5("username=" + phone number) + salt). init builds it the same way, so both
        // places must stay identical.
        String s = MD5Util.encrypt(MD5Util.encrypt("username=" + SPUtil.getString(getActivity(), "phonenumber")) + spString);
        map = new HashMap<>();
        map.put("Sign", s);
        map.put("Authorization", SPUtil.getString(getActivity(), "token_type") + " " + SPUtil.getString(getActivity(), "token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.JU_SHOU + "?username=" + SPUtil.getString(getActivity(), "phonenumber"), hcb, JU_SHOU_TAG, map);

    }

    /**
     * The cached response is used only when it exists and abflag is true. Otherwise the list is
     * fetched from the network.
     */
    private void init() {
            same = getActivity().getIntent().getBooleanExtra("abflag", false);

        juqiancontent = SPUtil.getString(getActivity(), "juqiancontent");
        String spString = "YOUR_SIGN_SALT";
        String s = MD5Util.encrypt(MD5Util.encrypt("username=" + SPUtil.getString(getActivity(), "phonenumber")) + spString);
        map = new HashMap<>();
        map.put("Sign", s);
        map.put("Authorization", SPUtil.getString(getActivity(), "token_type") + " " + SPUtil.getString(getActivity(), "token"));
        if (juqiancontent == null) {
            HttpUtil.getInstance().getAndReceive(Constants.Url.JU_SHOU + "?username=" + SPUtil.getString(getActivity(), "phonenumber"), hcb, JU_SHOU_TAG, map);
        } else {
            if (same) {
                parseContent(juqiancontent);
            } else {
                HttpUtil.getInstance().getAndReceive(Constants.Url.JU_SHOU + "?username=" + SPUtil.getString(getActivity(), "phonenumber"), hcb, JU_SHOU_TAG, map);
            }
        }
    }

    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String content, int tag) {
            httpSuccessCallback(content, tag);
        }

        @Override
        public void onFailed(String msg, int tag) {
            ToastUtil.toast(getActivity(), "error=" + msg);
        }

        @Override
        public void onWrong(String msg, int tag) {
            ToastUtil.toast(getActivity(), "error=" + msg);
        }
    };

    private void httpSuccessCallback(String content, int tag) {
        switch (tag) {
            case JU_SHOU_TAG:
                parseContent(content);
                break;
            default:
                break;
        }
    }

    /**
     * Only a result of "true" replaces list and refreshes the cache. Other results leave both
     * unchanged. The cache is written even when data is null.
     */
    private void parseContent(String content) {
        if (!isAdded()) {
            return;// 回复到达时本页已不在界面上
        }
        JuqianResponse response = new Gson().fromJson(content, JuqianResponse.class);
        if ("true".equals(response.getResult())) {
            // Null data counts as no rows, so the attached adapter never reads a null list.
            list = response.getData() != null ? response.getData() : new ArrayList<JuqianResponse.DataBean>();
            if (list != null) {
                // A non-empty list shows the ListView and hides the placeholder, an empty list the
                // other way round.
                if (list.size() > 0) {
                    ll_juqian_on.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.INVISIBLE);
                    ll_juqian_on.setVisibility(View.VISIBLE);
                }
                // The adapter reads the list field directly, so setting it again after replacing
                // list redraws the rows.
                listView.setAdapter(adapter);
            }
            SPUtil.put(getActivity(), "juqiancontent", content);
        }
    }

    /**
     * Row taps are handled by the llJuqian listener set in getView, so this handler does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    static class ViewHolder {
        LinearLayout llJuqian;
        LinearLayout ll_box;
        LinearLayout llJuqianPay;
        TextView tvMoney;
        TextView order_number;
        TextView tv_rec_man;
        TextView tv_rec_address;
        TextView tv_time;
        TextView tv_box_type;
        TextView tv_reason;
        TextView tv_child;
        TextView tv_parent;
    }

    /**
     * getItem returns null and getItemId returns 0. Rows read list directly by position.
     */
    private class ExceptionalJuqianAdapter extends BaseAdapter {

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
            // Rows are recycled, so every visibility and text is set on each bind, in both
            // branches.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_exceptional_juqian, null);
                holder = new ViewHolder();
                holder.llJuqian = (LinearLayout) convertView.findViewById(R.id.ll_juqian);
                holder.llJuqianPay = (LinearLayout) convertView.findViewById(R.id.ll_juqian_pay);
                holder.ll_box = (LinearLayout) convertView.findViewById(R.id.ll_box);
                holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
                holder.order_number = (TextView) convertView.findViewById(R.id.order_number);
                holder.tv_rec_man = (TextView) convertView.findViewById(R.id.tv_rec_man);
                holder.tv_rec_address = (TextView) convertView.findViewById(R.id.tv_rec_address);
                holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
                holder.tv_box_type = (TextView) convertView.findViewById(R.id.tv_box_type);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_child = (TextView) convertView.findViewById(R.id.child);
                holder.tv_parent = (TextView) convertView.findViewById(R.id.tv_parent_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final JuqianResponse.DataBean bean = list.get(position);
            // Shown only when payment is non-null and non-empty. The unit is appended to the text,
            // so "12.5" becomes "12.5元".
            if (!"".equals(bean.getPayment()) && bean.getPayment() != null) {
                holder.llJuqianPay.setVisibility(View.VISIBLE);
                holder.tvMoney.setText(bean.getPayment() + "元");
            } else {
                holder.llJuqianPay.setVisibility(View.GONE);
            }
            if(TextUtils.isEmpty(bean.getBoxTypeName())){
                holder.ll_box.setVisibility(View.GONE);
            }else{
                holder.ll_box.setVisibility(View.VISIBLE);
                holder.tv_box_type.setText(bean.getBoxTypeName());
            }
            holder.order_number.setText(bean.getBillcode());
            holder.tv_rec_man.setText(bean.getRecman());
            holder.tv_rec_address.setText(bean.getRecaddress());
            // Drops a single trailing comma, so "A,B," becomes "A,B". getRejectreason must not
            // return null here.
            if (bean.getRejectreason().endsWith(",")) {
                reaStr = bean.getRejectreason().substring(0, bean.getRejectreason().length() - 1);
                holder.tv_reason.setText(reaStr);
            } else {
                reaStr = bean.getRejectreason();
                holder.tv_reason.setText(reaStr);
            }

            holder.tv_time.setText(bean.getRejecttime());
            // 保存本条目的拒收原因，供点击时使用
            final String reason = reaStr;
            holder.llJuqian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), JuqianDetailActivity.class);
                    intent.putExtra("billid", bean.getBillid());
                    // Every row in this list opens the detail screen with the same fixed order
                    // state.
                    intent.putExtra("orderstate", "拒收");
                    intent.putExtra("rejectreason", reason);
                    intent.putExtra("rejecttime", bean.getRejecttime());
                    intent.putExtra("packageno", bean.getPackageno());
                    startActivity(intent);
                }
            });

            // child_column is looked up on each bind rather than held in the ViewHolder.
            if (!TextUtils.isEmpty(bean.getPackageno())) {
                convertView.findViewById(R.id.child_column).setVisibility(View.VISIBLE);
                holder.tv_child.setText(StringUtil.formatOnePerLine(bean.getPackageno()));
                holder.tv_parent.setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.child_column).setVisibility(View.GONE);
                holder.tv_parent.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
