/*
 * Binds withdrawal records to item_wallet rows, reusing each row's views through a holder stored
 * with setTag. getView reads every field from list.get(position) and turns the stored price from
 * hundredths into a decimal amount. It shows a fixed placeholder when there is no end date and
 * tints the status text by its status code. The caller's list is held as given, so changes to it
 * appear after notifyDataSetChanged.
 */
package com.belvotor.shanpei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.RecordResponse;

import java.util.List;

public class ApplyAdapter extends BaseAdapter {
    private final List<RecordResponse.DataBean> list;
    private final Context context;

    public ApplyAdapter(Context context, List<RecordResponse.DataBean> mlist) {

        this.list = mlist;
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        // Returns the record itself, while getItemId returns the position, so ids follow list
        // order rather than any record key.
        return list.get(position);
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built only when no recycled view is passed; otherwise the holder stored
        // with setTag saves the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_wallet, null);
            holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_applytime = (TextView) convertView.findViewById(R.id.tv_applytime);
            holder.tv_completeTime = (TextView) convertView.findViewById(R.id.tv_completeTime);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_order.setText(list.get(position).getWithdraw_code());

        // The price string must be an integer; a blank or decimal value makes parseInt throw
        // NumberFormatException.
        int price = Integer.parseInt(list.get(position).getWithdraw_price());

        // Dividing by the double 100.00 keeps the fraction, e.g. "1234" shows as 12.34 and "100"
        // as 1.0.
        holder.tv_money.setText(price / 100.00 + "");

        holder.tv_applytime.setText(list.get(position).getWithdraw_date());
        if(TextUtils.isEmpty(list.get(position).getWithdraw_end_date())){
            holder.tv_completeTime.setText("暂未完成");
        }else {
            holder.tv_completeTime.setText(list.get(position).getWithdraw_end_date());
        }

        String state = list.get(position).getWithdraw_status();
        // Codes "0" and "1" give gray text and "2" gives red; any other code sets no colour.
        if("0".equals(state)){
            holder.tv_status.setTextColor(Color.GRAY);
        }
        if("1".equals(state)){
            holder.tv_status.setTextColor(Color.GRAY);
        }
        if("2".equals(state)){
            holder.tv_status.setTextColor(Color.RED);
        }
        holder.tv_status.setText(list.get(position).getWithdraw_status_name());
        return convertView;
    }

    class ViewHolder {
        TextView tv_order;
        TextView tv_money;
        TextView tv_applytime;
        TextView tv_completeTime;
        TextView tv_status;
    }
}
