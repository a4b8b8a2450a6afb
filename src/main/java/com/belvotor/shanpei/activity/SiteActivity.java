/*
 * Shows a searchable, pinyin-sorted list of service sites for the company id passed in the
 * launching intent, and uses AMap location to offer the device's current city as a shortcut in the
 * title. onCreate starts location (directly, or after the runtime permission prompt), builds the
 * views, then posts the site request. The HTTP callback hands a successful response to
 * fillSiteList, which merges the response's lettered groups into siteNames and builds the adapter.
 * The title click and list item clicks both look up a site id by name in siteNames and open
 * SiteDetailActivity with request code 222. That activity's result is passed back to the caller
 * through setResult(1111) and this screen finishes.
 */
package com.belvotor.shanpei.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.ScrollBar.CharacterParser;
import com.belvotor.shanpei.ScrollBar.PinyinComparator;
import com.belvotor.shanpei.ScrollBar.SideBar;
import com.belvotor.shanpei.ScrollBar.SortAdapter;
import com.belvotor.shanpei.ScrollBar.SortModel;
import com.belvotor.shanpei.bean.IdBean;
import com.belvotor.shanpei.bean.SiteListResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 站点选择
* */

public class SiteActivity extends Activity implements AMapLocationListener {

    /**
     * Rebuilt by each fillSiteList call from the values of siteNames, in map iteration order; the
     * order does not matter because the list is sorted afterwards.
     */
    private String[] strArr;//站点名称列表
    /**
     * SourceDateList is the full sorted list and stays null until a response yields at least one
     * name. listDel is a reusable buffer for search matches; it is cleared at the start of each
     * non-empty search and then given to the adapter.
     */
    private List<SortModel> SourceDateList, listDel = new ArrayList<>();//数据源
    private ListView sortListView;//列表
    private SideBar sideBar;//触碰滑动索引
    private TextView dialog,title;//输入字母提示
    private SortAdapter adapter;//适配器
    private EditText searchEditText;//过滤输入框
    /**
     * Supplies the pinyin spelling from which filledData takes each item's index letter; the
     * comparator below orders items by that letter.
     */
    private CharacterParser characterParser;//汉字转拼音
    private PinyinComparator pinyinComparator;//拼音比较
    /**
     * Read from the "COMPANY_ID" extra; sent to the server as "compId" and forwarded to
     * SiteDetailActivity as "company_id".
     */
    private String company_id;
    private String content;

    /**
     * Request code passed to postContent; hcb acts only on responses carrying this code.
     */
    private static final int SEND_TAG = 1;

    private boolean flag;

