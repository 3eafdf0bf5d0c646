/*
 * Builds the data tab on the shared report layout. A keyword box opens DataActivity with the typed
 * word, and a list of hot words, loaded once in initData, opens it the same way when a row is
 * tapped. hotList backs both the adapter and the row-click lookup. It is therefore cleared and
 * refilled in place, not replaced, so positions and rows stay in step.
 */
package com.ralmefen.newsapp.pager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.newsapp.DataActivity;
import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.adapter.HMAdapter;
import com.ralmefen.newsapp.base.BasePager;
import com.ralmefen.newsapp.bean.DataHot;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.view.ClearEditText;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据页面：关键字搜索框和热门词，都打开 DataActivity（extra "title" 为搜索词）
 */
public class DataPager extends BasePager {

	private ClearEditText report_edit;
	private ListView report_list;
	private List<String> hotList = new ArrayList<String>();
	private MyAdapter myAdapter;

	public DataPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		// 与报告页共用布局
		view = View.inflate(context, R.layout.reportspager, null);
		report_edit = (ClearEditText) view.findViewById(R.id.report_edit);
		report_edit.setHint("请输入数据关键字");
		TextView report_text = (TextView) view.findViewById(R.id.report_text);
		report_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = report_edit.getText().toString().trim();
				// The input is trimmed first, so a key made only of spaces also counts as empty
				// and triggers the shake and toast instead of a search.
				if (TextUtils.isEmpty(key)) {
					report_edit.setShakeAnimation();
					ToastUtil.showToast("请输入关键字", context);
				} else {
					openData(key);
				}
			}
		});
		report_list = (ListView) view.findViewById(R.id.report_list);
		report_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header is added to this list here, so the row position indexes hotList
				// directly.
				openData(hotList.get(position));
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// 热门词
		requestData(HttpRequest.HttpMethod.GET, HMApi.XDATA_HOT, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty body returns before the clear below, so the previous hot words stay on
				// screen.
				if (TextUtils.isEmpty(responseInfo.result)) {
					return;
				}
				DataHot dataHot = GsonUtils.json2Bean(responseInfo.result, DataHot.class);
				// The list is cleared before the null check, so a body that parses to null or has
				// no hotData leaves the list empty.
				hotList.clear();
				if (dataHot != null && dataHot.hotData != null) {
					hotList.addAll(dataHot.hotData);
				}
				// The adapter is created on the first successful load; later loads only call
				// notifyDataSetChanged.
				if (myAdapter == null) {
					myAdapter = new MyAdapter(hotList, context);
					report_list.setAdapter(myAdapter);
				} else {
					myAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast("网络不给力", context);
			}
		});
	}

	private void openData(String title) {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.setClass(context, DataActivity.class);
		context.startActivity(intent);
	}

	class MyAdapter extends HMAdapter<String> {

		public MyAdapter(List<String> list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled; only the text is rebound for each position.
				convertView = View.inflate(context, R.layout.reportitem, null);
			}
			((TextView) convertView.findViewById(R.id.text_item)).setText(list.get(position));
			return convertView;
		}
	}
}
