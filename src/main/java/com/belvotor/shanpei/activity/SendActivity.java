package com.belvotor.shanpei.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.SendResponse;
import com.belvotor.shanpei.bean.SignResponse;
import com.belvotor.shanpei.ui.ShopCartDialog;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.StringUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.belvotor.shanpei.util.UnitUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 配送界面（待领件）
 */
public class SendActivity extends Activity implements View.OnClickListener, AMapLocationListener {

    /**
     * The request codes 33, 44, 45 and 50 must stay distinct, since onActivityResult tells the
     * returning screen apart by them alone.
     */
    private static final int ZHILIU_CODE = 33;// 滞留页面返回码
    private XListView llSend;// 列表
    private SendAdapter adapter;
    private HashMap<String, String> map;// 请求头
    /**
     * CALL_TAG and LOCATION_TAG keep the two permission results apart in
     * onRequestPermissionsResult.
     */
    private static final int CALL_TAG = 7;// 拨打电话标签
    private List<SendResponse.DataBean> list = new ArrayList<>();
    private static final String ORDER_TYPE_NORMAL_SEND = "正常配送";// 正常配送
    private static final String ORDER_TYPE_REPLACE = "换货";// 换货
    private static final String ORDER_TYPE_AUTHORIZE = "委托取件";// 委托取件
    private String orderType;// 订单类型
    private boolean isScanFiltered = false;
    private List<SendResponse.DataBean> listDel = new ArrayList<>();
    private ImageView search_del;
    private LinearLayout llsearch;
    private EditText searchEditText;

    private static final int SCAN_RESULT = 50;

    private static final int JUQIAN_CODE = 44;
    private static final int SIGN_CODE = 45;

