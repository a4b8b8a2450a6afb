/*
 * Binds a list of SendResponse.DataBean records to rows built from item_order_list, and forwards
 * every tap in a row to one listener set from outside. getView either reuses a recycled row
 * through its ViewHolder tag or inflates and tags a new one. It then fills distance, bill code,
 * payment, recipient, address and the attached-item block from the record at that position. The
 * row container, the three buttons and the call icon all go through interceptListener, which hands
 * the tapped view and the record to OnItemButtonClickListener, read at click time.
 */
package com.belvotor.shanpei.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.SendResponse;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.StringUtil;
import com.belvotor.shanpei.util.UnitUtil;

import java.util.List;

public class SendAdapter extends SimpleBaseAdapter<SendResponse.DataBean> {
    /**
     * Currency suffix read once from resources in the constructor and appended to each shown
     * payment.
     */
    private String sStrUnit;
    private LayoutInflater inflater;

    public SendAdapter(Context context, List<SendResponse.DataBean> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
        sStrUnit = context.getResources().getString(R.string.unit_money);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only when no recycled row is offered; the holder
        // is stored as the row's tag so later binds of a reused row skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_list, parent, false);

            holder = new ViewHolder();

            holder.mBtnSign = (Button) convertView.findViewById(R.id.bt_sign);
            holder.mBtnRetention = (Button) convertView.findViewById(R.id.bt_zhiliu);
            holder.mBtnReject = (Button) convertView.findViewById(R.id.bt_juqian);

            holder.mTvOrderNum = (TextView) convertView.findViewById(R.id.order_number);
            holder.mTvPay = (TextView) convertView.findViewById(R.id.payment);
            holder.mTvName = (TextView) convertView.findViewById(R.id.name);
            holder.mTvAddress = (TextView) convertView.findViewById(R.id.address);
            holder.mIvCall = (ImageView) convertView.findViewById(R.id.iv_call);
            holder.mLlAttachedAffairs = (LinearLayout) convertView.findViewById(R.id.child_column);
            holder.mLlItem = (LinearLayout) convertView.findViewById(R.id.ll_todraw);
            holder.mLlPayItem = (LinearLayout) convertView.findViewById(R.id.payment_layout);

            holder.mTvAttachedAffairs = (TextView) convertView.findViewById(R.id.child);
            holder.mTvMainAffairTag = (TextView) convertView.findViewById(R.id.tv_parent_tag);

            holder.mTvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.mRlNavigation = (RelativeLayout) convertView.findViewById(R.id.rl_navigation);

            convertView.setTag(holder);
        } else {
            // Relies on every recycled row having been inflated in the branch above, so its tag
            // holds a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        // mList is inherited, not declared here, and position must lie inside it; the bean is
        // final so the click listeners below can capture it.
        final SendResponse.DataBean bean = mList.get(position);
        String range = bean.getRange();
        LogUtil.d("get Item distance:" + range);
        // A null or empty range hides the distance. Each branch sets visibility explicitly because
        // a recycled row keeps whatever state its previous item left.
        if (TextUtils.isEmpty(range)) {
            holder.mTvDistance.setVisibility(View.GONE);
        } else {
            holder.mTvDistance.setText(UnitUtil.formatDistance(range));
            holder.mTvDistance.setVisibility(View.VISIBLE);
        }
        holder.mTvOrderNum.setText(bean.getBillcode());

        String payment = bean.getPayment();
        // Payment must parse as a number or Double.valueOf throws NumberFormatException. Example:
        // "0" or "0.00" gives 0.0 and hides the payment block, while "12.5" shows 12.5 followed by
        // the unit string.
        if (TextUtils.isEmpty(payment) || Double.valueOf(payment) == 0) {
            holder.mLlPayItem.setVisibility(View.GONE);
        } else {
            holder.mLlPayItem.setVisibility(View.VISIBLE);
            payment += sStrUnit;
            holder.mTvPay.setText(payment);
        }
        holder.mTvName.setText(bean.getRecman());
        holder.mTvAddress.setText(bean.getRecaddress());

        String packageno = bean.getPackageno();
        //如果是副业务
        if (!TextUtils.isEmpty(packageno)) {
            holder.mLlAttachedAffairs.setVisibility(View.VISIBLE);
            holder.mTvAttachedAffairs.setText(StringUtil.formatOnePerLine(packageno));
            holder.mTvMainAffairTag.setVisibility(View.VISIBLE);
        } else {
            holder.mLlAttachedAffairs.setVisibility(View.GONE);
            holder.mTvMainAffairTag.setVisibility(View.GONE);
        }
        //点击布局
        holder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截事件
                interceptListener(v, bean);
            }
        });
        //签收按钮
        holder.mBtnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截事件
                interceptListener(v, bean);
            }
        });
        //滞留按钮
        holder.mBtnRetention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拦截事件
                interceptListener(v, bean);
            }
        });
        holder.mBtnReject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              //拦截事件
                interceptListener(v, bean);
            }
        });
        //拨打电话
        holder.mIvCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //拦截事件
                interceptListener(v, bean);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        Button mBtnSign; //签收
        Button mBtnRetention; //滞留
        Button mBtnReject; //拒签
        TextView mTvOrderNum; //订单号
        TextView mTvPay; //运费
        TextView mTvName; //收件人
        TextView mTvAddress; //地址
        ImageView mIvCall; //拨打电话
        LinearLayout mLlAttachedAffairs; //附业务
        LinearLayout mLlItem;   //点击布局
        LinearLayout mLlPayItem; //运费布局

        TextView mTvAttachedAffairs; //附业务订单编号
        TextView mTvMainAffairTag; //主业务图标

        TextView mTvDistance; //距离
        RelativeLayout mRlNavigation;
    }

    /*
    * 将点击事件转发给自定义按钮监听
    *
    * */

    private void interceptListener(View v, SendResponse.DataBean bean) {
        // With no listener registered, taps are dropped silently. The view is passed along because
        // it is the only thing that tells apart the five sources sharing this path.
        if (onItemButtonClickListener != null)
            onItemButtonClickListener.onClick(v, bean);
    }

    /**
     * Holds a single listener; a later set replaces it, and setting null stops forwarding.
     */
    private OnItemButtonClickListener onItemButtonClickListener;

    public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
        this.onItemButtonClickListener = onItemButtonClickListener;
    }

    public interface OnItemButtonClickListener {
        public void onClick(View v, SendResponse.DataBean bean);
    }

}
