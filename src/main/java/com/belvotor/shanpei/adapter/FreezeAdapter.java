/*
 * Binds settlement records to item_freeze rows, showing the express code, the amount converted
 * from hundredths, the settle and end dates, and a status name tinted by its code. Rows are reused
 * through a holder stored with setTag. getItem returns the record and getItemId its position.
 */
package com.belvotor.shanpei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.FreezeResponse;

import java.util.List;

public class FreezeAdapter extends BaseAdapter {
    private final List<FreezeResponse.DataBean> list;
    private final Context context;

    public FreezeAdapter(Context context, List<FreezeResponse.DataBean> mlist) {

        this.list = mlist;
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_freeze, null);
            holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_applytime = (TextView) convertView.findViewById(R.id.tv_applytime);
            holder.tv_completeTime = (TextView) convertView.findViewById(R.id.tv_completeTime);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_order.setText(list.get(position).getExpress_code());

        // Settle_price must be an integer string; "2500" shows as 25.0 after the division below,
        // and a blank value makes parseInt throw NumberFormatException.
        int price = Integer.parseInt(list.get(position).getSettle_price());

        holder.tv_money.setText(price / 100.00 + "");
        holder.tv_applytime.setText(list.get(position).getSettle_date());
        // The end date is shown as given, with no placeholder when it is empty.
        holder.tv_completeTime.setText(list.get(position).getSettle_end_date());
        holder.tv_status.setText(list.get(position).getSettle_status_name());
        String state = list.get(position).getSettle_status();
        // Codes "0" and "1" give gray text and "-1" gives red; the status name is set above, so
        // only its colour depends on the code.
        if("0".equals(state)){
            holder.tv_status.setTextColor(Color.GRAY);
        }
        if("1".equals(state)){
            holder.tv_status.setTextColor(Color.GRAY);
        }
        if("-1".equals(state)){
            holder.tv_status.setTextColor(Color.RED);
        }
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
