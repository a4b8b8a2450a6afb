/*
 * Adapter for a list of names grouped by first letter. It shows a letter header on the first row
 * of each group. getView asks getPositionForSection for the first row whose sort letter matches,
 * and the SideBar listener can use the same method to scroll to a letter. The list must already be
 * sorted so that equal letters are contiguous; otherwise a letter's header appears only above its
 * earliest row. updateListView swaps in a new list, for example a filtered one.
 */
package com.belvotor.shanpei.ScrollBar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 按首字母分组的名称列表，每组第一行上方显示该组字母
 */
public class SortAdapter extends SimpleBaseAdapter<SortModel> {

	public SortAdapter(Context context, List<SortModel> list) {
		super(context, list);
	}

	/**
	 * 数据变化时（如搜索过滤后）刷新列表
	 */
	public void updateListView(List<SortModel> list) {
		// Replaces the reference rather than copying, so later changes to the caller's list show
		// up in this adapter.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort, parent, false);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_sort_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = mList.get(position);
		// 该组字母第一次出现的那一行显示字母
		if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(model.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvName.setText(model.getName());
		return convertView;
	}

	/**
	 * 首字母为 section 的第一行的位置，没有时返回 -1
	 */
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each call costs O(n), and getView calls it once per bound
		// row.
		for (int i = 0; i < getCount(); i++) {
			// section is an int compared with a char, so callers may pass either a char such as
			// 'B' or its code 66.
			if (mList.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvName;
	}
}