    // GPS定位相关
    private static final int LOCATION_TAG = 0x42;//6.0权限获取码
    /**
     * Created only in configAMapGetLocation, so it stays null when permission was never granted;
     * onStop and onDestroy check for that.
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * Written only on a successful fix; city remains null before the first one.
     */
    private String latitude,longitude,city;
    /**
     * Receives the result of the site request posted in initData; only the success path does any
     * work.
     */
    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String response, int requestCode) {

            if (requestCode == SEND_TAG) {
                LogUtil.i(response);
                LogUtil.i("111");
                try {
                    LogUtil.i("121");
                    // getString throws JSONException when "result" or "reson" is missing; the
                    // catch below then leaves the list unfilled.
                    JSONObject ojb = new JSONObject(response);
                    String result = ojb.getString("result");
                    LogUtil.i(result);
                    // The flag is compared as a string, so a JSON boolean true and the string
                    // "true" both pass, because getString returns the value's text; anything else
                    // shows the server's "reson" text as a toast.
                    if ("true".equals(result)) {
                        // The raw response is parsed a second time, with Gson, to read the site
                        // groups.
                        fillSiteList(response);

                    } else {
                        ToastUtil.toast(getApplicationContext(), ojb.getString("reson"));
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; the list stays as it was.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(String response, int requestCode) {

        }

        @Override
        public void onWrong(String response, int requestCode) {

        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs before initData, so the list view and the comparator exist by the time
        // fillSiteList uses them.
        setContentView(R.layout.activity_site);

        company_id=getIntent().getStringExtra("COMPANY_ID");
        checkAMapPermission();
        initViews();

        initData();

    }

    //高德地图获取经纬度
    private void configAMapGetLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔, 单位毫秒
        mLocationOption.setInterval(5 * 60 * 1000);
        //设置允许模拟位置
        mLocationOption.setMockEnable(true);
        //设置联网超时, 单位毫秒
        mLocationOption.setHttpTimeOut(30000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //启动定位
        mLocationClient.startLocation();
        LogUtil.d("开始获得经纬度");
    }

    /**
     * On API 23 and above, location starts immediately only if all five permissions are already
     * granted. Otherwise all five are requested under LOCATION_TAG, and onRequestPermissionsResult
     * starts location later. Below API 23 these permissions are granted at install time, so
     * location starts directly.
     */
    private void checkAMapPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                LogUtil.d("已经授权，获取地址");
                configAMapGetLocation();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, LOCATION_TAG);
                LogUtil.d("缺少授权，请求授权");
            }
        } else {
            LogUtil.d("低版本无需授权");
            configAMapGetLocation();
        }
    }

    // 用户授权定位后开始定位
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only fine location is checked again, so location starts even when the other permissions
        // in the batch were denied.
        if (requestCode == LOCATION_TAG && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            configAMapGetLocation();
        }
    }

    /**
     * Called on each fix; with the 5-minute interval set in configAMapGetLocation, each later
     * success overwrites city and the title text.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 marks a successful fix. The city shown here is also what the
            // title click matches against siteNames.
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                latitude = String.valueOf(aMapLocation.getLatitude());
                longitude = String.valueOf(aMapLocation.getLongitude());
                city=aMapLocation.getCity();
                LogUtil.d("获得到高德定位经纬度：latitude:" + latitude + ",longitude:" + longitude);
                // The title doubles as the current-city button, so the text shown here is the
                // value the title click compares against the site names.
                title.setText(city);
            } else {
                //定位失败:
                LogUtil.d("location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        } else {
            // No fix data arrived; city keeps its previous value, which may be null.
            LogUtil.d("aMapLocation==null");
        }
    }

    //获取站点列表数据
    private void initData() {

        // Request body: the company id plus the user name stored under "phonenumber".
        Map<String, String> map = new HashMap<>();
        map.put("compId", company_id);
        map.put("username", SPUtil.getString(this, "phonenumber"));

        HashMap<String, String> headers = new HashMap<String, String>();
        // Joined with a single space; for example, token_type "Bearer" and token "xyz" give
        // "Bearer xyz".
        headers.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));


        // The response comes back through hcb tagged with SEND_TAG.
        HttpUtil.getInstance().postContent(Constants.Url.SITE_CITYS, map, hcb, SEND_TAG, headers);


    }

    /**
     * Maps site id to site name. It is shared by the title and list click handlers, which search
     * it by name to get the id back. Because it is keyed by id, a repeated id keeps the last name
     * put. Two ids with the same name are both kept, and a lookup picks whichever one iteration
     * reaches first.
     */
    HashMap<String, String> siteNames = new HashMap<>();

    //处理获取的站点数据
    private void fillSiteList(String response) {

        LogUtil.i("我被点击了...");
        Gson gson = new Gson();
        // getData() is dereferenced without a check, while each lettered group may be null and is
        // then skipped. All groups are merged into the single siteNames map.
        SiteListResponse demo = gson.fromJson(response, SiteListResponse.class);
        if (demo.getData().getW() != null) {
            for (IdBean id : demo.getData().getW()) {
                siteNames.put(id.getId(), id.getName());
            }
        }

        if (demo.getData().getA() != null) {
            for (IdBean id : demo.getData().getA()) {
                siteNames.put(id.getId(), id.getName());
            }
        }

        if (demo.getData().getG() != null) {
            for (IdBean id : demo.getData().getG()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getS() != null) {
            for (IdBean id : demo.getData().getS()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getC() != null) {
            for (IdBean id : demo.getData().getC()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getB() != null) {
            for (IdBean id : demo.getData().getB()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getD() != null) {
            for (IdBean id : demo.getData().getD()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getE() != null) {
            for (IdBean id : demo.getData().getE()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getF() != null) {
            for (IdBean id : demo.getData().getF()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getH() != null) {
            for (IdBean id : demo.getData().getH()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getI() != null) {
            for (IdBean id : demo.getData().getI()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getJ() != null) {
            for (IdBean id : demo.getData().getJ()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getK() != null) {
            for (IdBean id : demo.getData().getK()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getL() != null) {
            for (IdBean id : demo.getData().getL()) {
                siteNames.put(id.getId(), id.getName());
            }
        }

        if (demo.getData().getM() != null) {
            for (IdBean id : demo.getData().getM()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getN() != null) {
            for (IdBean id : demo.getData().getN()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getO() != null) {
            for (IdBean id : demo.getData().getO()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getP() != null) {
            for (IdBean id : demo.getData().getP()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getQ() != null) {
            for (IdBean id : demo.getData().getQ()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getR() != null) {
            for (IdBean id : demo.getData().getR()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getT() != null) {
            for (IdBean id : demo.getData().getT()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getU() != null) {
            for (IdBean id : demo.getData().getU()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getV() != null) {
            for (IdBean id : demo.getData().getV()) {
                siteNames.put(id.getId(), id.getName());
            }
        }

        if (demo.getData().getW() != null) {
            for (IdBean id : demo.getData().getW()) {
                siteNames.put(id.getId(), id.getName());
            }
        }

        if (demo.getData().getX() != null) {
            for (IdBean id : demo.getData().getX()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getY() != null) {
            for (IdBean id : demo.getData().getY()) {
                siteNames.put(id.getId(), id.getName());
            }
        }
        if (demo.getData().getZ() != null) {
            for (IdBean id : demo.getData().getZ()) {
                siteNames.put(id.getId(), id.getName());
            }
        }

        // Count of distinct site ids collected.
        LogUtil.i(siteNames.size() + "");

        int i = 0;

        // Sized to the map, so the index below runs from 0 to size-1 and never overruns.
        strArr = new String[siteNames.size()];
        for (String key : siteNames.keySet()) {
            String value = siteNames.get(key);
            strArr[i] = value;
            i++;
        }

        LogUtil.i(strArr + "");


        // With no names, SourceDateList keeps its previous value (null on the first call), and the
        // block below is skipped.
        if (strArr.length > 0) {
            // 填充源数据
            SourceDateList = filledData(strArr);
        }

        // 根据a-z进行排序
        if (SourceDateList != null) {
            // Sorted before the adapter is built, so section positions follow letter order; the
            // adapter's existence also signals that SourceDateList is set.
            Collections.sort(SourceDateList, pinyinComparator);
            adapter = new SortAdapter(SiteActivity.this, SourceDateList);
            sortListView.setAdapter(adapter);
        }
    }


    //初始化控件
    private void initViews() {

        // Must run before fillSiteList, which relies on characterParser and pinyinComparator.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidebar);

        //返回
        findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //标题
        title = (TextView) findViewById(R.id.title);

        title.setOnClickListener(new View.OnClickListener() {
            // Records whether this click found a site matching the located city.
            boolean hasSite = false;//当前城市是否有站点

            @Override
            public void onClick(View v) {

                // Reset on every click, so the toast reflects only this pass over siteNames.
                hasSite = false;

                for (String key : siteNames.keySet()) {
                    String value = siteNames.get(key);
                    // city stays null until a location fix arrives. Until then no site matches
                    // and the toast is shown.
                    if (city == null)
                    {
                        break;
                    }
                    LogUtil.i(value + " !!" + city);
                    // Exact string equality: the AMap city name must match a site name character
                    // for character, so "杭州市" would not match a site named "杭州".
                    if (city.equals(value)) {
                        Intent intent = new Intent(SiteActivity.this, SiteDetailActivity.class);
                        intent.putExtra("city", city);
                        intent.putExtra("id", key);
                        intent.putExtra("name", value);
                        intent.putExtra("company_id",company_id);
                        // 222 is the request code that onActivityResult handles.
                        startActivityForResult(intent, 222);
                        hasSite = true;
                        break;
                    }
                }

                if (!hasSite)
                {

                    // Reached both when no site name equals the city and when there is no location
                    // fix yet.
                    ToastUtil.showShortCustomToastCenter("当前城市未开通该服务，请选\n取列表中的城市",R.drawable.toast_background, Color.BLACK);
                }

            }
        });

        // Passed to the side bar so it can display the letter under the finger.
        dialog = (TextView) findViewById(R.id.dialog);

        searchEditText = (EditText) findViewById(R.id.searchEditText);

        searchEditText = (EditText) findViewById(R.id.searchEditText);

        //添加"筛选"输入框监听事件
        searchEditText.addTextChangedListener(new TextWatcher() {

            //当在编辑text之后调用,回调方法
            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed first, so input that is only spaces counts as empty and restores the
                // full list.
                searchResult(editable.toString().trim());
            }

            //当输入框里面的值正要改变的时候回调这个方法
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            //当输入框里面的值正在改变的时候调用这个方法
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });

        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //列表数据尚未加载
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        // Looked up after the listeners above were created; they read sortListView only when they
        // run, which is after this assignment.
        sortListView = (ListView) findViewById(R.id.country_lvcountry);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Items carry only the name, so the id is recovered by scanning siteNames. If
                // several ids share the name, the first one reached is used.
                for (String key : siteNames.keySet()) {
                    String value = siteNames.get(key);
                    // adapter is non-null here, because rows only exist once fillSiteList has set
                    // it.
                    LogUtil.i(value + " !!" + ((SortModel) adapter.getItem(position)).getName());
                    // Items carry only the name, so the id is recovered by matching the name
                    // against siteNames. Unlike the title click, no "city" extra is sent.
                    if (((SortModel) adapter.getItem(position)).getName().equals(value)) {
                        Intent intent = new Intent(SiteActivity.this, SiteDetailActivity.class);
                        intent.putExtra("id", key);
                        intent.putExtra("name", value);
                        intent.putExtra("company_id",company_id);
                        startActivityForResult(intent, 222);
                        break;
                    }
                }
            }
        });



    }

    //搜索结果
    private void searchResult(String str) {
        //列表数据尚未加载
        if (adapter == null) {
            return;
        }
        if (TextUtils.isEmpty(str)) {
            flag = false;
            adapter.updateListView(SourceDateList);
            adapter.notifyDataSetChanged();
        } else {
            flag = true;
            // SourceDateList is non-null here, because the adapter is only created after it has
            // been set.
            if (SourceDateList.size() > 0) {
                listDel.clear();
                for (SortModel bean : SourceDateList) {
                    if (bean.getName().contains(str)) {
                        listDel.add(bean);
                    }
                }

                // The adapter now shows listDel itself; because the same list is reused, the next
                // search clears it before refilling.
                adapter.updateListView(listDel);
                adapter.notifyDataSetChanged();
            }

        }
    }

    //获取返回结果的方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 222, from the detail screen, is handled; other codes fall through with
        // no effect.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (222):
                // data is null when the detail screen finished without setting a result, for
                // example when the user pressed back; this screen then stays open.
                if (data == null) {
                    return;
                }
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                LogUtil.i(id + "2" + name);
                Intent intent = new Intent(SiteActivity.this, IdentityAuthenticationActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name", name);
                // The id and name chosen in the detail screen go back to this screen's caller
                // under result code 1111. The intent's target class is only carried, not started.
                setResult(1111, intent);
                finish();
                break;
        }


    }

    // 填充数据
    private List<SortModel> filledData(String[] date) {
        // Builds one SortModel per name, holding the name and its index letter.
        List<SortModel> mSortList = new ArrayList<>();
        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            String pinyin = characterParser.getSelling(date[i]);
            // Takes the first pinyin character in upper case; for example, a name spelled
            // "beijing" gets "B".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                // Any name whose pinyin does not start with a Latin letter is grouped under "#".
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 根据输入框输入的值过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Keeps a row if its name contains the text or its pinyin starts with it; for example,
        // "bei" keeps a name whose pinyin is "beijing".
        List<SortModel> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // With empty input, this aliases SourceDateList itself, so the sort below reorders the
            // master list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 ||
                        characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Unlike searchResult, this does not call notifyDataSetChanged.
        adapter.updateListView(filterDateList);
    }

    @Override
    protected void onStop() {
        // Stops periodic fixes when the screen is hidden.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            // Releases the AMap client; it is null when location was never configured.
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

}
