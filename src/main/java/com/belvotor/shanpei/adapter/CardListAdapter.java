/*
 * Shows each payout account as a row, choosing one of two layouts per item and masking the account
 * number so only its ends appear. getView picks the layout from the item's type. It reuses a
 * recycled row only when the row's tag holds the matching holder class, and otherwise inflates a
 * fresh one. Item lookups are not supported: getItem returns null and getItemId returns 0.
 */
package com.belvotor.shanpei.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.CardListResponse;

import java.util.List;

/**
 * Lists payout accounts. account_type "1" uses item_list_alipay; "2", and any other type,
 * item_list_card.
 */
public class CardListAdapter extends BaseAdapter {
    private List<CardListResponse.DataBean> list;
    private Context context;

    public CardListAdapter(List<CardListResponse.DataBean> mlist,Context context){
        list=mlist;
        this.context=context;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested and getView never reads it.
        return list==null?0:list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses equals on the type, so an item with a null account_type throws here; any value
        // other than "1" falls to the card branch.
        if(list.get(position).getAccount_type().equals("1")){
            AlipayViewHolder holder;
            // A recycled view of the other layout cannot be reused here
            if(convertView==null || !(convertView.getTag() instanceof AlipayViewHolder)){
                convertView= View.inflate(parent.getContext(), R.layout.item_list_alipay, null);
                holder=new AlipayViewHolder();
                holder.tel1=(TextView)convertView.findViewById(R.id.tel1);
                holder.tel2=(TextView)convertView.findViewById(R.id.tel2);
                holder.tel3=(TextView)convertView.findViewById(R.id.tel3);
                convertView.setTag(holder);
            }else{
                holder= (AlipayViewHolder) convertView.getTag();
            }
            String tel=list.get(position).getAccount_card();

            int length=tel.length();
            // Only values longer than four characters are split. tel1 gets the first three and
            // tel3 the last four, e.g. "13812345678" gives "138" and "5678"; shorter values leave
            // both empty. tel2 is never set here.
            if(length>4){
                holder.tel1.setText(list.get(position).getAccount_card().substring(0, 3));
                holder.tel3.setText(list.get(position).getAccount_card().substring(length-4, length));
            }else{
                holder.tel1.setText("");
                holder.tel3.setText("");
            }
        }else{
            CardViewHolder holder2;
            // A recycled view of the other layout cannot be reused here
            if(convertView==null || !(convertView.getTag() instanceof CardViewHolder)){
                convertView= View.inflate(parent.getContext(), R.layout.item_list_card, null);
                holder2=new CardViewHolder();
                holder2.card1=(TextView)convertView.findViewById(R.id.card1);
                holder2.card=(TextView)convertView.findViewById(R.id.card);
                holder2.card2=(TextView)convertView.findViewById(R.id.card2);
                convertView.setTag(holder2);
            }else{
                holder2= (CardViewHolder) convertView.getTag();
            }
            // The card branch expects at least four characters. card1 takes the first four and
            // card2 the last four, e.g. "1234567812345678" gives "1234" and "5678", and a value of
            // exactly four characters shows the same four twice.
            String cardNo=list.get(position).getAccount_card();
            int length=cardNo.length();
            holder2.card.setText(list.get(position).getAccount_bank());
            holder2.card1.setText(list.get(position).getAccount_card().substring(0,4));
            holder2.card2.setText(list.get(position).getAccount_card().substring(length-4, length));
        }

        return convertView;
    }



    /**
     * The holders are static nested classes, so they keep no reference to the adapter; the
     * instanceof checks in getView tell the two apart on a recycled row.
     */
    static  class  AlipayViewHolder{
        TextView tel1;
        TextView tel2;
        TextView tel3;
    }
    static  class  CardViewHolder{
        TextView card;
        TextView card1;
        TextView card2;
    }
}
