/*
 * Fetches a list of held bills for the phone number stored in SPUtil and shows them as rows with
 * payment, box type, reason, time and package numbers. onViewCreated wires the views and calls
 * init, which either re-parses the cached JSON or sends a request; onResume then calls refresh,
 * which always sends the request. Replies pass through hcb to httpSuccessCallback, which routes
 * them by tag to parseContent; that replaces the shared list, swaps the list and empty views, and
 * caches the raw JSON. Row buttons open detail, call, JuqianActivity and SignActivity screens, and
 * onActivityResult removes or reloads rows when those screens return.
 */
package com.belvotor.shanpei.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.activity.JuqianActivity;
import com.belvotor.shanpei.activity.JuqianDetailActivity;
import com.belvotor.shanpei.activity.SignActivity;
import com.belvotor.shanpei.bean.SignResponse;
import com.belvotor.shanpei.bean.ZhiliuResponse;
import com.belvotor.shanpei.ui.ShopCartDialog;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.StringUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 滞留界面Fragment
 *
 */

public class ZhiliuFragment extends Fragment {
    /**
     * Tag sent with every list request so httpSuccessCallback can send the reply to parseContent.
     */
    private static final int ZHI_LIU_TAG = 101;
    /**
     * Reply tag that httpSuccessCallback reads as a SignResponse rather than a list.
     */
    private static final int SIGN_TAG = 102;
    /**
     * Request code for JuqianActivity; onActivityResult acts on it only together with result code
     * 444.
     */
    private static final int JUQIAN_CODE = 103;
    /**
     * Request code for SignActivity; a RESULT_OK reply with it triggers a reload.
     */
    private static final int SIGN_CODE = 45;
    /**
     * Shared by three places: parseContent replaces it, the adapter reads it on every bind, and
     * onActivityResult removes from it.
     */
    private List<ZhiliuResponse.DataBean> list = new ArrayList<>();
    //适配器
    private ExceptionalZhiliuAdapter adapter;
    //listview对象
    private ListView listView;
    /**
     * Request headers, rebuilt by both init and refresh from the values stored at the time of the
     * call.
     */
    private Map<String, String> map;
    /**
     * Written on each row bind, so it only ever holds the reason of the row bound last.
     */
    private String reaStr;
    private LinearLayout ll_zhiliu_on;
    /**
     * Raw JSON of the last successful list reply, read back from SPUtil under "zhiliucontent".
     */
    private String zhiliucontent;
    /**
     * Taken from the host activity's "abflag" extra; true lets init reuse the cached reply.
     */
    private boolean same;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_zhiliu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before init, because init can call parseContent straight away
        // from the cache, and parseContent sets this adapter on the ListView.
        adapter = new ExceptionalZhiliuAdapter();
        listView = (ListView) view.findViewById(R.id.ll_exceptional_zhiliu);
        ll_zhiliu_on = (LinearLayout) view.findViewById(R.id.ll_zhiliu_on);
        init();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onViewCreated, so the list is
        // reloaded from the server whenever the screen comes back.
        refresh();
    }

    private void init() {
        // The cache is used only when it exists and abflag is true; every other case sends a
        // network request.
        same = getActivity().getIntent().getBooleanExtra("abflag", false);
        zhiliucontent = SPUtil.getString(getActivity(), "zhiliucontent");
        LogUtil.i("" + same);
        // Sign is the MD5 of the MD5 of "username=<phone>" with a fixed suffix appended;
        // Authorization is "<token_type> <token>".
        String sign = MD5Util.encrypt(MD5Util.encrypt("username=" + SPUtil.getString(getActivity(), "phonenumber")) + "SIGN_SALT_PLACEHOLDER");
        map = new HashMap<>();
        map.put("Sign", sign);
        map.put("Authorization", SPUtil.getString(getActivity(), "token_type") + " " + SPUtil.getString(getActivity(), "token"));
        LogUtil.i(zhiliucontent);
        if (zhiliucontent == null) {
            HttpUtil.getInstance().getAndReceive(Constants.Url.ZHILIU_URL + "?username=" + SPUtil.getString(getActivity(), "phonenumber"), hcb, ZHI_LIU_TAG, map);
        } else {
            if (same) {
                parseContent(zhiliucontent);
            } else {
                HttpUtil.getInstance().getAndReceive(Constants.Url.ZHILIU_URL + "?username=" + SPUtil.getString(getActivity(), "phonenumber"), hcb, ZHI_LIU_TAG, map);
            }
        }
    }

    //请求回调接口实例化
    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String content, int tag) {
            httpSuccessCallback(content, tag);
        }

        @Override
        public void onFailed(String message, int tag) {
            ToastUtil.toast(getActivity(), "error=" + message);
        }

        @Override
        public void onWrong(String message, int tag) {
            ToastUtil.toast(getActivity(), "error=" + message);
        }
    };

    /**
     * The tags are distinct, so at most one of the two branches runs for a reply.
     */
    public void httpSuccessCallback(String content, int tag) {
        if (ZHI_LIU_TAG == tag) {
            parseContent(content);
        }
        if (SIGN_TAG == tag) {
            //获取到json字符串,利用gson进行解析
            Gson gson = new Gson();
            SignResponse signResponse = gson.fromJson(content, SignResponse.class);
            //获取到json返回的result的值
            String result = signResponse.getResult();
            // Only the exact string "true" shows the toast; any other result gives no feedback.
            if ("true".equals(result)) {
                ToastUtil.toast(getActivity(), "已签收");
            }
        }
    }

    /**
     * When the result is not "true", the list, views and cache all keep their previous state.
     */
    private void parseContent(String content) {
        if (!isAdded()) {
            return;// 回复到达时本页已不在界面上
        }
        //获取到json字符串,利用gson进行解析
        Gson gson = new Gson();
        ZhiliuResponse zhiliuResponse = gson.fromJson(content, ZhiliuResponse.class);
        //获取到json返回的result的值
        String result = zhiliuResponse.getResult();
        if ("true".equals(result)) {
            // The adapter reads the list field directly, so reassigning it here changes what the
            // rows show.
            // Null data counts as no rows, so the adapter and onActivityResult never read a null list.
            list = zhiliuResponse.getData() != null ? zhiliuResponse.getData() : new ArrayList<ZhiliuResponse.DataBean>();
            if (list != null) {
                // Rows present show the ListView and hide the empty-state layout; an empty list
                // shows the empty-state layout instead.
                if (list.size() > 0) {
                    ll_zhiliu_on.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.INVISIBLE);
                    ll_zhiliu_on.setVisibility(View.VISIBLE);
                }
                // Setting the adapter again makes the ListView rebind every row against the newly
                // assigned list.
                listView.setAdapter(adapter);
            }
            // Stored only after a "true" result, so a later init with abflag re-parses a reply
            // that is known to be valid.
            SPUtil.put(getActivity(), "zhiliucontent", content);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned "jq" extra is matched against bill codes. The break after the first removal
        // matters: removing from the list and then continuing the for-each loop would throw
        // ConcurrentModificationException. The row disappears at once, and refresh then loads the
        // server's view.
        if (requestCode == JUQIAN_CODE && resultCode == 444) {
            String jq_code = data.getStringExtra("jq");
            for (ZhiliuResponse.DataBean bean : list) {
                if (bean.getBillcode().equals(jq_code)) {
                    list.remove(bean);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            refresh();
        } else if (requestCode == SIGN_CODE && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    /**
     * Reads the phone number and token again on each call, so the request uses whatever values are
     * stored now.
     */
    public void refresh() {
        String sign = MD5Util.encrypt(MD5Util.encrypt("username=" + SPUtil.getString(getActivity(), "phonenumber")) + "SIGN_SALT_PLACEHOLDER");
        map = new HashMap<>();
        map.put("Sign", sign);
        map.put("Authorization", SPUtil.getString(getActivity(), "token_type") + " " + SPUtil.getString(getActivity(), "token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.ZHILIU_URL + "?username=" + SPUtil.getString(getActivity(), "phonenumber"), hcb, ZHI_LIU_TAG, map);
    }

    //listView适配器
    private class ExceptionalZhiliuAdapter extends BaseAdapter {

        /**
         * Reads the list field on every call, so a list that parseContent has reassigned is picked
         * up after the next notify or setAdapter.
         */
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
            // A new row is inflated and its views are looked up once, with the holder kept in the
            // view's tag; a recycled row gets its holder back from the tag instead.
            View view = convertView;
            ViewHolder vh;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.item_exceptional_zhiliu, null);
                vh = new ViewHolder();
                vh.llZhiliuPay = (LinearLayout) view.findViewById(R.id.ll_zhiliu_paymoney);
                vh.ll_box = (LinearLayout) view.findViewById(R.id.ll_box);
                vh.tvMoney = (TextView) view.findViewById(R.id.tv_money);
                vh.order_number = (TextView) view.findViewById(R.id.order_number);
                vh.tv_rec_man = (TextView) view.findViewById(R.id.tv_rec_man);
                vh.tv_rec_address = (TextView) view.findViewById(R.id.tv_rec_address);
                vh.tv_reason = (TextView) view.findViewById(R.id.tv_reason);
                vh.tv_time = (TextView) view.findViewById(R.id.tv_time);
                vh.tv_box_type = (TextView) view.findViewById(R.id.tv_box_type);
                vh.bt_sign = (Button) view.findViewById(R.id.bt_sign);
                vh.bt_juqian = (Button) view.findViewById(R.id.bt_juqian);
                vh.iv_call = (ImageView) view.findViewById(R.id.iv_call);
                vh.item_click = (LinearLayout) view.findViewById(R.id.item_click);
                vh.tv_child = (TextView) view.findViewById(R.id.child);
                vh.tv_parent = (TextView) view.findViewById(R.id.tv_parent_tag);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            final ZhiliuResponse.DataBean bean = list.get(position);
            // A null or empty payment hides the payment row; a payment of "12" shows as "12元".
            if ("".equals(bean.getPayment()) || bean.getPayment() == null) {
                vh.llZhiliuPay.setVisibility(View.GONE);
            } else {
                vh.llZhiliuPay.setVisibility(View.VISIBLE);
                vh.tvMoney.setText(bean.getPayment() + "元");
            }
            if (TextUtils.isEmpty(bean.getBoxTypeName())) {
                vh.ll_box.setVisibility(View.GONE);
            } else {
                vh.ll_box.setVisibility(View.VISIBLE);
                vh.tv_box_type.setText(bean.getBoxTypeName());
            }

            vh.order_number.setText(bean.getBillcode());
            vh.tv_rec_man.setText(bean.getRecman());
            vh.tv_rec_address.setText(bean.getRecaddress());
            // Only one trailing comma is removed, for example "a,b," becomes "a,b"; the detail
            // screen still gets the unstripped reason.
            if (bean.getAbnormalreason().endsWith(",")) {
                reaStr = bean.getAbnormalreason().substring(0, bean.getAbnormalreason().length() - 1);
                vh.tv_reason.setText(reaStr);
            } else {
                reaStr = bean.getAbnormalreason();
                vh.tv_reason.setText(reaStr);
            }
            // child_column is not held in the ViewHolder, so it is looked up again on each bind;
            // the package numbers are shown one per line.
            if (!TextUtils.isEmpty(bean.getPackageno())) {
                view.findViewById(R.id.child_column).setVisibility(View.VISIBLE);
                vh.tv_child.setText(StringUtil.formatOnePerLine(bean.getPackageno()));
                vh.tv_parent.setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.child_column).setVisibility(View.GONE);
                vh.tv_parent.setVisibility(View.GONE);
            }
            vh.tv_time.setText(bean.getAbnomaltime());
            // Listeners are set again on each bind so that a recycled row acts on the bean now
            // bound to it, which the closures capture as final.
            vh.item_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mintent = new Intent(getActivity(), JuqianDetailActivity.class);
                    mintent.putExtra("billcode", bean.getBillcode());
                    mintent.putExtra("billid", bean.getBillid());
                    mintent.putExtra("orderstate", "滞留");
                    mintent.putExtra("zltimeleft", "滞留时间:");
                    mintent.putExtra("rejecttime", bean.getAbnomaltime());
                    mintent.putExtra("zlreasonleft", "滞留原因:");
                    mintent.putExtra("rejectreason", bean.getAbnormalreason());
                    mintent.putExtra("packageno", bean.getPackageno());
                    startActivity(mintent);

                }
            });
            vh.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ShopCartDialog dialog = new ShopCartDialog(getActivity());
                    dialog.hideTip(true);
                    //电话号中间四位替换成星号
                    String num = bean.getRecphone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    dialog.setTitle(num);
                    dialog.setTitleSize(25);
                    dialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {
                        @Override
                        public void onConfirm() {
                            // ACTION_CALL dials at once with no dialer confirmation, which Android
                            // allows only when the app holds CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getRecphone()));
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            vh.bt_juqian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), JuqianActivity.class);
                    intent.putExtra("billcode", bean.getBillcode());
                    intent.putExtra("billid", bean.getBillid());
                    // Starting from the fragment routes the result back to this fragment's
                    // onActivityResult with JUQIAN_CODE.
                    startActivityForResult(intent, JUQIAN_CODE);
                }
            });
            vh.bt_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SignActivity.class);
                    intent.putExtra("billcode", bean.getBillcode());
                    intent.putExtra("price", bean.getPayment());
                    intent.putExtra("address", bean.getRecaddress());
                    intent.putExtra("billid", bean.getBillid());
                    // The SIGN_CODE result only triggers a reload; the row is not removed locally.
                    startActivityForResult(intent, SIGN_CODE);
                }
            });
            return view;
        }

    }

    /**
     * Holds one row's looked-up views so that recycled rows skip findViewById; getView stores it
     * as the row view's tag.
     */
    class ViewHolder {
        TextView tvMoney;
        TextView order_number;
        TextView tv_rec_man;
        TextView tv_rec_address;
        TextView tv_reason;
        TextView tv_time;
        TextView tv_box_type;
        Button bt_sign;
        Button bt_juqian;
        ImageView iv_call;
        LinearLayout item_click;
        LinearLayout llZhiliuPay;
        LinearLayout ll_box;
        TextView tv_child;
        TextView tv_parent;
    }
}
