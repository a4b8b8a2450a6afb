/*
 * Shows the signed-in user's completed orders in a pull-up-paged list, filtered by payment type
 * and a date range, with local search over the loaded rows. The two dropdown popups and the custom
 * start and end date pickers only change the shared filter fields (payType, startDate, endDate,
 * pageIndex). initData then turns those fields into one signed query string and posts it through
 * HttpUtil with a tag. The tag comes back in onSuccess, onFailed or onWrong and chooses whether
 * the reply replaces the list or is appended to it. The search box never hits the network; it
 * filters the list already held in memory into listDel.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.util.PublicWay;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.adapter.CompleteAdapter;
import com.belvotor.shanpei.bean.CompleteResponse;
import com.belvotor.shanpei.ui.AdapterToContentInterface;
import com.belvotor.shanpei.ui.MyProgrssDialog;
import com.belvotor.shanpei.util.DensityUtil;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.TimeUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.belvotor.shanpei.util.WeekUtil;
import com.belvotor.shanpei.widget.CustomDatePicker;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * Acts as its own click and item-click listener, the adapter's refresh callback (upDataUi) and the
 * HTTP callback, so every request result arrives in this class.
 */
public class CompleteActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterToContentInterface, HttpUtil.HttpCallback {
    private ImageView search_del;
    private EditText searchEditText;// 搜索框
    private CompleteAdapter adapter;
    /**
     * True while the search box has text; onItemClick uses it to pick listDel or list, so it must
     * always match whichever list was last given to the adapter.
     */
    private boolean isSearching;  // 根据搜索是否为空来设置适配器的数据源
    /**
     * Holds the full server result; COMPLETE_TAG and REFRESH_TAG replies replace the reference,
     * MORE_TAG replies append to it.
     */
    private List<CompleteResponse.DataBean> list = new ArrayList<>();
    /**
     * Filtered copy of list built by searchResult; rebuilt from scratch on every keystroke.
     */
    private List<CompleteResponse.DataBean> listDel = new ArrayList<>();
    private XListView ll_complete;  // 列表
    private LinearLayout ll_complete_no;  // 没有订单
    private MyProgrssDialog myProgrssDialog;

    private TextView mTvEndDate;    // 设置结束时间
    private TextView tvCount;    // 订单统计
    private TextView tvPayType;    // 支付方式显示
    private TextView tvDateType;    // 选择时间
    private CheckBox cbPayArrow;    // 支付方式的下拉框箭头
    private CheckBox cbDateArrow;   // 选择时间的下拉框箭头
    private TextView mTvStartDate;  // 设置开始时间
    private CustomDatePicker startDatePicker;
    private CustomDatePicker endDatePicker;
    /**
     * Request dates in the same day format TimeUtil.getCurrentDay returns; an empty string means
     * that end of the range is open, and initData fills it with the epoch start or the current
     * time.
     */
    private String startDate = TimeUtil.getCurrentDay();
    private String endDate = TimeUtil.getCurrentDay();

    /**
     * Set only by the custom date pickers; the presets reset both to empty, which makes
     * setTextInCustomDate leave the label alone.
     */
    private String startDateShow; // 开始时间的显示
    private String endDateShow; // 截止时间的显示
    private PopupWindow mPopupWindowPayType;
    private PopupWindow mPopupWindowDate;
    private RadioGroup rgPayType; // 支付方式
    private List<RadioButton> mListOfRadioButton; // 支付方式的单选按钮
    private RadioButton specialButton; // 组合控件--自定义日期
    private View rlDate; // 选择时间布局

    /**
     * Toggled by the picker headers and their arrows to decide between show and dismiss;
     * hidePopupWindow does not touch these flags.
     */
    private boolean isPayTypePopShowing = false; // 支付方式pop是否展示
    private boolean isDatePopShowing = false;// 选择时间pop是否展示
    private View vShadow;
    private String[] payTypeArray; // 支付方式数据
    private String[] dateArray; // 选择时间方式数据
    /**
     * Indexed in step with idsRes and payTypeArray, so all three must keep the same order and
     * length (five).
     */
    private static final int[] payTypeIconRes = {    // 支付方式的图标
            R.drawable.selector_radio_button1, R.drawable.selector_radio_button2,
            R.drawable.selector_radio_button3, R.drawable.selector_radio_button4,
            R.drawable.selector_radio_button5
    };
    /**
     * The same five ids are looked up in both popup layouts; the date popup uses only the first
     * four.
     */
    private static final int[] idsRes = {
            R.id.include_item1, R.id.include_item2, R.id.include_item3,
            R.id.include_item4, R.id.include_item5};  // 所有按钮的id
    /**
     * Four entries, matching the four date buttons set up in setDateItem.
     */
    private static final int[] dateIconRes = {    // 时间设置的图标
            R.drawable.selector_radio_button6, R.drawable.selector_radio_button_yesterday,
            R.drawable.selector_radio_button7, R.drawable.selector_radio_button8
    };
    private HashMap<String, String> map;

