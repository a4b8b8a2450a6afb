/*
 * Adapter that shows one icon and one name per row from SpinnerItem entries, reusing row views
 * through a ViewHolder stored as the view's tag.
 */
package com.belvotor.shanpei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.SpinnerItem;

import java.util.List;

/**
 * 下拉选项列表：每行一个图标和名称
 */
public class SimpleSpinnerAdapter extends SimpleBaseAdapter<SpinnerItem> {

    public SimpleSpinnerAdapter(Context context, List<SpinnerItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, parent, false);
            holder = new ViewHolder();
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_spinner_icon);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_spinner_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SpinnerItem item = mList.get(position);
        // getItemIcon is used as a drawable resource id.
        holder.mIvIcon.setImageResource(item.getItemIcon());
        holder.mTvName.setText(item.getItemName());
        return convertView;
    }

    static class ViewHolder {
        ImageView mIvIcon;
        TextView mTvName;
    }
}
