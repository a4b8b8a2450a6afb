/*
 * WheelView subclass for a list of strings. setItems wraps the list in an adapter that reads the
 * items field on every call, and getSeletedItem and the selection listener map the current index
 * back to its string. numberItems builds the zero-padded number lists used by the pickers.
 */
package com.belvotor.shanpei.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文字列表的滚轮
 */
public class MyWheelView extends WheelView {
    private List<String> items = new ArrayList<>();

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 选中行上下各显示 offset 行
     */
    public void setOffset(int offset) {
        // For example, an offset of 2 gives 5 visible rows: the selected row plus two above and
        // two below.
        setVisibleItems(offset * 2 + 1);
    }

    public void setItems(List<String> list) {
        // The list is kept by reference, so later changes to it change what the adapter returns.
        items = list;
        setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            public String getItem(int index) {
                return items.get(index);
            }

            @Override
            public int getMaximumLength() {
                int max = 0;
                for (String item : items) {
                    max = Math.max(max, item.length());
                }
                return max;
            }
        });
    }

    /**
     * 选中的条目，没有条目时为 null
     */
    public String getSeletedItem() {
        return items.isEmpty() ? null : items.get(getCurrentItem());
    }

    public void setOnWheelViewListener(final OnWheelViewListener listener) {
        addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only index changes reach this callback, so re-selecting the same row does not
                // call onSelected.
                listener.onSelected(newValue, items.get(newValue));
            }
        });
    }

    /**
     * from 到 to 的数字条目，不足两位补 0
     */
    public static List<String> numberItems(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // %02d pads single digits, so 5 becomes 05; numbers with three or more digits, such as
            // years, print in full.
            list.add(String.format(Locale.CHINA, "%02d", i));
        }
        return list;
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
