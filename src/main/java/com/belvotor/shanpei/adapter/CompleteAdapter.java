/*
 * Renders completed delivery orders into item_complete rows and lets the user switch an order's
 * box-recovery state from a button in the row. getView fills each row from one DataBean and hides
 * the payment, fee, box and sub-order sections when their values are empty or zero. showTag and
 * the item's confirm status decide whether the button appears. A tap opens a confirmation dialog,
 * and confirming posts the opposite box status with the saved token as the Authorization header.
 * The shared hcb_CompleteAdapter callback parses the reply and, on success, asks aInterface to
 * refresh with the value set through setUrlTag.
 */
package com.belvotor.shanpei.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.util.PublicWay;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.CompleteResponse;
import com.belvotor.shanpei.ui.AdapterToContentInterface;
import com.belvotor.shanpei.ui.ShopCartDialog;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * 已完成订单的列表适配器
 */
public class CompleteAdapter extends BaseAdapter {
	private    Context context;
	private   List<CompleteResponse.DataBean> list;
	/**
	 * Labels are indexed by pay type minus one and loaded once, in each constructor, from the
	 * pay_types array resource.
	 */
	private  String[] payTypes;
	/**
	 * Receives the refresh request after a successful status change; only the three-argument
	 * constructor sets it.
	 */
	private AdapterToContentInterface aInterface;
    public CompleteAdapter(List<CompleteResponse.DataBean> list, Context context) {
		this.context = context;
		this.list = list;
		payTypes = context.getResources().getStringArray(R.array.pay_types);
	}
	public CompleteAdapter(List<CompleteResponse.DataBean> list, Context context,AdapterToContentInterface  aInterface) {
		this.context = context;
		this.list = list;
		payTypes = context.getResources().getStringArray(R.array.pay_types);
		this.aInterface = aInterface;
	}
	/**
	 * Any value other than "true" lets the box button show, subject to the item's confirm status;
	 * the default "true" hides it on every row.
	 */
	private String showTag="true";
	public void setShowTag(String showTag) {
		this.showTag = showTag;
	}
	/**
	 * Passed unchanged to aInterface.upDataUi on success; it is separate from the request tag,
	 * which is CompleteAdapter_TAG.
	 */
	private int urlTag = 35;
	public void setUrlTag(int urlTag) {
		this.urlTag = urlTag;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_complete, parent, false);
			holder = new ViewHolder();
			holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.tv_sign_time = (TextView) convertView.findViewById(R.id.tv_sign_time);
			holder.tv_payment = (TextView) convertView.findViewById(R.id.tv_payment);
			holder.tv_payment_type = (TextView) convertView.findViewById(R.id.tv_payment_type);
			holder.tv_rec_name = (TextView) convertView.findViewById(R.id.tv_rec_name);
			holder.tv_rec_address = (TextView) convertView.findViewById(R.id.tv_rec_address);
			holder.tv_delivery_fee = (TextView) convertView.findViewById(R.id.tv_delivery_fee);
			holder.tv_box_status = (TextView) convertView.findViewById(R.id.tv_box_status);
			holder.tv_box_type = (TextView) convertView.findViewById(R.id.tv_box_type);
			holder.payment_layout = (LinearLayout) convertView.findViewById(R.id.payment_layout);
			holder.payment_type_layout = (LinearLayout) convertView.findViewById(R.id.payment_type_layout);
			holder.ll_price = (LinearLayout) convertView.findViewById(R.id.ll_price);
			holder.ll_box = (LinearLayout) convertView.findViewById(R.id.ll_box);
			holder.child = (TextView) convertView.findViewById(R.id.child);
			holder.parent = (TextView) convertView.findViewById(R.id.tv_parent_tag);
			holder.tv_btn_status = (TextView) convertView.findViewById(R.id.tv_btn_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CompleteResponse.DataBean item = list.get(position);
		holder.tv_order_num.setText(item.getBillcode());
		holder.tv_sign_time.setText(item.getSigntime());
		//控制支付是否隐藏
		if(!TextUtils.isEmpty(item.getPayment())&& !"0.0".equals(item.getPayment())&&!"0".equals(item.getPayment())){
			holder.payment_layout.setVisibility(View.VISIBLE);
			holder.payment_type_layout.setVisibility(View.VISIBLE);
			holder.tv_payment.setText(item.getPayment() + "元");
			if(StringUtil.isEmpty(item.getPayType())){
				holder.tv_payment_type.setText("未知");
			}else{
				// Pay type codes start at 1, e.g. "1" shows payTypes[0]; a code outside 1 to
				// payTypes.length throws ArrayIndexOutOfBoundsException, and a non-numeric code
				// throws NumberFormatException.
				holder.tv_payment_type.setText(payTypes[Integer.parseInt(item.getPayType()) - 1]);
			}

		}else{
			holder.payment_layout.setVisibility(View.GONE);
			holder.payment_type_layout.setVisibility(View.GONE);
		}
		
		//有包裹号时显示子母单订单
		String packageno = item.getPackageno();
		// Both branches set the sub-order column and the parent tag, so a recycled row does not
		// keep the previous item's visibility.
		if (!TextUtils.isEmpty(packageno)) {
			//显示子母单订单单号
			convertView.findViewById(R.id.child_column).setVisibility(View.VISIBLE);

			holder.child.setText(com.belvotor.shanpei.util.StringUtil.formatOnePerLine(packageno));
			//控制子母单订单的显示方式
			holder.parent.setVisibility(View.VISIBLE);
		} else  {
			//不显示
			convertView.findViewById(R.id.child_column).setVisibility(View.GONE);
			holder.parent.setVisibility(View.GONE);
		}
		holder.tv_rec_name.setText(item.getRecman());
		holder.tv_rec_address.setText(item.getRecaddress());
		//快递费用
		convertView.findViewById(R.id.ll_price).setVisibility(View.VISIBLE);
		// The price is compared as a number, so "0", "0.0" and "0.00" all hide the fee row; a
		// non-numeric price makes Double.valueOf throw NumberFormatException.
		if (TextUtils.isEmpty(item.getPrice())|| Double.valueOf(item.getPrice())==0) {
			holder.ll_price.setVisibility(View.GONE);
		} else {
			holder.ll_price.setVisibility(View.VISIBLE);
			holder.tv_delivery_fee.setText(item.getPrice() + "元");
		}
		//判断箱子是否显示
		if(TextUtils.isEmpty(item.getBoxTypeName())){
			holder.ll_box.setVisibility(View.GONE);
		}else{
			holder.ll_box.setVisibility(View.VISIBLE);
			holder.tv_box_type.setText(item.getBoxTypeName());
		}
		//获取箱子回收的状态
		boolean isShowBoxStatusButton = false;
		if(item.getIsShowBoxStatusButton().equals("true")){
			isShowBoxStatusButton = true;
		}
		// The status label shows the current state and the button shows the state a tap will
		// switch to; "2" reads as recovered and anything else as not recovered.
		if("2".equals(item.getBoxTypeStatus())){
			holder.tv_box_status.setText("箱子已回收");
			holder.tv_btn_status.setText("箱子未回收");
		}else{
			holder.tv_box_status.setText("箱子未回收");
			holder.tv_btn_status.setText("箱子已回收");
		}

		if (showTag.equals("true")) {
			holder.tv_btn_status.setVisibility(View.GONE);
		} else {
			if(PublicWay.isNullOrEmpty(item.getBoxConfimStatus())){
				//BoxConfimStatus为空时不显示按钮
				holder.tv_btn_status.setVisibility(View.GONE);
			}else{
				if(item.getBoxConfimStatus().equals("1")){
					//已确认（1）时不显示按钮
					holder.tv_btn_status.setVisibility(View.GONE);
				}else{
					//未确认时显示按钮，让点击确认
					holder.tv_btn_status.setVisibility(View.VISIBLE);
				}
			}
		}


		// A new listener is attached on every bind and captures this row's item, so a recycled row
		// acts on the item it currently shows.
		holder.tv_btn_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ShopCartDialog dialog = new ShopCartDialog(context);
				dialog.hideTip(true);
				dialog.hideTip(false);
				dialog.setTips("提示");
				dialog.setTitle("确认修改箱子回收状态");
				dialog.setTitleSize(15);
				dialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {
					@Override
					public void onConfirm() {
						HashMap<String, String> params = new HashMap<>();
						HashMap<String, String> dataParams = new HashMap<>();
						dataParams.put("billid",item.getBillid());
						// Sends the opposite of the current state: "1" when it is "2", and "2"
						// otherwise, matching the button's label.
						if("2".equals(item.getBoxTypeStatus())){
							dataParams.put("boxTypeStatus","1");
						}else {
							dataParams.put("boxTypeStatus","2");
						}
						// The header value is token_type and token from SPUtil, joined by one
						// space.
						params.put("Authorization",SPUtil.getString(context,"token_type")+" "+SPUtil.getString(context,"token"));
						// The request is tagged CompleteAdapter_TAG so the shared callback can
						// match its reply; the dialog closes right after posting, without waiting
						// for the answer.
						HttpUtil.getInstance().postContent(Constants.Url.MODIFY_BOX_STATUS,
								dataParams, hcb_CompleteAdapter, CompleteAdapter_TAG,params);
						dialog.dismiss();
					}

					@Override
					public void onCancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		return convertView;
	}

	private static final int CompleteAdapter_TAG = 106;
	/**
	 * One callback instance serves every row, because the reply carries only the tag and not the
	 * item.
	 */
	private HttpUtil.HttpCallback hcb_CompleteAdapter = new HttpUtil.HttpCallback() {
		@Override
		public void onSuccess(String response, int urlTag) {
			LogUtil.json(response);
			// The reply is parsed as a CompleteResponse before the tag is checked; only its result
			// and reason fields are read.
			CompleteResponse mCompleteResponse = new Gson().fromJson(
					response, CompleteResponse.class);
			if (urlTag == CompleteAdapter_TAG) {
				if ("true".equals(mCompleteResponse.getResult())) {

					// CompleteAdapter.this is needed because the urlTag parameter shadows the
					// field.
					Log.e("@@@urlTag+",""+CompleteAdapter.this.urlTag);
					aInterface.upDataUi(CompleteAdapter.this.urlTag);  //修改箱子回收状态成功，通知界面刷新

				} else {
					LogUtil.i(response);
					// Any result other than "true" shows the server's reason as a long toast and
					// triggers no refresh.
					ToastUtil.showLongToast(mCompleteResponse.getReason());

				}
			}
		}
		@Override
		public void onFailed(String response, int errorNo) {

		}

		@Override
		public void onWrong(String message, int errorNo) {
		}
	};

	/**
	 * Replaces only the list reference; the caller must still call notifyDataSetChanged for the
	 * rows to redraw.
	 */
	public void setList(List<CompleteResponse.DataBean> list) {
		this.list = list;
	}

	class ViewHolder {
		TextView tv_order_num;
		TextView tv_sign_time;
		TextView tv_payment;
		TextView tv_payment_type;
		TextView tv_rec_name;
		TextView tv_rec_address;
		TextView tv_delivery_fee;
		TextView tv_box_status;
		TextView tv_box_type;
		LinearLayout payment_layout;
		LinearLayout payment_type_layout;//付款类型也在条件中
		LinearLayout ll_price;
		LinearLayout ll_box;
		TextView parent;
		TextView child;
		TextView tv_btn_status;
	}

}
