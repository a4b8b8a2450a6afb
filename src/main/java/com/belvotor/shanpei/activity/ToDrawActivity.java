/*
 * Lists the parcels waiting for the logged-in user to collect, lets the user pick some, and asks
 * the server to mark the picked ones collected. init may first show a cached copy of the last list
 * response, and then initData signs a request that accessServer sends. Both the cached and the
 * live answer go through parseContent, which marks every item selected (type 1) and refreshes the
 * adapter. Row checkboxes and the select-all label write type on the shared list. The confirm
 * button gathers type-1 items into listToDraw and sends their bill ids, and a successful reply
 * removes those items from list.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.ToDrawResponse;
import com.belvotor.shanpei.ui.MyProgrssDialog;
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

public class ToDrawActivity extends Activity implements View.OnClickListener {

    /**
     * Comes from the launching Intent; when true, the cached response is shown before the fresh
     * one arrives.
     */
    private boolean same;
    private TextView mTvSelect;

    /**
     * Parcels on screen. Each item's type is 1 when selected and 0 when not; parseContent replaces
     * the list, while checkboxes and select-all change the type values.
     */
    private List<ToDrawResponse.DataBean> list = new ArrayList<ToDrawResponse.DataBean>();
    /**
     * Items sent in the last collect request, kept so the same objects can be removed from list
     * once the server confirms.
     */
    private List<ToDrawResponse.DataBean> listToDraw = new ArrayList<ToDrawResponse.DataBean>();

    private static final int TO_DRAW_TAG = 1;
    private static final int DRAW_TAG = 2;

    private ListView lv;
    private ToDrawListAdapter toDrawListAdapter;
    /**
     * Inverted by changeColor. After checkIsAll runs, it is true exactly when not every item is
     * selected.
     */
    private Boolean canClick = true;
    /**
     * Bill codes, each followed by a comma, built anew on every confirm click; sbid holds the bill
     * ids the same way.
     */
    private StringBuilder sb;
    private MyProgrssDialog myProgrssDialog;
    /**
     * Headers for the next request, rebuilt before each one is sent.
     */
    private Map<String, String> map;
    private ShopCartDialog dialog;
    private StringBuilder sbid;
    /**
     * Last successful list response body, as saved by parseContent.
     */
    private String todrawcontent;

    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String body, int requestTag) {
            // List responses go straight to parseContent, which also caches them.
            if (TO_DRAW_TAG == requestTag) {
                LogUtil.i(body);
                parseContent(body);
            } else if (DRAW_TAG == requestTag) {
                ToDrawResponse toDrawResponse = new Gson().fromJson(body, ToDrawResponse.class);
                // A non-empty message is handled as a lost session. The loading dialog opened in
                // onConfirm is closed first, then the password is cleared and the user is sent to
                // LoginActivity.
                if (!TextUtils.isEmpty(toDrawResponse.getMessage())) {
                    ToastUtil.toast(getApplicationContext(), toDrawResponse.getMessage());
                    Intent intent = new Intent(ToDrawActivity.this, LoginActivity.class);
                    SPUtil.put(ToDrawActivity.this, "login", true);
                    SPUtil.put(ToDrawActivity.this, "password", "");
                    dismissLoading();
                    startActivity(intent);
                    finish();
                    return;
                }
                LogUtil.i(body);
                if (toDrawResponse.getResult().equals("true")) {
                    ToastUtil.toast(ToDrawActivity.this, "已领件!");
                    // dialog is the confirmation dialog from the latest confirm click, which is
                    // the only path that sends a DRAW_TAG request.
                    dialog.dismiss();

                    if (list == null || listToDraw == null) return;
                    // listToDraw holds objects taken from list during the confirm click, so
                    // removing them drops the collected parcels from the screen.
                    list.removeAll(listToDraw);
                    toDrawListAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toast(getApplicationContext(), toDrawResponse.getReason());
                }
                dismissLoading();
            }
        }

        @Override
        public void onWrong(String body, int requestTag) {

        }

        @Override
        public void onFailed(String body, int requestTag) {
            // This callback serves both tags, so a failed list fetch and a failed collect request
            // show the same toast.
            ToastUtil.toast(getApplicationContext(), "服务器连接失败");
            dismissLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_draw);
        init();
    }

    private void init() {
        // A null cache sends init straight to the network fetch.
        todrawcontent = SPUtil.getString(this, "todrawcontent");
        same = getIntent().getBooleanExtra("todrawsame", false);
        LogUtil.i(same + "");

        lv = (ListView) findViewById(R.id.toDraw_lv);
        toDrawListAdapter = new ToDrawListAdapter();
        lv.setAdapter(toDrawListAdapter);
        findViewById(R.id.toDraw_bt).setOnClickListener(this);
        findViewById(R.id.toDraw_back).setOnClickListener(this);
        mTvSelect = (TextView) findViewById(R.id.tv_select);
        mTvSelect.setOnClickListener(this);

        if (todrawcontent == null)
            initData();
        else if (same) {
            //代领地址相同的话先展示缓存的数据再去获取数据，不相同直接去获取数据

            parseContent(todrawcontent);
            initData();
            // parseContent has already inverted canClick once; this second flip returns it to its
            // earlier value before the live response flips it again.
            changeColor();

        } else {
            initData();
        }


    }

    /**
     * Builds the list request headers. Sign is the MD5 of the MD5 of "username=<phone>" followed
     * by the key constant, and Authorization is token_type and token joined by a space. The signed
     * pair is the same one accessServer puts in the query string.
     */
    private void initData() {

        String seaccount = "username=" + SPUtil.getString(ToDrawActivity.this, "phonenumber");
        String login = MD5Util.encrypt(seaccount);
        String keyMD5 = "SIGN_KEY_PLACEHOLDER";//这个是你的密钥
        String sign = MD5Util.encrypt(login + keyMD5);
        map = new HashMap<String, String>();

        map.put("Sign", sign);
        map.put("Authorization", SPUtil.getString(ToDrawActivity.this, "token_type") + " " + SPUtil.getString(ToDrawActivity.this, "token"));
        LogUtil.i(sign);
        accessServer();
    }

    private void accessServer() {
        // The reply comes back later through hcb, so the checks below see list as it stands now.
        // That is the cached list when init parsed one, otherwise the initial empty list, which
        // hides the button and the select-all label.
        HttpUtil.getInstance().getAndReceive(Constants.Url.TODRAWURL + "?username=" + SPUtil.getString(ToDrawActivity.this, "phonenumber"), hcb, TO_DRAW_TAG, map);
        if (list.size() > 0) {
            findViewById(R.id.ll_todrawnon).setVisibility(View.INVISIBLE);
            findViewById(R.id.toDraw_bt).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_todrawhave).setVisibility(View.INVISIBLE);
            findViewById(R.id.toDraw_bt).setVisibility(View.INVISIBLE);
            mTvSelect.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns a live or cached list response into list. Every item gets type 1, so a new list starts
     * fully selected, matching isAllChecked's initial true. Only bodies that parse with result
     * "true" and non-null data reach the cache.
     */
    private void parseContent(String body) {

        ToDrawResponse toDrawResponse = new Gson().fromJson(body, ToDrawResponse.class);
        if (toDrawResponse.getResult().equals("true")) {
            // Null data returns early and leaves list, the views and the cache untouched.
            if (toDrawResponse.getData() == null) return;
            list = toDrawResponse.getData();
            for (ToDrawResponse.DataBean dataBean : list) {
                dataBean.setType(1);
            }
            // Runs on every successful parse, so each live or cached load inverts canClick once.
            changeColor();

            if (list.size() > 0) {
                findViewById(R.id.ll_todrawnon).setVisibility(View.INVISIBLE);
                mTvSelect.setVisibility(View.VISIBLE);
                findViewById(R.id.toDraw_bt).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_todrawhave).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_todrawhave).setVisibility(View.INVISIBLE);
                findViewById(R.id.toDraw_bt).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_todrawnon).setVisibility(View.VISIBLE);
            }
            // The raw body is saved so the next launch with todrawsame set can show it
            // immediately.
            SPUtil.put(this, "todrawcontent", body);
            toDrawListAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.toast(this, "数据异常");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toDraw_back:
                finish();
                break;
            // Collects the selected items. Example: with items A1 and B2 selected, sb becomes
            // "A1,B2," and listToDraw holds two items; onConfirm later trims the result to
            // "A1,B2".
            case R.id.toDraw_bt:
                sb = new StringBuilder();
                sbid = new StringBuilder();

                listToDraw.clear();
                for (ToDrawResponse.DataBean dataBean : list) {
                    if (dataBean.type == 1) {
                        listToDraw.add(dataBean);
                        sb.append(dataBean.getBillcode() + ",");
                        sbid.append(dataBean.getBillid() + ",");
                    }
                }

                // Returning here guarantees that sb and sbid end in a comma, so onConfirm's
                // substring to length - 1 always has a character to drop.
                if (listToDraw.size() == 0) {
                    ToastUtil.toast(this, "您没有选择快递哦！");
                    return;
                }
                dialog = new ShopCartDialog(this);
                dialog.setTitle("您确定要领取这批快件?");

                dialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {
                    @Override
                    public void onConfirm() {
                        // The loading dialog stays up until hcb handles the DRAW_TAG reply or
                        // onFailed runs.
                        showLoading();

                        LogUtil.i(sb.toString() + "---" + sbid.toString());
                        String billcodes = sb.substring(0, sb.length() - 1);
                        String billids = sbid.substring(0, sbid.length() - 1);
                        LogUtil.i(sb.toString() + "---" + sbid.toString());

                        String account = SPUtil.getString(ToDrawActivity.this, "phonenumber");
                        // The signed string puts billids before username, while the URL carries
                        // the same two values the other way round. Sign is the MD5 of the MD5 of
                        // this string followed by the key constant.
                        String seaccount = "billids=" + billids + "&username=" + account;
                        String login = MD5Util.encrypt(seaccount);
                        String keyMD5 = "SIGN_KEY_PLACEHOLDER";//这个是你的密钥
                        String sign = MD5Util.encrypt(login + keyMD5);
                        map = new HashMap<>();
                        map.put("Sign", sign);
                        LogUtil.i("billids=" + billids + "&username=" + account);
                        LogUtil.i(MD5Util.encrypt(seaccount));
                        LogUtil.i(sign + "111");
                        map.put("Authorization", SPUtil.getString(ToDrawActivity.this, "token_type") + " " + SPUtil.getString(ToDrawActivity.this, "token"));

                        // Sign and Authorization travel as headers in map, and DRAW_TAG routes the
                        // reply to the collect branch of onSuccess.
                        HttpUtil.getInstance().getAndReceive(Constants.Url.DRAW_URL + "?username=" + SPUtil.getString(ToDrawActivity.this, "phonenumber") + "&billids=" + billids, hcb, DRAW_TAG, map);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                break;
            case R.id.tv_select:
                // Switches between selecting and clearing every item. isAllChecked records which
                // one the next tap does and which icon the label shows.
                if (isAllChecked) {
                    for (ToDrawResponse.DataBean dataBean : list) {
                        dataBean.setType(0);
                    }
                    Drawable drawable = getResources().getDrawable(R.drawable.button_select_null);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    mTvSelect.setCompoundDrawables(drawable, null, null, null);
                    isAllChecked = false;
                } else {
                    for (ToDrawResponse.DataBean dataBean : list) {
                        dataBean.setType(1);
                    }
                    Drawable drawable = getResources().getDrawable(R.drawable.button_select_all);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    mTvSelect.setCompoundDrawables(drawable, null, null, null);
                    isAllChecked = true;
                }
                // Rows redraw from the type values just written, which also updates checkbox state
                // and background tint.
                toDrawListAdapter.notifyDataSetChanged();

                // Inverts canClick after every select-all tap.
                changeColor();
                break;
        }
    }

    /**
     * Starts true because parseContent marks every item selected; the row checkbox handler keeps
     * it in step.
     */
    private boolean isAllChecked = true;

    /**
     * Reads the activity's list field directly, so replacing or changing list only needs
     * notifyDataSetChanged.
     */
    private class ToDrawListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
        public View getView(final int index, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(ToDrawActivity.this, R.layout.item_to_draw_list, null);
                viewHolder = new ViewHolder();
                viewHolder.cbToDraw = (CheckBox) convertView.findViewById(R.id.checkbox_to_draw);
                viewHolder.tvOddNumber = (TextView) convertView.findViewById(R.id.odd_number);
                viewHolder.payment = (TextView) convertView.findViewById(R.id.payment);
                viewHolder.address = (TextView) convertView.findViewById(R.id.address);
                viewHolder.child = (TextView) convertView.findViewById(R.id.child);
                viewHolder.parent = (TextView) convertView.findViewById(R.id.tv_parent_tag);
                viewHolder.tv_box_type = (TextView) convertView.findViewById(R.id.tv_box_type);
                viewHolder.llToDrawBg = (LinearLayout) convertView.findViewById(R.id.ll_todraw_bg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ToDrawResponse.DataBean bean = list.get(index);
            viewHolder.tvOddNumber.setText("单号: " + bean.getBillcode());
            // Visibility is set in both branches because a recycled row may come from an item that
            // did show a payment.
            if (TextUtils.isEmpty(bean.getPayment()) || "0.0".equals(bean.getPayment())) {
                viewHolder.payment.setVisibility(View.GONE);
            } else {
                viewHolder.payment.setVisibility(View.VISIBLE);
                viewHolder.payment.setText("货款: " + bean.getPayment() + "元");
            }
            if (TextUtils.isEmpty(bean.getBoxTypeName())) {
                viewHolder.tv_box_type.setVisibility(View.GONE);
            } else {
                viewHolder.tv_box_type.setVisibility(View.VISIBLE);
                viewHolder.tv_box_type.setText("箱型: " + bean.getBoxTypeName());
            }
            viewHolder.address.setText(bean.getRecaddress());

            String packageno = bean.getPackageno();
            // The child column and the parent tag appear only when the item has package numbers,
            // which StringUtil lays out one per line.
            if (!TextUtils.isEmpty(packageno)) {
                convertView.findViewById(R.id.child_column).setVisibility(View.VISIBLE);
                viewHolder.child.setText(StringUtil.formatOnePerLine(packageno));
                viewHolder.parent.setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.child_column).setVisibility(View.GONE);
                viewHolder.parent.setVisibility(View.GONE);
            }
            // Each bind sets a new listener, replacing the one left by the row's previous item, so
            // index refers to the item now shown.
            viewHolder.cbToDraw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The setChecked calls at the end of getView also fire this listener without
                    // the button being pressed, so those programmatic changes are ignored here.
                    if (!buttonView.isPressed()) return;

                    if (isChecked) {
                        list.get(index).type = 1;
                        // After a row is checked, the loop looks for any item still unselected.
                        // Finding one keeps the cleared icon; finding none switches the icon to
                        // selected and sets isAllChecked.
                        boolean breakFlag = false;
                        for (ToDrawResponse.DataBean dataBean : list) {
                            if (dataBean.type != 1) {
                                breakFlag = true;

                                isAllChecked = false;
                                Drawable drawable = getResources().getDrawable(R.drawable.button_select_null);
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                mTvSelect.setCompoundDrawables(drawable, null, null, null);

                                break;
                            }
                        }
                        if (!breakFlag) {
                            isAllChecked = true;
                            Drawable drawable = getResources().getDrawable(R.drawable.button_select_all);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            mTvSelect.setCompoundDrawables(drawable, null, null, null);
                        }
                    } else {
                        isAllChecked = false;
                        list.get(index).type = 0;
                        Drawable drawable = getResources().getDrawable(R.drawable.button_select_null);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        mTvSelect.setCompoundDrawables(drawable, null, null, null);
                    }

                    // Redraws the rows so the background tint follows the new type.
                    notifyDataSetChanged();

                    // Brings canClick into line with the new selection.
                    checkIsAll();
                }
            });
            // Tapping the row body opens the details for this bill, passing its billid and a fixed
            // state label.
            convertView.findViewById(R.id.ll_todraw).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ToDrawActivity.this, ExpressDetailActivity.class);
                    intent.putExtra("resultString", bean.getBillid());
                    intent.putExtra("mailstate", "待领件");
                    startActivity(intent);
                }
            });

            // Checked state and background are set from type on every bind, so a recycled row
            // never keeps the previous item's look.
            if (bean.type == 1) {
                viewHolder.cbToDraw.setChecked(true);
                viewHolder.llToDrawBg.setBackgroundColor(Color.rgb(255, 242, 225));
            } else {
                viewHolder.cbToDraw.setChecked(false);
                viewHolder.llToDrawBg.setBackgroundColor(Color.WHITE);
            }

            return convertView;
        }
    }

    /**
     * Leaves canClick false when every item has type 1 and true otherwise; a null list leaves it
     * unchanged. Example: canClick true with all items selected is flipped to false, while
     * canClick true with one item unselected stays true.
     */
    private void checkIsAll() {
        if (list == null) return;
        boolean isAll = true;
        for (ToDrawResponse.DataBean dataBean : list) {
            if (dataBean.type == 0) {
                isAll = false;
                break;
            }
        }
        if (isAll && canClick) {
            changeColor();
        } else if (!isAll && !canClick) {
            changeColor();
        }
    }

    /**
     * Only inverts canClick; the callers decide when a flip is due.
     */
    private void changeColor() {
        if (canClick.booleanValue()) {
            canClick = false;
        } else {
            canClick = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first event of a press, so holding the key calls
        // finish once; the event still goes on to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }


    class ViewHolder {
        CheckBox cbToDraw;
        TextView tvOddNumber;
        TextView payment;
        TextView address;
        TextView child;
        TextView parent;
        LinearLayout llToDrawBg;
        TextView tv_box_type;
    }

    /**
     * The progress dialog is created on first use and reused for later requests.
     */
    private void showLoading() {
        if (myProgrssDialog == null) {
            myProgrssDialog = new MyProgrssDialog(ToDrawActivity.this);
        }
        myProgrssDialog.showDialog();
    }

    /**
     * Does nothing if showLoading has never run.
     */
    private void dismissLoading() {
        if (myProgrssDialog != null) {
            myProgrssDialog.dismiss();
        }
    }

}
