/*
 * Base for list adapters. It keeps the Context and the backing list, returns 0 rows for a null
 * list, returns items by index and uses the position as the item id; subclasses supply getView and
 * may replace mList directly.
 */
package com.belvotor.shanpei.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的公共部分：持有数据，子类只写 getView
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;

    public SimpleBaseAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // Treats a null list as empty, although getItem would still throw if it were called.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when rows are added or removed.
        return position;
    }
}
