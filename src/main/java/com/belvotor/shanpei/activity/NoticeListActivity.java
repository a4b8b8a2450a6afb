/*
 * Lists notices fetched page by page from the server and opens a detail screen for the tapped one.
 * initView sets up the list and requests page 1, and each load-more gesture raises page_index and
 * requests the next page. The shared callback hcb parses each response, appends its items to
 * mListOfNotice, moves the item whose id came in the CLICKED_ID extra to the front, and tells the
 * adapter, which reads the same list for every row. An empty first page shows placeholder text
 * instead of the list.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.NoticeResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class NoticeListActivity extends Activity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Backing list for the adapter. It only grows, one page at a time, in arrival order, except
     * for the clicked item, which is moved to the front.
     */
    private List<NoticeResponse.DataBean> mListOfNotice;
    private XListView mXListView;
    private NoticeListAdapter adapter;
    private TextView mTVNoneNotice;
    /**
     * One-based page number sent with each request. It only goes up, and an empty page still
     * counts.
     */
    private int page_index = 1;
    private static final int default_page_size = 20;
    private static final int default_notice_type = 1;
    private static final int NOTICE_TAG = 1;
    public static final String NOTICE_TITLE = "NOTICE_TITLE";
    public static final String NOTICE_TIME = "NOTICE_TIME";
    public static final String NOTICE_CONTENT = "NOTICE_CONTENT";
    private String clickedId;//点击进入时的Item的id，在加载更多里跟据id修改位置至List首项
    private HttpUtil.HttpCallback hcb=new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String data, int customTag) {
            LogUtil.json(data);
            Gson gson = new Gson();
            // Any result other than the string "true", and any failure or wrong-status callback,
            // leaves the list and the screen unchanged.
            NoticeResponse nr = gson.fromJson(data,
                    NoticeResponse.class);
            String result = nr.getResult();
            if ("true".equals(result)) {
                List<NoticeResponse.DataBean> list=nr.getData();
                // A missing data array is ignored without touching the placeholder or the
                // load-more state.
                if (list == null) {
                    return;
                }
                if (list.size()==0) {//当前页没有更多数据
                    if (mListOfNotice.size() == 0) {//并且首页就没有数据
                        mTVNoneNotice.setVisibility(View.VISIBLE);
                        // There is nothing to load at all, so the pull-to-load footer is turned
                        // off along with showing the placeholder.
                        mXListView.setPullLoadEnable(false);
                    } else {
                        mTVNoneNotice.setVisibility(View.GONE);
                        mXListView.setPullLoadEnable(true);
                        ToastUtil.toast(NoticeListActivity.this, "已没有更多数据！");
                    }
                    return;
                } else {
                    // The new page is appended first, and then only that page is searched for
                    // clickedId. For example, with 20 notices per page, if the clicked notice is
                    // the 25th overall, it moves to position 0 when page 2 arrives.
                    mListOfNotice.addAll(list);
                    //将clickedId对应的放到第一位
                    for(NoticeResponse.DataBean temp:list){
                        if(temp!=null&&temp.getId().equals(clickedId)){
                            mListOfNotice.remove(temp);
                            mListOfNotice.add(0,temp);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    LogUtil.i("加载更多-->list中item的个数=" + list.size()
                            + ",adapter中的个数=" + adapter.getCount());
                }
            }
        }

        @Override
        public void onFailed(String data, int errorCode) {}
        @Override
        public void onWrong(String data, int errorCode) {}
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        initView();
    }

    private void initView() {
        clickedId=getIntent().getStringExtra("CLICKED_ID");
        View mlayTitle = findViewById(R.id.include_title);
        ((TextView) mlayTitle.findViewById(R.id.tv_title_name)).setText("公告列表");
        View mIVBack = mlayTitle.findViewById(R.id.iv_left);
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeListActivity.this.finish();
            }
        });
        mTVNoneNotice = (TextView) findViewById(R.id.tv_none_notice);
        Drawable drawable = getResources().getDrawable(R.drawable.none_notice);
        // setCompoundDrawables draws the drawable at its own bounds, so the bounds are first set
        // here to 100 by 100 pixels.
        drawable.setBounds(0, 0, 100, 100);
        mTVNoneNotice.setCompoundDrawables(null, drawable, null, null);
        mTVNoneNotice.setCompoundDrawablePadding(50);
        mXListView = (XListView) findViewById(R.id.xlv_notice);
        // Created before the adapter is attached, because the adapter's methods read it directly.
        mListOfNotice = new LinkedList<>();
        adapter = new NoticeListAdapter();
        mXListView.setAdapter(adapter);
        // Only paging forward is offered; onRefresh does nothing.
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(this);
        getNoticeList();
    }

    private class NoticeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            LogUtil.d("size=" + mListOfNotice.size());
            return mListOfNotice.size();
        }

        @Override
        public Object getItem(int position) {
            LogUtil.d("getItem=" + mListOfNotice.get(position));
            return mListOfNotice.get(position);
        }

        @Override
        public long getItemId(int position) {
            LogUtil.d("position=" + position);
            // The row id is simply the row's position in the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // Rows are recycled. A fresh row is inflated and its three text views are cached in a
            // ViewHolder stored as the row's tag, while a reused row gets them back from that tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(NoticeListActivity.this)
                        .inflate(R.layout.item_view_notice, parent, false);
                holder = new ViewHolder();
                holder.mTVTime = (TextView) convertView
                        .findViewById(R.id.tv_item_time);
                holder.mTVTitle = (TextView) convertView
                        .findViewById(R.id.tv_item_title);
                holder.mTVContent = (TextView) convertView
                        .findViewById(R.id.tv_item_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NoticeResponse.DataBean nri = mListOfNotice.get(position);
            String time = nri.getSendDate();
            holder.mTVTime.setText(time);
            String title = nri.getTitle();
            holder.mTVTitle.setText(title);
            String content = nri.getContent();
            holder.mTVContent.setText(content);
            return convertView;
        }

        private class ViewHolder {
            TextView mTVTime;
            TextView mTVTitle;
            TextView mTVContent;
        }
    }

    private void getNoticeList() {
        LogUtil.i("request to get Notice List.");
        String sign = "";
        // The signed string must match the URL query below character for character. On page 2, for
        // example, it is noticeType=1&pageindex=2&pagesize=20.
        String params_for_sign = "noticeType=" + default_notice_type
                + "&pageindex=" + page_index + "&pagesize="
                + default_page_size;
        // The sign is MD5 applied twice: first to the query string, then to that hash with a fixed
        // suffix appended.
        String md5 = MD5Util.encrypt(params_for_sign);
        String signString = md5 + "YOUR_SIGN_KEY";
        sign = MD5Util.encrypt(signString);
        LogUtil.i(sign);
        // Two headers go with the request: Sign, and an Authorization value made of the stored
        // token type, a space and the stored token.
        Map<String, String> map = new HashMap<>();
        // 添加签名
        map.put("Sign", sign);
        // 设置认证
        map.put("Authorization",
                SPUtil.getString(this, "token_type") + " "
                        + SPUtil.getString(this, "token"));
        String url = Constants.Url.GET_NOTICE + "?noticeType="
                + default_notice_type + "&pageindex=" + page_index
                + "&pagesize=" + default_page_size;
        // NOTICE_TAG is passed as the request's custom tag, but hcb does not branch on it.
        HttpUtil.getInstance().getAndReceive(url, hcb, NOTICE_TAG, map);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request is sent. The loading footer is stopped as
        // soon as the request is sent, not when its response arrives.
        page_index++;
        getNoticeList();
        mXListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        // the list has a header view, so positions are shifted by one
        int index = position - 1;
        LogUtil.d("onItemClick:position=" + index);
        NoticeResponse.DataBean nri = mListOfNotice.get(index);
        // Each value goes under the public key that NoticeDetailActivity reads back.
        intent.putExtra(NOTICE_TITLE, nri.getTitle());
        intent.putExtra(NOTICE_TIME, nri.getSendDate());
        intent.putExtra(NOTICE_CONTENT, nri.getContent());
        intent.setClass(this, NoticeDetailActivity.class);
        startActivity(intent);
    }

}
