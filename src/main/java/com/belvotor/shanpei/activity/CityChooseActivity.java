/*
 * Shows a searchable, pinyin-sorted list of cities fetched from the server, and opens a
 * branch-choosing screen for the city the user picks. onCreate wires the views first and then
 * starts the request, so sortListView and pinyinComparator exist before the callback's
 * fillCityList builds cityNames (id to name), turns the names into SortModel rows and installs the
 * adapter. A tap on a list row, or on one of five fixed hot-city labels in the header, looks up
 * the city id in cityNames by name and starts ZhibankChooseActivity with request code 222. When
 * that screen returns data, its name extra is passed back to this screen's caller with result code
 * 1111 and this screen closes.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.ScrollBar.CharacterParser;
import com.belvotor.shanpei.ScrollBar.PinyinComparator;
import com.belvotor.shanpei.ScrollBar.SideBar;
import com.belvotor.shanpei.ScrollBar.SortAdapter;
import com.belvotor.shanpei.ScrollBar.SortModel;
import com.belvotor.shanpei.bean.IdBean2;
import com.belvotor.shanpei.bean.CityListResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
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

public class CityChooseActivity extends Activity {

    /**
     * Request code passed to HttpUtil and matched in the callback to route the city-list response.
     */
    private static final int SEND_TAG = 1;
    private HashMap<String, String> map;
    private List<SortModel> SourceDateList;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private EditText searchEditText;
    private ListView sortListView;
    private TextView title;
    /**
     * City names copied out of cityNames in the map's iteration order; the pinyin sort later fixes
     * the order shown.
     */
    private String[] strArr;
    private String city;
    private String bankname;
    private LayoutInflater inflater;
    private LinearLayout titleView;
    private TextView catalog;
    private LinearLayout llCity;
    private String content;
    private boolean flag;
    private boolean closeTag = true ;
    /**
     * Reused buffer for search matches; it is cleared before each non-empty search and then handed
     * to the adapter as its list.
     */
    private List<SortModel> listDel = new ArrayList<SortModel>();
    /**
     * Handles responses for this screen; onSuccess acts only on requestCode SEND_TAG.
     */
    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String responseInfo, int requestCode) {

            switch (requestCode) {
                case SEND_TAG:
                    LogUtil.i(responseInfo);
                    try {
                        JSONObject jo = new JSONObject(responseInfo);
                        String result = jo.getString("result");
                        LogUtil.i(result);
                        // A result other than the exact string "true" shows the server's reson
                        // text and closes the screen. A missing key throws JSONException, which is
                        // only printed, so the list stays empty.
                        if ("true".equals(result)) {
                            fillCityList(responseInfo);
                        } else {
                            ToastUtil.toast(getApplicationContext(), jo.getString("reson"));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

        @Override
        public void onFailed(String responseInfo, int requestCode) {

        }

        @Override
        public void onWrong(String responseInfo, int requestCode) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        // initViews must run before initData, because the response callback uses sortListView and
        // pinyinComparator, which initViews assigns.
        initViews();
        initData();

    }

    private void initData() {
        String phonenumber = SPUtil.getString(this, "phonenumber");
        String param = "username=" + phonenumber;
        // The Sign header is the MD5 of the MD5 of the query string with a fixed suffix appended.
        // param must match the username query sent on the URL below.
        String sign = MD5Util.encrypt(MD5Util.encrypt(param) + "YOUR_SIGN_SALT");
        map = new HashMap<String, String>();
        map.put("Sign", sign);
        // Authorization joins the stored token type and token with one space, e.g. type T and
        // token X give "T X".
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.BANK_CITY + "?username=" + phonenumber, hcb, SEND_TAG, map);

    }

    /**
     * Maps city id to city name. fillCityList fills it, and every city choice searches it by name.
     * If two ids share a name, the first one met in iteration order is used.
     */
    HashMap<String, String> cityNames = new HashMap<>();

    /**
     * 回调
     *
     * @param responseInfo
     */
    private void fillCityList(String responseInfo) {
        // Merges every letter group of the response into cityNames. A repeated id keeps the last name
        // put. The W group is put both first and last, so its names win over other groups for
        // equal ids.
        LogUtil.i("我被点击了...");
        Gson gson = new Gson();
        // bean.getData() is dereferenced without a check; each letter list inside it may be null
        // and is then skipped.
        CityListResponse bean = gson.fromJson(responseInfo, CityListResponse.class);

        if (bean.getData().getW() == null) {
            LogUtil.i("null：");
        } else {
            for (IdBean2 wb : bean.getData().getW()) {
                cityNames.put(wb.getId(), wb.getName());
            }
        }
        if (bean.getData().getA() != null) {
            for (IdBean2 ab : bean.getData().getA()) {
                cityNames.put(ab.getId(), ab.getName());
            }
        }
        if (bean.getData().getG() != null) {
            for (IdBean2 gb : bean.getData().getG()) {
                cityNames.put(gb.getId(), gb.getName());
            }
        }
        if (bean.getData().getS() != null) {
            for (IdBean2 sb : bean.getData().getS()) {
                cityNames.put(sb.getId(), sb.getName());
            }
        }
        if (bean.getData().getC() != null) {
            for (IdBean2 cb : bean.getData().getC()) {
                cityNames.put(cb.getId(), cb.getName());
            }
        }
        if (bean.getData().getB() != null) {
            for (IdBean2 bb : bean.getData().getB()) {
                cityNames.put(bb.getId(), bb.getName());
            }
        }
        if (bean.getData().getD() != null) {
            for (IdBean2 db : bean.getData().getD()) {
                cityNames.put(db.getId(), db.getName());
            }
        }
        if (bean.getData().getE() != null) {
            for (IdBean2 eb : bean.getData().getE()) {
                cityNames.put(eb.getId(), eb.getName());
            }
        }
        if (bean.getData().getF() != null) {
            for (IdBean2 fb : bean.getData().getF()) {
                cityNames.put(fb.getId(), fb.getName());
            }
        }
        if (bean.getData().getH() != null) {
            for (IdBean2 hb : bean.getData().getH()) {
                cityNames.put(hb.getId(), hb.getName());
            }
        }
        if (bean.getData().getI() != null) {
            for (IdBean2 ib : bean.getData().getI()) {
                cityNames.put(ib.getId(), ib.getName());
            }
        }
        if (bean.getData().getJ() != null) {
            for (IdBean2 jb : bean.getData().getJ()) {
                cityNames.put(jb.getId(), jb.getName());
            }
        }
        if (bean.getData().getK() != null) {
            for (IdBean2 kb : bean.getData().getK()) {
                cityNames.put(kb.getId(), kb.getName());
            }
        }
        if (bean.getData().getL() != null) {
            for (IdBean2 lb : bean.getData().getL()) {
                cityNames.put(lb.getId(), lb.getName());
            }
        }
        if (bean.getData().getM() != null) {
            for (IdBean2 mb : bean.getData().getM()) {
                cityNames.put(mb.getId(), mb.getName());
            }
        }
        if (bean.getData().getN() != null) {
            for (IdBean2 nb : bean.getData().getN()) {
                cityNames.put(nb.getId(), nb.getName());
            }
        }
        if (bean.getData().getO() != null) {
            for (IdBean2 ob : bean.getData().getO()) {
                cityNames.put(ob.getId(), ob.getName());
            }
        }
        if (bean.getData().getP() != null) {
            for (IdBean2 pb : bean.getData().getP()) {
                cityNames.put(pb.getId(), pb.getName());
            }
        }
        if (bean.getData().getQ() != null) {
            for (IdBean2 qb : bean.getData().getQ()) {
                cityNames.put(qb.getId(), qb.getName());
            }
        }
        if (bean.getData().getR() != null) {
            for (IdBean2 rb : bean.getData().getR()) {
                cityNames.put(rb.getId(), rb.getName());
            }
        }
        if (bean.getData().getT() != null) {
            for (IdBean2 tb : bean.getData().getT()) {
                cityNames.put(tb.getId(), tb.getName());
            }
        }
        if (bean.getData().getU() != null) {
            for (IdBean2 ub : bean.getData().getU()) {
                cityNames.put(ub.getId(), ub.getName());
            }
        }
        if (bean.getData().getV() != null) {
            for (IdBean2 vb : bean.getData().getV()) {
                cityNames.put(vb.getId(), vb.getName());
            }
        }
        if (bean.getData().getW() != null) {
            for (IdBean2 wb : bean.getData().getW()) {
                cityNames.put(wb.getId(), wb.getName());
            }
        }
        if (bean.getData().getX() != null) {
            for (IdBean2 xb : bean.getData().getX()) {
                cityNames.put(xb.getId(), xb.getName());
            }
        }
        if (bean.getData().getY() != null) {
            for (IdBean2 yb : bean.getData().getY()) {
                cityNames.put(yb.getId(), yb.getName());
            }
        }
        if (bean.getData().getZ() != null) {
            for (IdBean2 zb : bean.getData().getZ()) {
                cityNames.put(zb.getId(), zb.getName());
            }
        }
        LogUtil.i(cityNames.size() + "");
        // The array length equals the number of distinct ids, e.g. entries with ids 1, 2 and 2
        // give 2 names.
        strArr = new String[cityNames.size()];
        int t = 0;
        for (Map.Entry entry : cityNames.entrySet()) {
            String key = (String) entry.getKey();
            String name = (String) entry.getValue();
            strArr[t] = name;
            t++;
        }
        LogUtil.i(strArr.toString());

        // An empty map yields an empty list, so the adapter still receives a list and shows only
        // the header.
        if (strArr.length > 0) {
            SourceDateList = filledData(strArr);
        } else {
            SourceDateList = new ArrayList<SortModel>();
        }
// 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        // The adapter and SourceDateList are assigned only here. Until a successful response has
        // arrived, the side bar and the search box do nothing.
        adapter = new SortAdapter(CityChooseActivity.this, SourceDateList);
        // Each call builds a new adapter, so a repeated response replaces the list instead of
        // appending to it.
        sortListView.setAdapter(adapter);
    }

    private void initViews() {
        // The back button closes the screen without setting a result.
        findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // bankname from the caller is forwarded unchanged to ZhibankChooseActivity.
        bankname = getIntent().getStringExtra("bankname");
        LogUtil.i(bankname);
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidebar);
        findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog = (TextView) findViewById(R.id.dialog);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText = (EditText) findViewById(R.id.searchEditText);

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchResult(s.toString().trim());
            }

        });

        // While a letter is touched, the side bar shows it in this dialog view.
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // the city list has not been loaded yet
                if (adapter == null) {
                    return;
                }
                // A -1 position is skipped. The header row count is added because ListView
                // positions include the hot-city header, e.g. section start 4 with one header
                // selects position 5.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                }

            }
        });

        // sortListView is assigned after the side bar listener is set. That listener reads it only
        // on touch, and by then it has been assigned.
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() is the wrapper that includes the header row, so position
                // counts the header and getItem returns the matching city. The id is found by a
                // linear scan of cityNames by name.
                for (Map.Entry entry : cityNames.entrySet()) {
                    String key = (String) entry.getKey();
                    String name = (String) entry.getValue();
                    LogUtil.i(name + " !!" + ((SortModel) parent.getAdapter().getItem(position)).getName());
                    // Rows compare by exact name, so a name that appears under two ids opens the
                    // id met first in cityNames.
                    if (((SortModel) parent.getAdapter().getItem(position)).getName().equals(name)) {
                        Intent intent = new Intent(CityChooseActivity.this, ZhibankChooseActivity.class);
                        intent.putExtra("code", key);
                        intent.putExtra("bankname", bankname);
                        startActivityForResult(intent, 222);
                        break;
                    }
                }
            }
        });

        inflater = LayoutInflater.from(this);
        // The header holds the hot-city labels. It is added with isSelectable false so it takes no
        // item clicks, and llCity inside it is hidden while a search is active.
        titleView = (LinearLayout) inflater.inflate(R.layout.city_head_item, null);
        llCity = (LinearLayout) titleView.findViewById(R.id.ll_city);
        sortListView.addHeaderView(titleView, null, false);

        // 五个热门城市
        TextView tv_beijing = (TextView) titleView.findViewById(R.id.textView1);
        TextView tv_shanghai = (TextView) titleView.findViewById(R.id.textView2);
        TextView tv_guangzhou = (TextView) titleView.findViewById(R.id.textView3);
        TextView tv_shenzhen = (TextView) titleView.findViewById(R.id.textView4);
        TextView tv_hangzhou = (TextView) titleView.findViewById(R.id.textView5);
        ((TextView) titleView.findViewById(R.id.catalog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_beijing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hot-city taps work only once cityNames holds that exact name. Before the list
                // loads, or if the server sends no such name, tiaozhuan finds nothing and does
                // nothing.
                tiaozhuan("北京市");
            }
        });
        tv_shanghai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tiaozhuan("上海市");
            }
        });
        tv_guangzhou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tiaozhuan("广州市");
            }
        });

        tv_shenzhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tiaozhuan("深圳市");
            }
        });
        tv_hangzhou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tiaozhuan("杭州市");
            }
        });
    }

    /**
     * Finds the id for the exact name s by scanning cityNames, then starts ZhibankChooseActivity
     * with the city, code and bankname extras. Unlike a row tap, this path also sends the city
     * name.
     */
    private void tiaozhuan(String s) {
        for (Map.Entry entry : cityNames.entrySet()) {
            String key = (String) entry.getKey();
            String name = (String) entry.getValue();
            LogUtil.i(name + " !!" + s);
            if (s.equals(name)) {
                Intent intent = new Intent(this, ZhibankChooseActivity.class);
                intent.putExtra("city", s);
                intent.putExtra("code", key);
                intent.putExtra("bankname", bankname);
                startActivityForResult(intent, 222);
                break;
            }
        }
    }

    /**
     * 根据搜索框的内容来搜索listview里面的信息
     *
     * @param searchString
     */
    private void searchResult(String searchString) {
        // the city list has not been loaded yet
        if (adapter == null) {
            return;
        }
        // Empty input restores the full list and shows the hot-city header again. The watcher
        // trims the text first, so whitespace-only input counts as empty.
        if (TextUtils.isEmpty(searchString)) {
            flag = false;
            llCity.setVisibility(View.VISIBLE);
            adapter.updateListView(SourceDateList);
            adapter.notifyDataSetChanged();
        } else {
            flag = true;
            // Matching is a plain substring test on the displayed name, and matches keep the
            // sorted order of SourceDateList, e.g. "州" matches both 广州市 and 杭州市. With an empty
            // source list, the view is left as it was.
            if (SourceDateList.size() > 0) {
                listDel.clear();
                llCity.setVisibility(View.GONE);

                for (SortModel sb : SourceDateList) {
                    if (sb.getName().contains(searchString)) {
                        listDel.add(sb);
                    }
                }

                adapter.updateListView(listDel);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the row tap and tiaozhuan use request code 222. If the returned intent is null,
        // this screen stays open.
        if (requestCode == 222) {
            if (data==null){
                return;
            }
            String name = data.getStringExtra("name");
            LogUtil.i(name);

            Intent intent = new Intent(CityChooseActivity.this, AddCardActivity.class);
            intent.putExtra("name", name);
            // The chosen name goes back to this screen's caller with result code 1111. The
            // AddCardActivity class set on the intent only labels it, because setResult starts
            // nothing.
            setResult(1111, intent);
            finish();
        }
    }

    /**
     * 为ListView填充数据
     *
     * @param date
     * @return
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            // The first letter of the pinyin, upper-cased, becomes the section letter. Anything
            // outside A to Z, such as a digit, is grouped under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

}
