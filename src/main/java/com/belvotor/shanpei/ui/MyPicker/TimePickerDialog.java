/*
 * Builds an hour and minute picker dialog. Builder.create inflates the layout, fills two cyclic
 * wheels with zero-padded 00–23 and 00–59 items, preselects the current time, and wires the cancel
 * and confirm buttons. Confirm passes the two selected strings to the listener, if one is set, and
 * then dismisses; cancel only dismisses. The constructor is private, so dialogs come only from
 * create(), and each call builds a fresh dialog.
 */
package com.belvotor.shanpei.ui.MyPicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.widget.MyWheelView;

import java.util.Calendar;

/**
 * 选择时、分的对话框，确定时回调 {"HH", "mm"}
 */
public class TimePickerDialog extends Dialog {

    private TimePickerDialog(Context context) {
        super(context);
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(String[] times);
    }

    public static class Builder {
        private final Context context;
        private OnTimeSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnTimeSelectedListener(OnTimeSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public TimePickerDialog create() {
            // Declared final so the anonymous click listeners below can capture it and dismiss it.
            final TimePickerDialog dialog = new TimePickerDialog(context);
            // Must come before setContentView, because Android rejects window feature requests
            // once content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_time_picker);
            final MyWheelView hour = (MyWheelView) dialog.findViewById(R.id.wv_hour);
            final MyWheelView minute = (MyWheelView) dialog.findViewById(R.id.wv_minute);
            // Each item's index equals its number, so the current hour and minute can be passed to
            // setCurrentItem directly as indexes.
            hour.setItems(MyWheelView.numberItems(0, 23));
            minute.setItems(MyWheelView.numberItems(0, 59));
            hour.setCyclic(true);
            minute.setCyclic(true);
            // 从当前时间开始选
            Calendar now = Calendar.getInstance();
            // HOUR_OF_DAY runs 0–23, matching the item indexes; for example, 14:05 selects the
            // items "14" and "05".
            hour.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
            minute.setCurrentItem(now.get(Calendar.MINUTE));
            dialog.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.tv_picker_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a setOnTimeSelectedListener
                    // call made after create() still reaches that dialog.
                    if (listener != null) {
                        listener.onTimeSelected(new String[]{hour.getSeletedItem(), minute.getSeletedItem()});
                    }
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
