/*
 * Builds a screen with a keyword box and a fixed list of twelve category labels, and opens
 * ReportsActivity from either one. Pressing report_text sends the trimmed typed text along with a
 * fixed title. Tapping a row sends that row's label and the code at the same index in a parallel
 * list. initView must run before initData, because initData attaches the adapter to the list view
 * that initView looks up. The row click handler reads the two lists that initData fills.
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

import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.ReportsActivity;
import com.ralmefen.newsapp.adapter.HMAdapter;
import com.ralmefen.newsapp.base.BasePager;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportsPager extends BasePager {

	private ClearEditText report_edit;
	private TextView report_text;
	private ListView report_list;

	/**
	 * reportList and reportNumberList are parallel lists: entry i of one belongs with entry i of
	 * the other. The item click uses one position to index both, so they must keep the same length
	 * and order.
	 */
	private List reportList;
	private List reportNumberList;

	public ReportsPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.reportspager, null);
		ViewUtils.inject(this, view);

		report_edit = (ClearEditText) view.findViewById(R.id.report_edit);
		report_text = (TextView) view.findViewById(R.id.report_text);
		// The typed text is trimmed before the check, so an empty or whitespace-only entry shows a
		// toast instead of launching. The same trimmed text is sent as the "text" extra.
		report_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(report_edit.getText().toString().trim())) {
					Intent intent = new Intent();
					intent.putExtra("text", report_edit.getText().toString().trim());
					intent.putExtra("title", "报告");
					intent.setClass(context, ReportsActivity.class);
					context.startActivity(intent);
				}else {
					ToastUtil.showToast("请输入关键字",context);
				}
			}
		});
		report_list = (ListView) view.findViewById(R.id.report_list);
		report_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The row position indexes the lists directly because the adapter is built from
				// reportList, so rows match list entries one to one.
				intent.putExtra("title", (String) reportList.get(position));
				intent.putExtra("number", (String) reportNumberList.get(position));
				intent.setClass(context, ReportsActivity.class);
				context.startActivity(intent);
			}
		});
		return view;

	}

	@Override
	public void initData() {
		reportList = new ArrayList();
		reportList.add("能源");
		reportList.add("文体");
		reportList.add("金融");
		reportList.add("物流");
		reportList.add("医疗");
		reportList.add("互联网");
		reportList.add("零售");
		reportList.add("矿场");
		reportList.add("机械");
		reportList.add("化工");
		reportList.add("服装");
		reportList.add("房地产");
		// There is one code per label, in the same order (twelve each). For example, tapping
		// position 4 sends the label at index 4 together with "1193".
		reportNumberList = new ArrayList();
		reportNumberList.add("1010");
		reportNumberList.add("1013");
		reportNumberList.add("1016");
		reportNumberList.add("1019");
		reportNumberList.add("1193");
		reportNumberList.add("1043");
		reportNumberList.add("1022");
		reportNumberList.add("1046");
		reportNumberList.add("1031");
		reportNumberList.add("1034");
		reportNumberList.add("1040");
		reportNumberList.add("1025");
		// report_list comes from initView, so this call depends on initView having run first.
		report_list.setAdapter(new MyAdapter(reportList, context));
	}

	class MyAdapter extends HMAdapter<String> {

		public MyAdapter(List list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates its layout and stores its holder in the view tag. A recycled row
			// reads the holder back, so findViewById runs only once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.reportitem, null);
				holder.text_item = (TextView) convertView.findViewById(R.id.text_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			holder.text_item.setText(list.get(position));
			return convertView;
		}
	}
	class ViewHolder {
		TextView text_item;
	}
}