    /**
     * 存储列表经纬度
     */
    private ArrayList<String> mListOfLocation = new ArrayList<>();
    /**
     * 存储重量
     */
    private ArrayList<String> mListOfWeight = new ArrayList<>();
    /**
     * 存储地址的列表
     */
    private ArrayList<String> mListOfAddress = new ArrayList<>();
    private String longitude;// 经度
    private String latitude;// 纬度


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        checkAMapPermission();
        // initData must run before init only as long as the watcher at searchEditText does not
        // fire during setup. See initData.
        initData();
        init();
    }


    private static final int LOCATION_TAG = 66;

    /**
     * Starts a fresh location client on every call, after destroying the previous one. Each fix,
     * every 300 s, reaches onLocationChanged and reloads the list. HTTP requests time out after 30 s.
     */
    private void configAMapGetLocation() {
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(300 * 1000);
        option.setMockEnable(true);
        option.setHttpTimeOut(30 * 1000);
        //设置定位参数
        mLocationClient.setLocationOption(option);
        // 设置定位监听
        mLocationClient.setLocationListener(this);
        //启动定位
        mLocationClient.startLocation();
    }

    private void checkAMapPermission() {
        // Runtime permissions apply from API 23. Location starts only when all five listed
        // permissions are already granted.
        if (Build.VERSION.SDK_INT >= 23) {
            //用户未允许，进行权限请求
            if (ContextCompat.checkSelfPermission(SendActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(SendActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(SendActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(SendActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(SendActivity.this, Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SendActivity.this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                        LOCATION_TAG);
            }
            //用户已经允许，该权限已经有了
            else {
                configAMapGetLocation();
            }
        } else {//6.0以下不需要权限管理，直接获取位置信息
            configAMapGetLocation();
        }
    }


    @Override
    protected void onStop() {
        if (searchEditText != null) {
            searchEditText.setText("");
        }
        if (null != mLocationClient) {
            // stopLocation only pauses updates. The client is kept for reuse and released in
            // onDestroy.
            mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (null != mLocationClient) {
            mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
        super.onDestroy();
    }


    /**
     * 待领件列表
     */
    private void getSend(String longitude, String latitude) {
        // Sign加密
        String token;
        String sign;
        String phone = SPUtil.getString(SendActivity.this,
                "phonenumber");
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            // The signature is MD5(MD5("origin=<lng>,<lat>&username=<phone>") + key). The origin
            // and username here must match the query string built below character for character,
            // or the two will not agree.
            token = MD5Util.encrypt("origin=" + longitude + "," + latitude + "&username=" + phone);
            sign = MD5Util.encrypt(token + "YOUR_SIGN_KEY");
            // The token variable is reused here to hold the request URL, after its digest has gone
            // into sign.
            token = Constants.Url.PAI_SONG + "?username="
                    + SPUtil.getString(SendActivity.this,
                    "phonenumber")
                    + "&origin="
                    + longitude
                    + ","
                    + latitude;
        } else {
            // With no fix, origin is empty in both the signed text and the URL ("...&origin="), so
            // signature and query stay consistent. Latitude and longitude are null before the
            // first fix, and TextUtils.isEmpty treats that the same as empty.
            token = MD5Util.encrypt("origin=" + "" + "&username=" + phone);
            sign = MD5Util.encrypt(token + "YOUR_SIGN_KEY");
            token = Constants.Url.PAI_SONG + "?username="
                    + SPUtil.getString(SendActivity.this,
                    "phonenumber")
                    + "&origin=";
            LogUtil.e(longitude + "/" + latitude);
        }


        // 请求头
        map = new HashMap<>();
        map.put("Sign", sign);
        // The header value is "<token_type> <token>", both read from shared preferences.
        map.put("Authorization", SPUtil.getString(SendActivity.this,
                "token_type")
                + " "
                + SPUtil.getString(SendActivity.this,
                "token"));
        // Tag 38 (PAI_SONG_TAG) sends the response to the list branch of hcb_SendActivity.
        HttpUtil.getInstance().getAndReceive(token, hcb_SendActivity, PAI_SONG_TAG, map);
    }


    private void initData() {
        search_del = (ImageView)findViewById(R.id.search_del);
        search_del.setVisibility(View.GONE);
        search_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llsearch.setVisibility(View.VISIBLE);
                searchEditText.setText("");
            }
        });
        searchEditText = (EditText)findViewById(R.id.searchEditText);
        // The text is cleared before the watcher is attached. initData runs before init creates
        // adapter and llsearch, so a watcher that fired now would find them null.
        searchEditText.setText("");
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = editable.toString().trim();
                searchResult(keyword);
            }
        });
    }

    private void searchResult(String keyword) {
        // An empty keyword restores the full list. onStop clears the text, which comes through
        // here, so the list is unfiltered again on return.
        if (TextUtils.isEmpty(keyword)) {
            search_del.setVisibility(View.GONE);
            llsearch.setVisibility(View.VISIBLE);
            fillNavigationLists(list);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
            return;
        }


        search_del.setVisibility(View.VISIBLE);
        // With an empty list, nothing is filtered and the adapter keeps what it showed before.
        if(list.size()>0){
            listDel.clear();
            for (SendResponse.DataBean row : list) {
                // This is a substring match on bill code or recipient address. For example, "1234"
                // matches bill "SP12345". listDel is cleared and reused on every keystroke.
                if(row.getBillcode().contains(keyword)||row.getRecaddress().contains(keyword)){
                    listDel.add(row);
                }

            }
            fillNavigationLists(listDel);
            adapter.setList(listDel);
            adapter.notifyDataSetChanged();
        }

    }



    private void init() {
        llSend = (XListView) this.findViewById(R.id.ll_send);
        findViewById(R.id.toDraw_back).setOnClickListener(this);
        findViewById(R.id.send_to_scan).setOnClickListener(this);
        llsearch = (LinearLayout) findViewById(R.id.ll_search);
        findViewById(R.id.send_to_scan).setVisibility(View.VISIBLE);
        adapter = new SendAdapter();
        llSend.setAdapter(adapter);
        getCurrentTime();
        llSend.setPullRefreshEnable(true);
        llSend.setPullLoadEnable(false);
        llSend.setXListViewListener(new me.maxwin.view.XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts location, which triggers a reload. The refresh header
                // is stopped after 2 s whether or not the response has arrived.
                configAMapGetLocation();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        stop();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toDraw_back:

                // After a scan has narrowed the list, back relaunches this screen with the full
                // list instead of just leaving.
                if(isScanFiltered){
                    startActivity(new Intent(SendActivity.this,
                            SendActivity.class));
                    finish();
                }else {
                    finish();
                }


                break;
            case R.id.send_to_scan:
                Intent intent1 = new Intent(SendActivity.this, ScanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("index", 2);
                intent1.putExtras(bundle);
                // The scanner opens only when there are entries to match against. Extra "index" =
                // 2 is passed to ScanActivity.
                if (list.size() > 0) {
                    startActivityForResult(intent1, SCAN_RESULT);
                }
                break;

            default:
                break;
        }
    }

    HttpUtil.HttpCallback hcb_SendActivity = new HttpUtil.HttpCallback() {

        @Override
        public void onSuccess(String body, int flag) {
            if (PAI_SONG_TAG == flag) {
                LogUtil.json(body);
                SendResponse sr = new Gson().fromJson(body,
                        SendResponse.class);
                // A non-empty message is treated as a failed session and handled before result is
                // read. It forces a new login and clears the stored password.
                if (!TextUtils.isEmpty(sr.getMessage())) {
                    ToastUtil.toast(getApplicationContext(), sr.getMessage());
                    Intent i = new Intent(SendActivity.this, LoginActivity.class);
                    SPUtil.put(SendActivity.this, "login", true);
                    SPUtil.put(SendActivity.this, "password", "");
                    startActivity(i);
                    finish();
                    return;
                }
                if ("true".equals(sr.getResult())) {
                    // This replaces the field with the response's list. The adapter keeps the same
                    // reference, so later edits to list, such as the scan filter, show on the next
                    // notifyDataSetChanged.
                    if (null != sr.getData()) {
                        list = sr.getData();
                        adapter.setList(list);

                        if(list.size() >0){
                            findViewById(R.id.ll_send_no).setVisibility(View.INVISIBLE);
                            findViewById(R.id.ll_send).setVisibility(View.VISIBLE);
                            findViewById(R.id.send_to_scan).setVisibility(View.VISIBLE);
                        }else{
                            findViewById(R.id.ll_send_no).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_send).setVisibility(View.INVISIBLE);
                            findViewById(R.id.send_to_scan).setVisibility(View.INVISIBLE);
                        }

                        fillNavigationLists(list);
                        adapter.notifyDataSetChanged();
                        llSend.setRefreshTime(getCurrentTime());
                        llSend.stopRefresh();

                    }
                } else {
                    ToastUtil.showShortToastCenter("未获取到数据!");
                }
            } else if (SIGN_TAG == flag) {
                LogUtil.i(body);
                SignResponse sr = new Gson().fromJson(body,
                        SignResponse.class);
                // A successful sign result relaunches this activity, which loads the list again.
                if ("true".equals(sr.getResult())) {
                    ToastUtil.showShortToastCenter("已签收");
                    Intent i =new Intent(SendActivity.this, SendActivity.class);
                    startActivity(i);
                    finish();
                }
            }

        }

        @Override
        public void onFailed(String body, int flag) {
        }

        @Override
        public void onWrong(String body, int flag) {
        }
    };
    private static final int SIGN_TAG = 39; // 签收标签
    private static final int PAI_SONG_TAG = 38; // 配送标签

    /**
     * Refills the four parallel lists from the rows the list now shows, one value each per row in
     * the same order, so all four stay the same length. NavigationActivity reads them together
     * with a row position.
     */
    private void fillNavigationLists(List<SendResponse.DataBean> rows) {
        mListOfLocation.clear();
        mListOfWeight.clear();
        mListOfDistance.clear();
        mListOfAddress.clear();
        for (SendResponse.DataBean listEntity : rows) {
            String lngAndLat = listEntity.getLngAndLat();
            mListOfLocation.add(lngAndLat);

            String weight = listEntity.getWeight();
            mListOfWeight.add(weight);

            String range = listEntity.getRange();
            String rangeStr = UnitUtil.formatDistance(range);
            mListOfDistance.add(rangeStr);

            String recaddress = listEntity.getRecaddress();
            mListOfAddress.add(recaddress);
        }
    }

    private void stop() {
        llSend.setRefreshTime(getCurrentTime());
        llSend.stopRefresh();
    }

    public String getCurrentTime() {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case JUQIAN_CODE://拒签
            case ZHILIU_CODE:// 滞留
                // 333 and 444 are the result codes from the retention and rejection screens that
                // mean the list changed, so it is reloaded. Any other code only redraws.
                if (333 == resultCode||444 == resultCode) {
                    getSend(longitude, latitude);
                }
                adapter.notifyDataSetChanged();
                break;
            case SIGN_CODE:// 签收
                Log.e("11111","11111111");
                // Only RESULT_OK from SignActivity reloads the list.
                if (resultCode == RESULT_OK) {
                    Log.e("RESULT_OK","RESULT_OK");
                    getSend(longitude, latitude);
                }
                break;
            case SCAN_RESULT:// 扫描页面返回
                // Only result codes 500 and 444 carry the "scan" extra that is read here.
                if (500 == resultCode ||444 == resultCode) {
                    String bill = data.getStringExtra("scan");

                    try {
                        Thread.currentThread().sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A match empties list and refills it with only the scanned entry. The break
                    // right after is required: the for-each would throw
                    // ConcurrentModificationException on its next step over the changed list.
                    for (SendResponse.DataBean listEntity : list) {
                        if (listEntity.getBillcode().equals(bill)) {
                            // isScanFiltered records that the list now holds only the scanned
                            // bill. Back then relaunches this activity to show the full list again.
                            isScanFiltered = true;
                            list.removeAll(list);
                            list.add(listEntity);
                            Log.e("tag",list.size()+"");
                            fillNavigationLists(list);
                            Log.e("tag",list+"");
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                            llsearch.setVisibility(View.GONE);
                            findViewById(R.id.send_to_scan).setVisibility(View.INVISIBLE);
                            break;

                        }

                    }
                    // A warning is shown if list does not hold exactly one entry, or if its one
                    // entry is not the scanned bill. If the list already had a single matching
                    // entry, no warning is shown.
                    if(list.size() == 1){
                        if(!list.get(0).getBillcode().equals(bill)){
                            ToastUtil.toast(SendActivity.this, "请扫描已领件哦");
                        }
                    }
                    if(list.size() != 1){
                        ToastUtil.toast(SendActivity.this, "请扫描已领件哦");
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is a valid fix. Any other result still loads the list, without an origin.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            latitude = String.valueOf(aMapLocation.getLatitude());//获取纬度
            longitude = String.valueOf(aMapLocation.getLongitude());//获取经度
            getSend(longitude, latitude);
        } else {
            getSend("", "");
        }
    }

    private ArrayList<String> mListOfDistance = new ArrayList<>();
    /**
     * 用于延迟停止下拉刷新
     */
    private Handler mHandler = new Handler();
    /**
     * 声明mLocationClient对象
     */
    public AMapLocationClient mLocationClient = null;//定位发起端

    /**
     * The adapter holds the list it was given, not a copy. It shows either the activity's list or
     * the filtered listDel.
     */
    private class SendAdapter extends BaseAdapter {
        private List<SendResponse.DataBean> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        public void setList(List<SendResponse.DataBean> list) {
            this.list = list;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder h;
            if (null == convertView) {
                h = new Holder();
                convertView = LayoutInflater.from(SendActivity.this).inflate(R.layout.item_order_list, parent, false);
                h.bt_qianshou = (Button) convertView.findViewById(R.id.bt_sign);
                h.bt_zhiliu = (Button) convertView.findViewById(R.id.bt_zhiliu);
                h.bt_juqian = (Button) convertView.findViewById(R.id.bt_juqian);
                h.billno = (TextView) convertView.findViewById(R.id.order_number);
                h.paymentPrice = (TextView) convertView.findViewById(R.id.payment);
                h.recman = (TextView) convertView.findViewById(R.id.name);
                h.address = (TextView) convertView.findViewById(R.id.address);
                h.ll_call = (ImageView) convertView.findViewById(R.id.iv_call);
                h.child_column = (LinearLayout) convertView.findViewById(R.id.child_column);
                h.ll_todraw = (LinearLayout) convertView.findViewById(R.id.ll_todraw);
                h.payment_layout = (LinearLayout) convertView.findViewById(R.id.payment_layout);
                h.ll_box = (LinearLayout) convertView.findViewById(R.id.ll_box);
                h.tv_child = (TextView) convertView.findViewById(R.id.child);
                h.tv_parent_tag = (TextView) convertView.findViewById(R.id.tv_parent_tag);
                h.tv_box_type = (TextView) convertView.findViewById(R.id.tv_box_type);
                h.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                h.rl_navigation = (RelativeLayout) convertView.findViewById(R.id.rl_navigation);
                convertView.setTag(h);
            }else {
                h = (Holder) convertView.getTag();
            }

            final SendResponse.DataBean bean = list.get(position);

            String range = bean.getRange();
            // A row with no range hides its distance label rather than showing an empty one.
            if (TextUtils.isEmpty(range)) {
                h.tv_distance.setVisibility(View.GONE);
            } else {
                String rangeStr = UnitUtil.formatDistance(range);
                h.tv_distance.setText(rangeStr);
                h.tv_distance.setVisibility(View.VISIBLE);
            }

            String boxType = bean.getBoxTypeName();
            if (TextUtils.isEmpty(boxType)) {
                h.ll_box.setVisibility(View.GONE);
            } else {
                h.tv_box_type.setText(boxType);
                h.ll_box.setVisibility(View.VISIBLE);
            }

            h.billno.setText(bean.getBillcode());//设置运单号
            String paymentPrice = bean.getPayment();
            // The amount is hidden when empty or when it parses to zero, e.g. "0.00". "12.5" is
            // shown as "12.5元".
            if (!(TextUtils.isEmpty(paymentPrice) || Double.valueOf(paymentPrice) == 0)) {
                h.payment_layout.setVisibility(View.VISIBLE);
                paymentPrice = paymentPrice + "元";
                h.paymentPrice.setText(paymentPrice);
            } else {
                h.payment_layout.setVisibility(View.GONE);
            }
            h.recman.setText(bean.getRecman());
            h.address.setText(bean.getRecaddress());
            String packageno = bean.getPackageno();//取出附件单号
            if(!TextUtils.isEmpty((packageno))) {
                h.child_column.setVisibility(View.VISIBLE);
                h.tv_child.setText(StringUtil.formatOnePerLine(packageno));//设置附件单号内容
                h.tv_parent_tag.setVisibility(View.VISIBLE);
            }else {
                h.child_column.setVisibility(View.GONE);
                h.tv_parent_tag.setVisibility(View.GONE);
            }

            h.ll_todraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SendActivity.this,ExpressDetailActivity.class);
                    // The detail screen receives the bill id under the key "resultString".
                    intent.putExtra("resultString",bean.getBillid()); //放入查询跟踪详情页面数据
                    intent.putExtra("mailstate","已领件");
                    startActivity(intent);
                }
            });


            // 签收
            h.bt_qianshou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entrusted-pickup and exchange orders need a confirm dialog before signing.
                    // Its cancel button is hidden, so confirm is the only way on. Any other order
                    // type goes straight to signing.
                    if (ORDER_TYPE_AUTHORIZE.equals(bean.getOrdertype())) {
                        // 委托取件
                        final ShopCartDialog dialog = new ShopCartDialog(SendActivity.this);
                        dialog.setTitle("该件为委托取件，签收请注意");
                        dialog.findViewById(R.id.shopcart_dialog_cancel)
                                .setVisibility(View.GONE);
                        dialog.findViewById(R.id.tip)
                                .setVisibility(View.VISIBLE);
                        TextView sure = (TextView) dialog
                                .findViewById(R.id.shopcart_dialog_confirm);
                        sure.setText("确定");
                        sure.setVisibility(View.VISIBLE);
                        dialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {

                            @Override
                            public void onConfirm() {
                                startSignActivity(bean);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        dialog.show();
                    } else if (ORDER_TYPE_REPLACE.equals(bean.getOrdertype())) {
                        // 换货
                        final ShopCartDialog dialog = new ShopCartDialog(SendActivity.this);
                        dialog.setTitle("该订单为换货件，请带回货品");
                        dialog.findViewById(R.id.shopcart_dialog_cancel)
                                .setVisibility(View.GONE);
                        dialog.findViewById(R.id.tip)
                                .setVisibility(View.VISIBLE);
                        TextView sure = (TextView) dialog
                                .findViewById(R.id.shopcart_dialog_confirm);
                        sure.setText("确定");
                        sure.setVisibility(View.VISIBLE);
                        dialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {

                            @Override
                            public void onConfirm() {
                                startSignActivity(bean);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        dialog.show();
                    } else {
                        // 正常配送
                        startSignActivity(bean);

                    }

                }

            });

            // 滞留
            h.bt_zhiliu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SendActivity.this,
                            ZhiliuActivity.class);
                    intent.putExtra("billcode", bean.getBillcode());
                    intent.putExtra("billid", bean.getBillid());
                    startActivityForResult(intent, ZHILIU_CODE);
                }
            });

            // 拒签
            h.bt_juqian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SendActivity.this,
                            JuqianActivity.class);
                    intent.putExtra("billcode", bean.getBillcode());
                    intent.putExtra("billid", bean.getBillid());
                    startActivityForResult(intent, JUQIAN_CODE);
                }
            });

            // 拨打电话
            final String phoneNum = bean.getRecphone();
            h.ll_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ShopCartDialog dialog2 = new ShopCartDialog(SendActivity.this);
                    dialog2.hideTip(true);
                    String numString = bean.getRecphone();
                    // Masks the middle four of eleven digits for display, e.g. 13812345678 becomes
                    // 138****5678. The call itself uses the unmasked phoneNum.
                    numString=numString.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
                    dialog2.setTitle(numString);
                    dialog2.setTitleSize(25);
                    dialog2.setOnChooseListener(new ShopCartDialog.OnChooseListener() {

                        @Override
                        public void onConfirm() {
                            callPermission(phoneNum);
                        }

                        @Override
                        public void onCancel() {
                            dialog2.dismiss();
                        }

                    });
                    dialog2.show();
                }
            });

            h.rl_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(SendActivity.this, NavigationActivity.class);
                        // The whole parallel lists are passed with this row's position, so the
                        // navigation screen can find this row's entry by index.
                        intent.putExtra("locationList", mListOfLocation);
                        intent.putExtra("weightList", mListOfWeight);
                        intent.putExtra("addressList", mListOfAddress);
                        intent.putExtra("distanceList", mListOfDistance);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        /**
         * Opens signing for one bill. SIGN_CODE makes onActivityResult reload the list after
         * RESULT_OK.
         */
        public void startSignActivity(SendResponse.DataBean bean) {
            Intent intent = new Intent(SendActivity.this, SignActivity.class);
            intent.putExtra("billcode", bean.getBillcode());
            intent.putExtra("price", bean.getPayment());
            intent.putExtra("address", bean.getRecaddress());
            intent.putExtra("billid", bean.getBillid());
            intent.putExtra("boxType",bean.getBoxTypeName());
            intent.putExtra("qianshou",1);
            startActivityForResult(intent, SIGN_CODE);
        }

        class Holder {
            TextView tv_child, recman, address, paymentPrice, billno,tv_parent_tag,tv_box_type,tv_distance;
            Button bt_qianshou, bt_zhiliu, bt_juqian;
            ImageView ll_call;
            LinearLayout child_column, ll_todraw, payment_layout, ll_box;
            RelativeLayout rl_navigation;
        }
    }

    public void call(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + phoneNum));
        // Without CALL_PHONE the call is dropped silently. callPermission is what asks for it.
        if (ActivityCompat.checkSelfPermission(SendActivity.this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    public void callPermission(String phoneNumber) {
        if (ContextCompat.checkSelfPermission(SendActivity.this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，申请权限。
            ActivityCompat.requestPermissions(SendActivity.this,
                    new String[]{Manifest.permission.CALL_PHONE}, CALL_TAG);
        } else {
            call(phoneNumber);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This also runs on first start, before any fix, so the list first loads without an
        // origin.
        getSend(longitude, latitude);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location starts only if all five permissions are now granted. Otherwise the list is
        // still fetched, without an origin.
        if (requestCode == LOCATION_TAG) {
            if (ContextCompat.checkSelfPermission(SendActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(SendActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(SendActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(SendActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(SendActivity.this, Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED
                    ) {
                //用户同意权限，执行我们的操作
                configAMapGetLocation();
            } else {
                //用户拒绝权限
                ToastUtil.toast(SendActivity.this, "无定位权限");
                getSend("", "");
            }
        }

        // Only a denial is reported here. A granted CALL_PHONE does not place the call from this
        // callback.
        if (requestCode == CALL_TAG && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // 用户拒绝了电话权限
            ToastUtil.toast(SendActivity.this, "无电话权限");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat count check makes a held back key act once. super still gets the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isScanFiltered) {
                startActivity(new Intent(SendActivity.this,
                        SendActivity.class));
                finish();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
