/*
 * Lets the user pick a branch from a server list, requested with the "code" and "bankname" extras,
 * and filter it live by text. initData reads the extras and getNear posts city and bank with an
 * Authorization header. The callback stores the list, builds ZhibankAdapter and reapplies whatever
 * has already been typed. searchResult rebuilds listDel from names that contain the input. A tap
 * returns the chosen name with result code 2222 and finishes. A non-empty server message sends the
 * user to LoginActivity instead.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.ZhiBankResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZhibankChooseActivity extends Activity {
	private ListView site;
	/**
	 * Full server list. It stays null until the first successful response, and searchResult
	 * returns early while it is null.
	 */
	private List<ZhiBankResponse.DataBean> list;
	/**
	 * Filtered rows. After the first load the adapter always shows this list, and taps index into
	 * it whenever the search box is not empty.
	 */
	private List<ZhiBankResponse.DataBean> listDel=new ArrayList<ZhiBankResponse.DataBean>();
	private String code;
	private TextView tv_site_city;
	private int City_Near_TAG=1;
	private String name;
	private EditText searchEditText;
	private String content;
	private String bankname;
	private boolean flag;
	/**
	 * POST body parameters (city, bank); map holds the request headers.
	 */
	private HashMap<String, Object> map2;
	 private HashMap<String, String> map;
	private static final int FIND_TAG=22;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhibank_choose);
		initData();
		initView();
		findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initView() {
		site = (ListView) findViewById(R.id.country_lvcountry);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every keystroke, including deletions down to empty text.
				searchResult(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ZhibankChooseActivity.this, SiteActivity.class);
				// The position must index the list the adapter currently shows. With empty input,
				// listDel is a full copy of list in the same order, so either lookup gives the
				// same row.
				if(TextUtils.isEmpty(searchEditText.getText().toString())){
					intent.putExtra("name", list.get(position).getName());
				}else{
					intent.putExtra("name", listDel.get(position).getName());
				}
				
				// The custom result code 2222 is used instead of RESULT_OK, so the caller has to
				// check for 2222. The chosen name travels in the "name" extra.
				setResult(2222, intent);
				finish();
			}
		});
	}
	/**
	 * 根据用户颗输入结果进行搜索
	 */
	private void searchResult(String input) {
		// 数据尚未加载时不进行搜索
		if (list == null || adapter == null) {
			return;
		}
		// Empty input resets listDel to the whole list, for example after the last character is
		// deleted.
		if (TextUtils.isEmpty(input)) {
			listDel.clear();
			listDel.addAll(list);
			adapter.setList(listDel);
			adapter.notifyDataSetChanged();
		} else if(list.size() > 0){
			listDel.clear();
			for (ZhiBankResponse.DataBean citybean : list) {
				// Case-sensitive substring test with String.contains. Input "12" keeps every name
				// that contains "12" anywhere.
				if (citybean.getName().contains(input)) {
					listDel.add(citybean);
				}
			}
			// The adapter holds listDel by reference, so the notify call is what makes the
			// ListView redraw.
			adapter.setList(listDel);
			adapter.notifyDataSetChanged();
		}
	}
	private void initData() {
		code = getIntent().getStringExtra("code");
		name = getIntent().getStringExtra("name");
		bankname = getIntent().getStringExtra("bankname");
		LogUtil.i(code+"111"+bankname);
		getNear();
	}

	private HttpUtil.HttpCallback hcb=new HttpUtil.HttpCallback() {
		@Override
		public void onWrong(String e, int tag) {
		}
		@Override
		public void onSuccess(String result, int tag) {
			// Only the City_Near_TAG response is handled. Responses with other tags are ignored.
			if (tag == (City_Near_TAG)) { // 根据城市获取附近网点
				LogUtil.i(result);
				Gson gson = new Gson();
				ZhiBankResponse response = gson.fromJson(result, ZhiBankResponse.class);
				// A non-empty message is treated as a lost session: the code shows it, sets the
				// login flag, clears the saved password, opens LoginActivity and finishes.
				if(!TextUtils.isEmpty(response.getMessage())){
					ToastUtil.toast(getApplicationContext(), response.getMessage());
					Intent intent = new Intent(ZhibankChooseActivity.this,LoginActivity.class);
					SPUtil.put(ZhibankChooseActivity.this, "login", true);
					SPUtil.put(ZhibankChooseActivity.this, "password", "");
					startActivity(intent);
					finish();
					return;
				}
				if(response.getResult().equals("true")){
					list = response.getData();
					// Each successful response replaces the adapter with a new one built from the
					// fresh list.
					adapter = new ZhibankAdapter(list);
					site.setAdapter(adapter);
					// 加载前已输入的搜索内容，此时再过滤一次（点击时按 listDel 取值）
					searchResult(searchEditText.getText().toString());
				}
				if (tag == FIND_TAG) {
					LogUtil.i(result);
				}
			}
		}
		@Override
		public void onFailed(String e, int tag) {
		}
	};


	/**
	 * 获取附近网点
	 */
	private void getNear() {
		// 拼post参数
		map2 = new HashMap<String, Object>();
		// city comes from the "code" extra and bank from the "bankname" extra. Either one may be
		// null if the caller omitted it.
		map2.put("city", code);
		map2.put("bank", bankname);
		 map = new HashMap<String, String>();
		String token_type = SPUtil.getString(this, "token_type");
		String token = SPUtil.getString(this, "token");
		//headers 的参数 key是 Authorization
		map.put("Authorization", token_type+" "+token);
		// 网络请求
		HttpUtil.getInstance().postContent(Constants.Url.ZHIBANK,map2,hcb,City_Near_TAG,map);
	}

	private ZhibankAdapter adapter;

	/**
	 * Shows branch names. It keeps a reference, not a copy, so changes to the list passed in need
	 * notifyDataSetChanged to appear.
	 */
	private class ZhibankAdapter extends BaseAdapter {
		private List<ZhiBankResponse.DataBean> list;

		public ZhibankAdapter(List<ZhiBankResponse.DataBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Only swaps the reference. The caller must call notifyDataSetChanged afterwards.
		 */
		public void setList(List<ZhiBankResponse.DataBean> list) {
			this.list = list;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. Click handling uses position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when there is no recycled view. Recycled rows reuse the
			// ViewHolder stored in the view's tag, so findViewById is not repeated.
			if (convertView == null) {
				convertView = View.inflate(ZhibankChooseActivity.this,
						R.layout.item_list_site, null);
				holder = new ViewHolder();
				holder.tvsite = (TextView) convertView
						.findViewById(R.id.tv_site_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvsite.setText(list.get(position).getName());
			return convertView;
		}

	}

	class ViewHolder {
		TextView tvsite;
	}

}