    /**
     * Appended to a bare date to span a whole day, so a start date D becomes "D 00:00:00" and an
     * end date D becomes "D 23:59:59".
     */
    private static final String day_start = " 00:00:00";
    private static final String day_end = " 23:59:59";
    /**
     * Query keys in the order initData joins them; only this first key has no leading ampersand
     * because the string starts with it.
     */
    private static final String end_date = "enddate=";
    private static final String page_index = "&pageindex=";
    private static final String page_size = "&pagesize=9999";
    private static final String pay_type = "&payType=";
    private static final String start_date = "&stadate=";
    private static final String user_name = "&username=";

    /**
     * Tags passed with each request and handed back to onSuccess and the failure callbacks to pick
     * how the reply is handled.
     */
    private static final int COMPLETE_TAG = 0x23;
    private static final int MORE_TAG = 0x24;
    private static final int REFRESH_TAG = 0x20;
    /**
     * One-based page number; every filter change sets it back to 1 and onLoadMore increments it.
     */
    private int pageIndex = 1;
    /**
     * Minus one means "all payment types" and leaves the payType key out of the query entirely.
     */
    private int payType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_1);
        init();
    }

    private void init() {
        // The adapter is built on the initial empty list before the views exist; later replies
        // swap its data with setList.
        adapter = new CompleteAdapter(list, this, this);
        // 返回
        findViewById(R.id.toDraw_back).setOnClickListener(this);
        search_del = (ImageView) findViewById(R.id.search_del);// 删除图片
        search_del.setVisibility(View.GONE);
        ll_complete = (XListView) findViewById(R.id.ll_complete);// 已完成列表
        ll_complete.setAdapter(adapter);
        ll_complete.setOnItemClickListener(this);
        // Only loading more is enabled, so the list grows page by page from onLoadMore and never
        // reloads by pulling down.
        ll_complete.setPullRefreshEnable(false);   // 禁止下拉刷新
        ll_complete.setPullLoadEnable(true);   // 允许上拉加载更多
        ll_complete.setXListViewListener(xListViewListener);    // xListView的监听
        ll_complete_no = (LinearLayout) findViewById(R.id.ll_complete_no);// 已完成为空显示
        search_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        searchEditText = (EditText) findViewById(R.id.searchEditText);// 搜索框
        // 始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit, including clearing via the delete icon, runs a fresh local filter over
            // list.
            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                searchResult(content);
            }
        });

        vShadow = findViewById(R.id.v_shadow);
        View payPicker = findViewById(R.id.include_pay_picker);
        View datePicker = findViewById(R.id.include_date_picker);
        tvPayType = (TextView) payPicker.findViewById(R.id.tv_picker_type);
        cbPayArrow = (CheckBox) payPicker.findViewById(R.id.cb_picker_arrow);
        tvDateType = (TextView) datePicker.findViewById(R.id.tv_picker_type);
        cbDateArrow = (CheckBox) datePicker.findViewById(R.id.cb_picker_arrow);
        payTypeArray = getResources().getStringArray(R.array.pay_type_entries);
        dateArray = getResources().getStringArray(R.array.date_entries);
        // Both labels start on the first array entry, which matches the first radio button that
        // setPayTypeItem and setDateItem check by default.
        tvPayType.setText(payTypeArray[0]);
        tvDateType.setText(dateArray[0]);
        tvCount = (TextView) findViewById(R.id.tv_count_text);

        // popWindow
        rgPayType = (RadioGroup) LayoutInflater.from(this).inflate(R.layout.popwindow_pay_type, null);
        initPayTypePopWindow();

        rlDate = LayoutInflater.from(this).inflate(R.layout.popwindow_date, null);
        initDatePopWindow();

        // Clicking the header toggles the popup and the shadow together, with the arrow checkbox
        // mirroring the open state.
        payPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                if (isPayTypePopShowing) {
                    mPopupWindowPayType.dismiss();
                    vShadow.setVisibility(View.GONE);
                    cbPayArrow.setChecked(false); // 转向右
                    isPayTypePopShowing = false;
                } else {
                    mPopupWindowPayType.showAsDropDown(payPicker);
                    vShadow.setVisibility(View.VISIBLE);
                    cbPayArrow.setChecked(true); // 转向下
                    isPayTypePopShowing = true;
                }
            }
        });

        // Tapping the arrow itself runs the same toggle as tapping the header, keyed on the popup
        // flag rather than on isChecked.
        cbPayArrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pageIndex = 1;
                if (isPayTypePopShowing) {
                    mPopupWindowPayType.dismiss();
                    vShadow.setVisibility(View.GONE);
                    cbPayArrow.setChecked(false); // 转向右
                    isPayTypePopShowing = false;
                } else {
                    mPopupWindowPayType.showAsDropDown(payPicker);
                    vShadow.setVisibility(View.VISIBLE);
                    cbPayArrow.setChecked(true); // 转向下
                    isPayTypePopShowing = true;
                }
            }
        });

        // Before opening, the custom date fields are refilled from the stored show strings so the
        // popup reflects the last picked range.
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                if (isDatePopShowing) {
                    mPopupWindowDate.dismiss();
                    vShadow.setVisibility(View.GONE);
                    cbDateArrow.setChecked(false); // 转向右
                    isDatePopShowing = false;
                } else {
                    initStartAndEndDateText();
                    // The date popup is anchored under the pay picker view, so both popups drop
                    // down from the same spot.
                    mPopupWindowDate.showAsDropDown(payPicker);
                    vShadow.setVisibility(View.VISIBLE);
                    cbDateArrow.setChecked(true); // 转向下
                    isDatePopShowing = true;
                }
            }
        });

        cbDateArrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pageIndex = 1;
                if (isDatePopShowing) {
                    mPopupWindowDate.dismiss();
                    vShadow.setVisibility(View.GONE);
                    cbDateArrow.setChecked(false); // 转向右
                    isDatePopShowing = false;
                } else {
                    initStartAndEndDateText();
                    mPopupWindowDate.showAsDropDown(payPicker);
                    vShadow.setVisibility(View.VISIBLE);
                    cbDateArrow.setChecked(true); // 转向下
                    isDatePopShowing = true;
                }
            }
        });

        // 点击遮罩
        vShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the shadow closes both popups and always refetches with the current
                // filters, then refreshes the custom date label, so a custom range picked without
                // a finished request is applied here.
                vShadow.setVisibility(View.GONE);
                initData(COMPLETE_TAG);
                hidePopupWindow(mPopupWindowDate, cbDateArrow);
                hidePopupWindow(mPopupWindowPayType, cbPayArrow);
                setTextInCustomDate();
            }
        });

        // Matches the default "today" date filter; the date handlers set it to "false" for
        // single-day presets and to "true" for week and custom ranges.
        adapter.setShowTag("false");
    }

    /**
     * 设置自定义日期显示
     */
    private void setTextInCustomDate() {
        // Only one of the three cases applies when at least one show date is set, with a smaller
        // font so a range fits; for example start S and no end gives "S-至今". With both empty the
        // label stays as it was.
        if (TextUtils.isEmpty(startDateShow) && !TextUtils.isEmpty(endDateShow)) {
            tvDateType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvDateType.setText("最早-" + endDateShow);
        } else if (!TextUtils.isEmpty(startDateShow) && TextUtils.isEmpty(endDateShow)) {
            tvDateType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvDateType.setText(startDateShow + "-至今");
        } else if (!TextUtils.isEmpty(startDateShow)
                && !TextUtils.isEmpty(endDateShow)) {
            tvDateType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvDateType.setText(startDateShow + "-" + endDateShow);
        }
    }

    /**
     * 支付方式匹配数据
     */
    private void initPayTypePopWindow() {
        // The radio buttons are collected into mListOfRadioButton while the items are set up.
        mPopupWindowPayType = new PopupWindow(this);
        mListOfRadioButton = new LinkedList<>();
        mListOfRadioButton.clear();
        setPayTypeItem(rgPayType);
        mPopupWindowPayType.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindowPayType.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindowPayType.setContentView(rgPayType);
        // A background drawable is set because PopupWindow needs one for outside touches to
        // dismiss it.
        mPopupWindowPayType.setBackgroundDrawable(new ColorDrawable());
        mPopupWindowPayType.setFocusable(false);
        mPopupWindowPayType.setTouchable(true);
        mPopupWindowPayType.setOutsideTouchable(true);
    }

    /**
     * 选择时间
     */
    private void initDatePopWindow() {
        mPopupWindowDate = new PopupWindow(this);
        setDateItem(rlDate);
        mPopupWindowDate.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindowDate.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindowDate.setContentView(rlDate);
        mPopupWindowDate.setBackgroundDrawable(new ColorDrawable());
        mPopupWindowDate.setFocusable(false);
        mPopupWindowDate.setTouchable(true);
        mPopupWindowDate.setOutsideTouchable(true);
    }

    /**
     * 设置支付方式显示
     */
    @SuppressWarnings("deprecation")
    private void setPayTypeItem(View rg) {
        RadioButton rbTemp;
        // Wires each of the five buttons with its icon (sized to 20 dp), label and click handler;
        // the first is checked to match the default "all" filter.
        for (int i = 0; i < idsRes.length; i++) {
            rbTemp = (RadioButton) rg.findViewById(idsRes[i]);
            Drawable drawable = getResources().getDrawable(payTypeIconRes[i]);
            // Copied into a final local so each anonymous listener keeps its own button index.
            final int position = i;
            int drawSize = DensityUtil.dp2px(this, 20);
            drawable.setBounds(0, 0, drawSize, drawSize);
            rbTemp.setCompoundDrawables(drawable, null, null, null);
            rbTemp.setText(payTypeArray[i]);
            if (i == 0) {
                rbTemp.setChecked(true);
            }
            mListOfRadioButton.add(rbTemp);

            rbTemp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopupWindow(mPopupWindowPayType, cbPayArrow);
                    // Maps the button index to the value sent as payType, for example index 1
                    // sends 4 and index 3 sends 1; anything unexpected falls back to all types.
                    switch (position) {
                        case 0:
                            payType = -1;
                            break;
                        case 1:
                            payType = 4;
                            break;
                        case 2:
                            payType = 3;
                            break;
                        case 3:
                            payType = 1;
                            break;
                        case 4:
                            payType = 2;
                            break;
                        default:
                            payType = -1;
                            break;
                    }
                    tvPayType.setText(payTypeArray[position]);
                    // A new payment filter always restarts from page 1 before refetching.
                    pageIndex = 1;
                    initData(COMPLETE_TAG);
                }
            });
        }
    }

    /**
     * 时间显示的匹配
     */
    @SuppressWarnings("deprecation")
    private void setDateItem(View rl) {
        RadioButton rbTemp;
        // Must run first, because the loop and the picker wiring below use specialButton,
        // mTvStartDate and mTvEndDate.
        initCustomDate(rl);
        // Loops over four buttons; the fourth is the same include_item4 view that initCustomDate
        // stores as specialButton.
        for (int i = 0; i < idsRes.length - 1; i++) {
            rbTemp = (RadioButton) rl.findViewById(idsRes[i]);
            Drawable drawable = getResources().getDrawable(dateIconRes[i]);
            int drawSize = DensityUtil.dp2px(this, 20);
            drawable.setBounds(0, 0, drawSize, drawSize);
            rbTemp.setCompoundDrawables(drawable, null, null, null);
            rbTemp.setText(dateArray[i]);
            if (i == 0) {
                rbTemp.setChecked(true);
            }
            // Offset by one so the switch cases run 1 to 4 while the icon and label arrays are
            // still indexed from 0.
            final int position = i + 1;
            rbTemp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageIndex = 1;
                    switch (position) {
                        // Today and yesterday set both ends to the same day, clear the custom
                        // dates and refetch; week runs from the week's start to today.
                        case 1:
                            hidePopupWindow(mPopupWindowDate, cbDateArrow);
                            startDate = TimeUtil.getCurrentDay();
                            endDate = TimeUtil.getCurrentDay();
                            LogUtil.i("今日:设置请求参数-->开始时间=" + startDate + ",结束时间=" + endDate);
                            LogUtil.i("设置UI,显示为今日");
                            tvDateType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tvDateType.setText(dateArray[0]);
                            startDateShow = "";
                            endDateShow = "";
                            adapter.setShowTag("false");
                            initData(COMPLETE_TAG);
                            break;
                        case 2:
                            hidePopupWindow(mPopupWindowDate, cbDateArrow);
                            startDate = TimeUtil.getYesterday();
                            endDate = TimeUtil.getYesterday();
                            adapter.setShowTag("false");
                            LogUtil.i("昨日");
                            tvDateType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tvDateType.setText(dateArray[1]);
                            startDateShow = "";
                            endDateShow = "";
                            initData(COMPLETE_TAG);
                            break;
                        case 3:
                            hidePopupWindow(mPopupWindowDate, cbDateArrow);
                            startDate = WeekUtil.getNowWeekBeginDate();
                            endDate = TimeUtil.getCurrentDay();
                            LogUtil.i("本周:设置请求参数-->开始时间=" + startDate + ",结束时间=" + endDate);
                            LogUtil.i("设置UI,显示为本周");
                            tvDateType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tvDateType.setText(dateArray[2]);
                            adapter.setShowTag("true");
                            startDateShow = "";
                            endDateShow = "";
                            initData(COMPLETE_TAG);
                            break;
                        // Picking "custom" only checks the button and keeps the popup open; no
                        // request is made until a date is confirmed or the shadow is tapped.
                        case 4:  // 自定义日期--需点击开始和结束中的一个才生效
                            adapter.setShowTag("true");
                            specialButton.setChecked(true);
                            break;
                    }
                }
            });
        }
        // The pickers are built before the click handlers below so that endDatePicker and
        // startDatePicker exist when a field is tapped.
        initDatePicker();
        // Tapping one date field marks it selected, clears the other and checks the custom button,
        // so the custom option stays in sync with whichever field was used.
        mTvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("点击了设置结束时间");
                mTvStartDate.setSelected(false);
                mTvStartDate.setBackgroundResource(R.drawable.shape_date_picker_normal);
                v.setSelected(true);
                v.setBackgroundResource(R.drawable.shape_date_picker_focused);
                specialButton.setChecked(true);
                LogUtil.i("endDateShow=" + endDateShow);
                // Opens the picker on the previously chosen end date, or on today when none has
                // been chosen.
                if (!TextUtils.isEmpty(endDateShow)) {
                    endDatePicker.show(endDateShow);
                } else {
                    endDatePicker.show(TimeUtil.getCurrentDay());
                }
            }
        });
        mTvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("点击了设置开始时间");
                mTvEndDate.setSelected(false);
                mTvEndDate.setBackgroundResource(R.drawable.shape_date_picker_normal);
                v.setSelected(true);
                v.setBackgroundResource(R.drawable.shape_date_picker_focused);
                specialButton.setChecked(true);
                LogUtil.i("startDateShow=" + startDateShow);
                if (!TextUtils.isEmpty(startDateShow)) {
                    startDatePicker.show(startDateShow);
                } else {
                    startDatePicker.show(TimeUtil.getCurrentDay());
                }
            }
        });
    }

    /**
     * 自定义日期的显示
     */
    private void initCustomDate(View rl) {
        // Looks the custom date views up inside the date popup layout, not the activity layout,
        // since they live only there.
        specialButton = (RadioButton) rl.findViewById(R.id.include_item4);
        mTvEndDate = (TextView) rl.findViewById(R.id.tv_pick_end_time);
        mTvStartDate = (TextView) rl.findViewById(R.id.tv_pick_start_time);
        mTvEndDate.setClickable(true);
        mTvStartDate.setClickable(true);
        mTvStartDate.setText("");
        mTvStartDate.setHint("开始时间");
        mTvStartDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvEndDate.setText("");
        mTvEndDate.setHint("截止时间");
        mTvEndDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    /**
     * 初始化自定义日期的时间显示
     */
    private void initStartAndEndDateText() {
        // Fills each field from its show string, or blanks it and restores the hint, so a cleared
        // date does not leave old text behind.
        if (!TextUtils.isEmpty(startDateShow)) {
            mTvStartDate.setText(startDateShow);
        } else {
            mTvStartDate.setText("");
            mTvStartDate.setHint("开始时间");
        }
        if (!TextUtils.isEmpty(endDateShow)) {
            mTvEndDate.setText(endDateShow);
        } else {
            mTvEndDate.setText("");
            mTvEndDate.setHint("截止时间");
        }
    }

    /**
     * Dismisses the popup, hides the shadow and resets the arrow together, so the three always end
     * up in the closed state.
     */
    private void hidePopupWindow(final PopupWindow mPopupWindow, final CheckBox cbArrow) {
        // The Handler is created on the UI thread, so the dismissal runs there 80 ms later, after
        // the current click handling has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.dismiss();
                vShadow.setVisibility(View.GONE);
                cbArrow.setChecked(false);
            }
        }, 80);
    }



    /**
     * 设置开始和结束日期的控件显示
     */
    private void initDatePicker() {
        // Both pickers allow dates from the epoch to the year 2500; each gets a cancel listener
        // that clears its own date and a complete listener that checks it against the other end.
        startDatePicker = new CustomDatePicker(this, "1970-01-01 00:00:00", "2500-12-31 23:59:59",
                new CustomDatePicker.OnCancelListener() {
                    @Override
                    public void onHandle() {
                        // Cancelling clears both the request start and the shown start, so
                        // initData treats the start as open and sends the epoch instead.
                        startDate = "";
                        startDateShow = "";
                        mTvStartDate.setText(startDateShow);
                        mTvStartDate.setHint("开始时间");
                        startDatePicker.doDismiss();
                    }
                }, new CustomDatePicker.OnCompleteListener() {
            @Override
            public void onHandle(String time) {
                LogUtil.i("获取开始时间: 截止时间=" + endDateShow + ",开始时间=" + time);
                adapter.setShowTag("true");
                pageIndex = 1;
                startDate = time;
                startDateShow = time;
                // The range is only checked and fetched when an end date already exists; with no
                // end the chosen start is just stored and shown.
                if (!TextUtils.isEmpty(endDateShow)) {
                    long startMS, endMS;
                    try {
                        startMS = TimeUtil.parseCurrentDateToMS(time);
                        endMS = TimeUtil.parseCurrentDateToMS(endDateShow);
                        LogUtil.d("startMS-->" + startMS + ",endMS-->" + endMS);
                        // A start later than the end is rejected: the start is cleared, a toast
                        // asks for a valid start, and the picker stays open because of the early
                        // return.
                        if (endMS < startMS) {
                            startDate = "";
                            startDateShow = "";
                            mTvStartDate.setText(startDateShow);
                            mTvStartDate.setHint("开始时间");
                            ToastUtil.toast(CompleteActivity.this, "请选择正确的开始时间");
                            return;
                        }
                    } catch (ParseException e) {
                        startDate = "";
                        startDateShow = "";
                        mTvStartDate.setText(startDateShow);
                        mTvStartDate.setHint("开始时间");
                        e.printStackTrace();
                        return;
                    }
                    // A valid pair triggers the request and closes the date popup.
                    CompleteActivity.this.initData(COMPLETE_TAG);
                    CompleteActivity.this.hidePopupWindow(mPopupWindowDate, cbDateArrow);
                }
                // Copies the custom end into the request end, which clears a preset end day when
                // no custom end was picked; the request then runs from the start to the current
                // time.
                endDate = endDateShow;
                setTextInCustomDate();
                LogUtil.i("设置开始时间为:" + startDate);
                mTvStartDate.setText(startDateShow);
                startDatePicker.doDismiss();
            }
        });
        startDatePicker.showSpecificTime(false);
        startDatePicker.setIsLoop(true);
        // Mirror of the start picker: it checks the new end against an existing start and clears
        // only the end on failure.
        endDatePicker = new CustomDatePicker(this, "1970-01-01 00:00:00", "2500-12-31 23:59:59",
                new CustomDatePicker.OnCancelListener() {
                    @Override
                    public void onHandle() {
                        endDate = "";
                        endDateShow = "";
                        mTvEndDate.setText(endDateShow);
                        mTvEndDate.setHint("截止时间");
                        endDatePicker.doDismiss();
                    }
                }, new CustomDatePicker.OnCompleteListener() {
            @Override
            public void onHandle(String time) {
                LogUtil.d("获取截止时间: 截止时间=" + time + ", 开始时间=" + startDateShow);
                pageIndex = 1;
                adapter.setShowTag("true");
                endDate = time;
                endDateShow = time;
                // With no start chosen the end is only stored; a later request then begins at the
                // epoch start, as initData does for an empty start.
                if (!TextUtils.isEmpty(startDateShow)) {
                    long startMS, endMS;
                    try {
                        startMS = TimeUtil.parseCurrentDateToMS(startDateShow);
                        endMS = TimeUtil.parseCurrentDateToMS(time);
                        LogUtil.d("startMS-->" + startMS + ",endMS-->" + endMS);
                        if (endMS < startMS) {
                            endDate = "";
                            endDateShow = "";
                            mTvEndDate.setText(endDateShow);
                            mTvEndDate.setHint("截止时间");
                            ToastUtil.toast(CompleteActivity.this, "请选择正确的结束时间");
                            return;
                        }
                    } catch (ParseException e) {
                        endDate = "";
                        endDateShow = "";
                        mTvEndDate.setText(endDateShow);
                        mTvEndDate.setHint("截止时间");
                        return;
                    }
                    CompleteActivity.this.initData(COMPLETE_TAG);
                    CompleteActivity.this.hidePopupWindow(mPopupWindowDate, cbDateArrow);
                }
                // Copies the custom start into the request start, so a preset start day is cleared
                // when no custom start was picked.
                startDate = startDateShow;
                LogUtil.i("设置截止时间为:" + endDate);
                setTextInCustomDate();
                mTvEndDate.setText(endDateShow);
                endDatePicker.doDismiss();
            }
        });
        endDatePicker.showSpecificTime(false);
        endDatePicker.setIsLoop(true);
    }

    // 搜索
    private void searchResult(String content) {
        // Empty text restores the full list; otherwise rows match when the bill code contains the
        // text or the recipient phone ends with it, so typing the last four digits finds a phone.
        if (TextUtils.isEmpty(content)) {
            search_del.setVisibility(View.GONE);
            isSearching = false;
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        } else {
            search_del.setVisibility(View.VISIBLE);
            isSearching = true;
            // With an empty list the filter is skipped, so the adapter keeps whatever list it had.
            if (list.size() > 0) {
                listDel.clear();
                for (CompleteResponse.DataBean li : list) {
                    if (li.getBillcode().contains(content) || li.getRecphone().endsWith(content)) {
                        listDel.add(li);
                    }
                }
                adapter.setList(listDel);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the query string from the filter fields, signs it, and posts it with the given tag;
     * the reply comes back asynchronously in onSuccess, onFailed or onWrong.
     */
    private void initData(int const_tag) {
        String username = SPUtil.getString(this, "phonenumber");
        String endTemp = "";
        String pageParam = page_index + pageIndex;
        String payParam = pay_type + payType;
        String startTemp = "";
        String userParam = user_name + username;
        String current = TimeUtil.getCurrentDay();
        String currentTime = TimeUtil.getCurrentTime();
        // With both ends open there is nothing to query, so it returns without a request and
        // closes any loading dialog.
        if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
            LogUtil.d("开始时间,截止时间都为null");
            dismissLoading();
            return;
        }
        showLoading();
        // Both ends set: the start gets " 00:00:00", and the end gets " 23:59:59" unless the end
        // is today, in which case the current time is sent instead.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            startTemp = start_date + startDate.trim() + day_start;
            // Compares the untrimmed endDate to today's string, so the current-time branch is
            // chosen only on an exact match.
            if (current.equals(endDate)) {
                endTemp = end_date + currentTime;
            } else {
                endTemp = end_date + endDate.trim() + day_end;
            }
        }
        // Open start: the start becomes the epoch, so for an end of today the query covers
        // everything up to now.
        if (TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            startTemp = start_date + "1970-01-01 00:00:00";
            if (current.equals(endDate)) {
                endTemp = end_date + currentTime;
            } else {
                endTemp = end_date + endDate.trim() + day_end;
            }
        }
        // Open end: the end is always the current time, even when the start lies in the past.
        if (!TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
            endTemp = end_date + currentTime;
            startTemp = start_date + startDate.trim() + day_start;
        }
        String str;
        // 选择了支付方式
        if (payType != -1) {
            // Keys are joined in a fixed order starting with enddate; the payType key is added
            // only when a type is chosen.
            str = endTemp + pageParam + page_size + payParam + startTemp + userParam;
        } else {
            str = endTemp + pageParam + page_size + startTemp + userParam;
        }
        LogUtil.i("str=" + str);
        // The Sign header is MD5 of (MD5 of the exact body string plus a fixed suffix), so any
        // change to the parts or their order changes the signature.
        String sign = MD5Util.encrypt(MD5Util.encrypt(str) + "SIGN_SECRET_PLACEHOLDER");
        map = new HashMap<>();

        map.put("Sign", sign);
        // The stored token type and token are sent as the Authorization header in the "type token"
        // form.
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        // The phone number goes in the URL as well as in the signed body.
        HttpUtil.getInstance().postContent(Constants.Url.COMPLETE_URL + "?username=" + SPUtil.getString(CompleteActivity.this, "phonenumber"), str, CompleteActivity.this, const_tag, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toDraw_back: // 返回键
                this.finish();
                break;
        }
    }


    /**
     * 已完成的 item 点击事件跳转到 详情页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.i("点击的位置position =" + position + ",搜索flag =" + isSearching);
        // Subtracts one because XListView puts a header row at position 0, so position 1 is the
        // first data row.
        int index = position - 1;
        // Reads from the same list the adapter is showing; both branches open the detail screen
        // with the bill id and sign time.
        if (!isSearching) {
            CompleteResponse.DataBean dataBean = list.get(index);
            Intent it = new Intent(this, ExpressDetailActivity.class);
            it.putExtra("resultString", dataBean.getBillid()); // 订单id
            it.putExtra("mailstate", "已签收"); // 订单状态
            it.putExtra("timestate", "签收时间:");
            it.putExtra("time", dataBean.getSigntime()); // 签收时间
            startActivity(it);
        } else {
            CompleteResponse.DataBean dataBean = listDel.get(index);
            // 点击 已完成的 跳转的到 物品详情页面
            Intent it = new Intent(this, ExpressDetailActivity.class);
            it.putExtra("resultString", dataBean.getBillid());
            it.putExtra("mailstate", "已签收");
            it.putExtra("timestate", "签收时间:");
            it.putExtra("time", dataBean.getSigntime());
            startActivity(it);
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void upDataUi(int orderId) {
        // Called back from the adapter; restarts from page 1 and refetches with the current
        // filters.
        showLoading();
        pageIndex = 1;
        initData(COMPLETE_TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches every time the screen comes back, including right after onCreate, so the first
        // load also happens here.
        initData(COMPLETE_TAG);
    }

    private void showLoading() {
        // The dialog is created lazily and reused for every request.
        if (myProgrssDialog == null) {
            myProgrssDialog = new MyProgrssDialog(this);
        }
        myProgrssDialog.showDialog();
    }

    private void dismissLoading() {
        if (myProgrssDialog != null)
            myProgrssDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myProgrssDialog != null)
            myProgrssDialog.dismiss();
        this.finish();
    }


    /**
     * Only onLoadMore does work; pull-to-refresh is turned off in init.
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // The page is advanced before the request; onFailed and onWrong step it back on
            // failure so the same page is asked for again.
            pageIndex++;
            initData(MORE_TAG);
            adapter.setUrlTag(MORE_TAG);
            // The footer is reset at once, without waiting for the reply.
            ll_complete.stopLoadMore();
        }

    };

    @Override
    public void onSuccess(String result, int urlTag) {
        LogUtil.json(result);
        // Any non-empty message in the reply is treated as a session problem: the message is
        // shown, the stored password is cleared, the "login" flag is set and the login screen
        // replaces this one.
        CompleteResponse completeResponse = new Gson().fromJson(result, CompleteResponse.class);
        if (!TextUtils.isEmpty(completeResponse.getMessage())) {
            ToastUtil.toast(getApplicationContext(), completeResponse.getMessage());
            Intent intent = new Intent(this, LoginActivity.class);
            SPUtil.put(this, "login", true);
            SPUtil.put(this, "password", "");
            startActivity(intent);
            finish();
            return;
        }

        // COMPLETE_TAG replaces the list; a null data field becomes an empty list, and whichever
        // of the list and the empty view applies is shown.
        if (urlTag == COMPLETE_TAG) {
            if ("true".equals(completeResponse.getResult())) {
                // The old list is cleared before the reference is replaced, so the adapter is
                // always given a fresh list.
                list.clear();
                list = completeResponse.getData();
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (list.size() > 0) {
                    ll_complete_no.setVisibility(View.INVISIBLE);
                    ll_complete.setVisibility(View.VISIBLE);
                } else {
                    ll_complete.setVisibility(View.INVISIBLE);
                    ll_complete_no.setVisibility(View.VISIBLE);
                }
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                // 搜索框有内容时，新数据也按它筛选
                searchResult(searchEditText.getText().toString().trim());
                LogUtil.i("list中item的个数=" + list.size() + ",adapter中的个数=" + adapter.getCount());
            } else {
                LogUtil.i(result);
            }
            dismissLoading();
        } else if (urlTag == MORE_TAG) {
            // MORE_TAG appends rows; an empty or null page shows a "no more data" toast and
            // returns without updating the totals.
            if ("true".equals(completeResponse.getResult())) {
                List<CompleteResponse.DataBean> dataList = completeResponse.getData();
                if (PublicWay.isListNullOrEmpty(dataList)) {
                    ToastUtil.toast(this, "已没有更多数据！");
                    dismissLoading();
                    return;
                }
                // The new rows go into list, not listDel, so an active search does not include
                // them until the search text changes.
                list.addAll(dataList);
                adapter.notifyDataSetChanged();
                LogUtil.i("加载更多-->list中item的个数=" + list.size() + ",adapter中的个数=" + adapter.getCount());
            }
            dismissLoading();
        } else if (urlTag == REFRESH_TAG) {
            // Same replacement as COMPLETE_TAG but without reapplying the search filter; the
            // loading dialog is closed only when the result is "true".
            if ("true".equals(completeResponse.getResult())) {
                list.clear();
                list = completeResponse.getData();
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (list.size() > 0) {
                    ll_complete_no.setVisibility(View.INVISIBLE);
                    ll_complete.setVisibility(View.VISIBLE);
                } else {
                    ll_complete.setVisibility(View.INVISIBLE);
                    ll_complete_no.setVisibility(View.VISIBLE);
                }
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                dismissLoading();
            } else {
                LogUtil.i("@@@@___" + result);
            }
        }
        // The order count and total come from the reply on every path that reaches here, even when
        // the result is not "true".
        tvCount.setText("订单数: " + completeResponse.getCount() + "; 总金额: " + completeResponse.getTotal());
    }

    @Override
    public void onFailed(String result, int tag) {
        // Undoes the increment from onLoadMore so the page counter matches the last page that
        // actually loaded.
        if (tag == MORE_TAG) {
            pageIndex--;
        }
        dismissLoading();
    }

    @Override
    public void onWrong(String result, int tag) {
        // Handled exactly like onFailed: roll back a failed page, then close the loading dialog.
        if (tag == MORE_TAG) {
            pageIndex--;
        }
        dismissLoading();
    }
}
