/*
 * Wraps a no-title dialog with five wheels: year, month, day, hour and minute. The constructor
 * parses the bounds, fills the year wheel from the start year to the end year, and fills the fixed
 * month, hour and minute ranges; a change listener keeps the day wheel's length matched to the
 * chosen year and month. show positions the wheels on a clamped time. Confirm reads the wheels
 * back, clamps again, and formats the result for the completion listener. Neither button dismisses
 * the dialog; only doDismiss does.
 */
package com.belvotor.shanpei.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.belvotor.shanpei.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 年月日（可带时分）选择对话框，可选范围为构造时给出的起止时间。
 * 确定时回调 "yyyy-MM-dd"，showSpecificTime(true) 时回调 "yyyy-MM-dd HH:mm"。
 */
public class CustomDatePicker {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private final Dialog dialog;
    private final Calendar startTime;
    private final Calendar endTime;
    private final MyWheelView year, month, day, hour, minute;
    private final View timeSeparator;
    /**
     * Starts as true, so the time wheels are visible and results include HH:mm until
     * showSpecificTime(false) is called.
     */
    private boolean specificTime = true;

    public CustomDatePicker(Context context, String start, String end,
                            final OnCancelListener cancelListener, final OnCompleteListener completeListener) {
        // Both bounds must be in one of the two accepted formats; otherwise parse yields null,
        // which toCalendar cannot take.
        startTime = toCalendar(parse(start));
        endTime = toCalendar(parse(end));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_picker);
        year = (MyWheelView) dialog.findViewById(R.id.wv_year);
        month = (MyWheelView) dialog.findViewById(R.id.wv_month);
        day = (MyWheelView) dialog.findViewById(R.id.wv_day);
        hour = (MyWheelView) dialog.findViewById(R.id.wv_hour);
        minute = (MyWheelView) dialog.findViewById(R.id.wv_minute);
        timeSeparator = dialog.findViewById(R.id.tv_time_separator);
        // Year index 0 is the start year, so every year lookup adds startTime's year to the wheel
        // index; index 3 means three years after the start.
        year.setItems(MyWheelView.numberItems(startTime.get(Calendar.YEAR), endTime.get(Calendar.YEAR)));
        // Items 01–12 sit at indexes 0–11, the same numbering Calendar.MONTH uses, so indexes pass
        // between the two unchanged.
        month.setItems(MyWheelView.numberItems(1, 12));
        hour.setItems(MyWheelView.numberItems(0, 23));
        minute.setItems(MyWheelView.numberItems(0, 59));
        // This runs before the listeners are attached, with both wheels at index 0, so the day
        // wheel starts with the 31 days of the start year's January.
        refreshDays();
        // 年、月变了，当月天数跟着变
        OnWheelChangedListener daysListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                refreshDays();
            }
        };
        // Listeners fire only when an index actually changes. In show(), year and month are set
        // before day, so the day list is already resized when the day index is applied.
        year.addChangingListener(daysListener);
        month.addChangingListener(daysListener);
        dialog.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are called without a null check, so both must be non-null;
                // neither button closes the dialog.
                cancelListener.onHandle();
            }
        });
        dialog.findViewById(R.id.tv_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeListener.onHandle(selectedTime());
            }
        });
    }

    /**
     * 打开对话框并停在 date（"yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm"，前后空格不计），读不出时停在当前时间
     */
    public void show(String date) {
        // The chosen time is clamped before the wheels are positioned, so a time before the start
        // opens on the start itself.
        Date parsed = date == null ? null : parse(date.trim());
        Calendar calendar = clamp(toCalendar(parsed == null ? new Date() : parsed));
        // The order is year, then month, then day, so that the day wheel has been resized before
        // its index is set; for example, day 29 of February needs the leap-year list.
        year.setCurrentItem(calendar.get(Calendar.YEAR) - startTime.get(Calendar.YEAR));
        month.setCurrentItem(calendar.get(Calendar.MONTH));
        // DAY_OF_MONTH starts at 1 while the wheel starts at index 0.
        day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        // Hour and minute are set even when hidden; selectedTime then ignores them.
        hour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minute.setCurrentItem(calendar.get(Calendar.MINUTE));
        dialog.show();
    }

    public void doDismiss() {
        dialog.dismiss();
    }

    /**
     * 是否选择时、分
     */
    public void showSpecificTime(boolean show) {
        // selectedTime reads this field at confirm time, so this may be called before or after
        // show.
        specificTime = show;
        int visibility = show ? View.VISIBLE : View.GONE;
        hour.setVisibility(visibility);
        timeSeparator.setVisibility(visibility);
        minute.setVisibility(visibility);
    }

    /**
     * 滚轮是否首尾相接
     */
    public void setIsLoop(boolean loop) {
        // On the day wheel, looping wraps between 01 and the month's last day, as sized by
        // refreshDays.
        year.setCyclic(loop);
        month.setCyclic(loop);
        day.setCyclic(loop);
        hour.setCyclic(loop);
        minute.setCyclic(loop);
    }

    /**
     * Builds the 1st of the selected month on a cleared Calendar and takes getActualMaximum; for
     * example, February of a leap year gives 29.
     */
    private void refreshDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startTime.get(Calendar.YEAR) + year.getCurrentItem(), month.getCurrentItem(), 1);
        // Replacing the items keeps the day index if it still fits; otherwise setAdapter moves it
        // to the last day, so day 31 becomes 30 when April is chosen.
        day.setItems(MyWheelView.numberItems(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    // 滚轮上的时间，超出范围时取最近的一端
    private String selectedTime() {
        // clear() first, so that seconds and milliseconds are zero rather than taken from the
        // current time.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // With the time hidden, hour and minute are forced to 0. If the start bound has a later
        // time on that same day, clamping returns the start, which still formats as that date.
        calendar.set(startTime.get(Calendar.YEAR) + year.getCurrentItem(), month.getCurrentItem(),
                day.getCurrentItem() + 1, specificTime ? hour.getCurrentItem() : 0, specificTime ? minute.getCurrentItem() : 0);
        String format = specificTime ? TIME_FORMAT : DATE_FORMAT;
        // clamp may return startTime or endTime itself; only getTime is read from it here, so the
        // bounds are not modified.
        return new SimpleDateFormat(format, Locale.CHINA).format(clamp(calendar).getTime());
    }

    /**
     * Bounds are inclusive. When out of range, the method returns the bound Calendar itself rather
     * than a copy, so callers must only read the result.
     */
    private Calendar clamp(Calendar calendar) {
        if (calendar.before(startTime)) {
            return startTime;
        }
        return calendar.after(endTime) ? endTime : calendar;
    }

    /**
     * Uses the default time zone; every Calendar here is built the same way, so comparisons
     * between them are consistent.
     */
    private static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    // 先按带时分读，再按只有日期读（多出的秒不计）
    private static Date parse(String text) {
        // The longer pattern is tried first, because the date-only pattern would accept text that
        // has a time by reading only its prefix and dropping the time. Parsing is lenient, so a
        // month value of 13 rolls over into January of the next year.
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(text);
            } catch (ParseException e1) {
                return null;
            }
        }
    }

    public interface OnCancelListener {
        void onHandle();
    }

    /**
     * Receives the clamped selection in the format chosen by showSpecificTime.
     */
    public interface OnCompleteListener {
        void onHandle(String time);
    }
}
