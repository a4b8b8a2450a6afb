/*
 * Lists orders as rows showing code, address and optional box type, each with a delete icon
 * guarded by a confirmation dialog. The deletion itself is left to the registered
 * OnMyClickListener, which receives the row position only after the user confirms. Without a
 * listener, the icon does nothing and no dialog opens. getItem and getItemId are not supported and
 * return null and 0.
 */
package com.belvotor.shanpei.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotor.shanpei.util.PublicWay;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.OrderDetailResponse;
import com.belvotor.shanpei.ui.ShopCartDialog;

import java.util.List;

public class DrawDataListAdapter extends BaseAdapter {

    /**
     * Held by reference; a null list reports zero rows.
     */
    private List<OrderDetailResponse> list;

    private OnMyClickListener listener;

    /**
     * Called with the position of the row whose deletion was confirmed; the adapter does not
     * change the list itself.
     */
    public interface OnMyClickListener {
        public void onClick(int position);
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.listener = listener;
    }

    public DrawDataListAdapter(List<OrderDetailResponse> mlist) {
        this.list = mlist;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates with the parent's context, so the adapter keeps no Context field.
            convertView = View.inflate(parent.getContext(), R.layout.item_list_draw, null);
            holder.tv_list_draw_codeNo = (TextView) convertView
                    .findViewById(R.id.tv_list_draw_codeNo);
            holder.tv_list_draw_address = (TextView) convertView
                    .findViewById(R.id.tv_list_draw_address);
            holder.tv_box_type = (TextView) convertView
                    .findViewById(R.id.tv_box_type);

            holder.iv_list_draw_delete = (ImageView) convertView
                    .findViewById(R.id.iv_list_draw_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_list_draw_codeNo.setText("单号: " + list.get(position).getBillcode());
        holder.tv_list_draw_address.setText("地址: " + list.get(position).getRecaddress());
        // The box-type line is hidden, not just emptied, when the name is null or empty, and shown
        // again when a later item on a recycled row has one.
        if(!PublicWay.isNullOrEmpty(list.get(position).getBoxTypeName())){
            holder.tv_box_type.setText("箱型: " + list.get(position).getBoxTypeName());
            holder.tv_box_type.setVisibility(View.VISIBLE);
        }else{
            holder.tv_box_type.setVisibility(View.GONE);
        }

        // The click listener is replaced on each bind, so the captured position always matches the
        // row's current item.
        holder.iv_list_draw_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so one set after the rows were drawn
                // still takes effect.
                if (listener != null) {
                    final ShopCartDialog dialog = new ShopCartDialog(parent.getContext());
                    dialog.setTitle("您确定删除此快件吗？");
                    dialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {
                        @Override
                        public void onConfirm() {
                            listener.onClick(position);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tv_list_draw_codeNo;
        TextView tv_list_draw_address;
        TextView tv_box_type;

        ImageView iv_list_draw_delete;
    }
}
