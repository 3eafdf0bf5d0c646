/*
 * Shows the detail page for one report passed in through the launching intent under "report", then
 * fetches its chart list and table of contents with a POST request. onCreate injects the annotated
 * views, reads the report and wires the title bar. Only when the report is present does it call
 * initView, which binds the report fields and click handlers, and then initData. Three flags
 * record whether the summary, chart list and catalog list are expanded, and each click handler
 * changes the flag, the visibility and the label together. The two inner adapters render the
 * fetched lists, and the catalog one builds nested section views by hand.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.newsapp.adapter.HMAdapter;
import com.ralmefen.newsapp.bean.CatalogBean;
import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.bean.ReportsBean;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.StringUtils;
import com.ralmefen.newsapp.util.SystemUtils;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.ralmefen.newsapp.view.MyListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShowReportActivity extends Activity {

	/**
	 * Report received from the launching intent; when it is null, initView and initData are
	 * skipped and the bound views keep their layout defaults.
	 */
	private ReportsBean.Report report;
	@ViewInject(R.id.report_titile)
	TextView report_titile;
	@ViewInject(R.id.report_time)
	TextView report_time;
	@ViewInject(R.id.report_price)
	TextView report_price;
	@ViewInject(R.id.report_sendWay)
	TextView report_sendWay;
	@ViewInject(R.id.summary_text)
	TextView summary_text;
	@ViewInject(R.id.phone1)
	TextView phone1;
	@ViewInject(R.id.phone2)
	TextView phone2;
	@ViewInject(R.id.report_consult)
	TextView report_consult;
	@ViewInject(R.id.report_buy)
	TextView report_buy;
	@ViewInject(R.id.report_show_Image)
	ImageView report_show_Image;
	@ViewInject(R.id.listView_chart)
	MyListView listView_chart;
	@ViewInject(R.id.listView_catalog)
	MyListView listView_catalog;
	@ViewInject(R.id.open_summary)
	TextView open_summary;
	@ViewInject(R.id.open_chart)
	TextView open_chart;
	@ViewInject(R.id.open_catalog)
	TextView open_catalog;
	/**
	 * Expansion flags start true because every section is shown at first; each toggle handler
	 * flips its flag together with the matching visibility and label.
	 */
	boolean opensummary = true;
	boolean opencatalog = true;
	boolean openchart = true;
	boolean openAll = true;
	private ScrollView scrollView_c;
	/**
	 * Header toggle that mirrors the catalog toggle; it is looked up at the end of initView, after
	 * the open_catalog listener that uses it is installed, which works because that listener only
	 * dereferences it when clicked.
	 */
	private TextView top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_report);
		// Injection must follow setContentView so the @ViewInject fields resolve against the
		// inflated layout.
		ViewUtils.inject(this);
		report = (ReportsBean.Report) getIntent().getSerializableExtra("report");
		title();
		// Both initView and initData read report fields, so without a report only the title bar is
		// set up.
		if (report != null) {
			initView();
			initData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the call in onPause so the analytics agent records the time this page is in
		// front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData() {
		// The request body carries the report id, type "report", empty category and paging values,
		// the device model, and the user id and name only when the cached login flag is set.
		NewsContent newsContent = new NewsContent();
		newsContent.setN_gid(report.r_gid);
		newsContent.setVl_cateId("");
		newsContent.setVl_type("report");
		if (CacheUtils.getBoolean(this, "IS_LOGIN", false)) {
			// A logged-in user whose cached id or name is missing sends the fallback value given
			// here rather than an empty string.
			newsContent.setVl_userId(CacheUtils.getString(this,
					"USER_USID", "空"));
			newsContent.setVl_userName(CacheUtils.getString(this,
					"USER_NAME", "空"));
		} else {
			newsContent.setVl_userId("");
			newsContent.setVl_userName("");
		}
		newsContent.setVl_screenSize(SystemUtils.getDeviceModel());
		newsContent.setPage("");
		newsContent.setPagesize("");
		xUtilHttpHelp.registerHttp(this, newsContent,
				HMApi.REPORTS_catalog, HttpRequest.HttpMethod.POST,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						// The whole response is parsed as a CatalogBean; a null result ends the
						// callback and leaves both lists without adapters.
						CatalogBean catalogBean = gson.fromJson(
								responseInfo.result, CatalogBean.class);
						if (catalogBean == null) {
							return;
						}
						// Each list only gets an adapter when its part of the response is
						// non-empty, so one list may be filled while the other stays blank.
						if (catalogBean.chartCatalog != null && catalogBean.chartCatalog.size() != 0) {
							listView_chart.setAdapter(new ChartAdapter(
									catalogBean.chartCatalog,
									ShowReportActivity.this));
						}
						if (catalogBean.reportCatalog != null && catalogBean.reportCatalog.size() != 0) {
							listView_catalog
									.setAdapter(new CatalogAdapter(
											catalogBean.reportCatalog,
											ShowReportActivity.this));
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure only shows a long toast; the report header bound by initView
						// stays on screen.
						Toast.makeText(ShowReportActivity.this, "网络不给力", Toast.LENGTH_LONG)
								.show();
					}
				});

	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		report_titile.setText(report.r_title);
		report_time.setText("最新修订：" + report.r_publishDate);
		// Each of the three prices goes through StringUtils.price before being joined into one
		// line.
		report_price.setText("中文版全价:"
				+ StringUtils.price(report.r_price) + "  电子版:"
				+ StringUtils.price(report.r_eprice) + "  印刷版:"
				+ StringUtils.price(report.r_printPrice));
		report_sendWay.setText("寄送方式:" + report.r_sendWay);
		// The summary is HTML; when it is empty the summary view keeps its layout text.
		if (!TextUtils.isEmpty(report.r_summary)) {
			summary_text.setText(Html.fromHtml(report.r_summary));
		}
		phone1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials whatever number the view currently displays, trimmed, so the numbers come
				// from the layout rather than from the report.
				SystemUtils.callPhone(ShowReportActivity.this, phone1.getText().toString().trim());
			}
		});
		phone2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemUtils.callPhone(ShowReportActivity.this, phone2.getText().toString().trim());			}
		});
		report_consult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a fixed consulting web page in NewDetailActivity through the "url" extra.
				Intent intent = new Intent();
				intent.putExtra("url",
						"http://www6.53kf.com/webCompany.php?arg=YOUR_53KF_ID&style=1");
				intent.setClass(ShowReportActivity.this, NewDetailActivity.class);
				ShowReportActivity.this.startActivity(intent);
			}
		});
		report_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShowReportActivity.this, OrderActivity.class);
				// The whole Serializable report is forwarded so the order screen works on the same
				// data.
				intent.putExtra("report", report);
				startActivity(intent);
			}
		});
		// r_description is used as the cover image address; one default drawable covers both the
		// loading and the failed state.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.home_scroll_default);
		bitmapUtils
				.configDefaultLoadFailedImage(R.drawable.home_scroll_default);
		bitmapUtils.display(report_show_Image, report.r_description);
		open_summary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label always names what the next click will do: the "+" text after hiding,
				// the "-" text after showing.
				if (opensummary) {
					summary_text.setVisibility(View.GONE);
					open_summary.setText("+展开内容摘要");
					opensummary = false;
				} else {
					summary_text.setVisibility(View.VISIBLE);
					open_summary.setText("-收起内容摘要");
					opensummary = true;
				}
			}
		});
		open_chart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (openchart) {
					listView_chart.setVisibility(View.GONE);
					open_chart.setText("+展开图表");
					openchart = false;
					
				} else {
					listView_chart.setVisibility(View.VISIBLE);
					open_chart.setText("-收起图表");
					openchart = true;
				}
			}
		});
		open_catalog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (opencatalog) {
					listView_catalog.setVisibility(View.GONE);
					open_catalog.setText("+展开目录");
					opencatalog = false;
					// The header toggle text is changed in step so both controls describe the same
					// catalog state.
					top.setText("展开");
				} else {
					listView_catalog.setVisibility(View.VISIBLE);
					open_catalog.setText("-收起目录");
					opencatalog = true;
					top.setText("收起");
				}
			}
		});
		/**
		 * 根据主题设置背景色
		 */
		scrollView_c = (ScrollView) findViewById(R.id.scrollView_c);

		scrollView_c.setBackgroundColor(ThemeUtil.Tdefault());

		top = (TextView) findViewById(R.id.top);
		// Same logic as the open_catalog handler; either control toggles the catalog, and both
		// labels stay in sync through the shared opencatalog flag.
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (opencatalog) {
					listView_catalog.setVisibility(View.GONE);
					open_catalog.setText("+展开目录");
					opencatalog = false;
					top.setText("展开");
				} else {
					listView_catalog.setVisibility(View.VISIBLE);
					open_catalog.setText("-收起目录");
					opencatalog = true;
					top.setText("收起");
				}

			}

		});

	}
	/**
	 * Hides the title bar's right-hand button and makes the back button finish this activity.
	 */
	public void title() {
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		ImageButton imgbtn_text = (ImageButton) findViewById(R.id.imgbtn_text);
		imgbtn_text.setVisibility(View.GONE);
		ImageButton imgbtn_left_back = (ImageButton) findViewById(R.id.imgbtn_left_back);
		imgbtn_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowReportActivity.this.finish();

			}

		});
	}

	/**
	 * Caches the text view of a chart row so a recycled row skips the findViewById lookup.
	 */
	class ViewHolder {
		TextView chart_item;
	}

	class ChartAdapter extends HMAdapter<List> {

		public ChartAdapter(List list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.chart_item, null);
				holder.chart_item = (TextView) convertView
						.findViewById(R.id.chart_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows hold CatalogBean.Chart items; the title is trimmed and drawn at size 15.
			CatalogBean.Chart chart = (CatalogBean.Chart) list.get(position);
			holder.chart_item.setText(chart.title.trim());
			holder.chart_item.setTextSize(15);
			return convertView;
		}
	}

	/**
	 * text_1 holds a catalog row's section heading and text_2 its generated sub-entries.
	 */
	class CatalogViewHolder {
		LinearLayout text_1;
		LinearLayout text_2;
	}

	class CatalogAdapter extends HMAdapter<List> {

		/**
		 * Holds the most recently created third-level entry; it is reassigned inside the loop, and
		 * each created view is also kept in its entry's subs list.
		 */
		private TextView textView3;

		public CatalogAdapter(List list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CatalogViewHolder holder = null;
			if (convertView == null) {
				holder = new CatalogViewHolder();
				convertView = View.inflate(context, R.layout.reportscatalog,
						null);
				holder.text_1 = (LinearLayout) convertView
						.findViewById(R.id.text_1);
				holder.text_2 = (LinearLayout) convertView
						.findViewById(R.id.text_2);
				convertView.setTag(holder);
			} else {
				holder = (CatalogViewHolder) convertView.getTag();
				// A recycled row still carries the previous section's generated views, so both
				// containers are emptied before rebuilding; otherwise entries from earlier rows
				// would pile up.
				holder.text_1.removeAllViews();
				holder.text_2.removeAllViews();
			}
			CatalogBean.ReportCata report = (CatalogBean.ReportCata) list.get(position);
			// A section with an empty title yields an empty row, and a title without content
			// yields only the heading.
			if (!TextUtils.isEmpty(report.title)) {
				TextView textView1 = new TextView(ShowReportActivity.this);
				textView1.setTextSize(20);
				textView1.setText(report.title);
				holder.text_1.addView(textView1);
				if (report.content == null || report.content.size() == 0) {
					return convertView;
				} else {
					// Each second-level entry adds an inflated row with its title and an expand
					// control, followed by its third-level titles as indented TextViews; for
					// example, two entries where the first has three children give text_2 five
					// children: row, three indented views, row.
					for (int i = 0; i < report.content.size(); i++) {
						View view = View.inflate(context,
								R.layout.report_cata_item, null);
						final TextView text_op = (TextView) view
								.findViewById(R.id.text_op);
						// Collects the third-level views of this entry only; the click handler
						// below captures this list.
						final List<TextView> subs = new ArrayList<TextView>();
						text_op.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								for (TextView sub : subs) {
									sub.setVisibility(View.VISIBLE);
								}
							}
						});
						TextView textView2 = (TextView) view
								.findViewById(R.id.text_txt);
						textView2.setText(report.content.get(i).title);
						holder.text_2.addView(view);
						if (report.content.get(i).content == null
								|| report.content.get(i).content.size() == 0) {
							// With no children the control becomes INVISIBLE rather than GONE, so
							// it still takes space and the titles stay aligned.
							text_op.setVisibility(View.INVISIBLE);
						} else {
							for (int j = 0; j < report.content.get(i).content
									.size(); j++) {
								textView3 = new TextView(ShowReportActivity.this);
								textView3.setTextSize(18);
								// A left padding of 140 pixels indents third-level titles under
								// their parent entry.
								textView3.setPadding(140, 10, 0, 0);
								textView3
										.setText(report.content.get(i).content
												.get(j).title);
								holder.text_2.addView(textView3);
								subs.add(textView3);
							}
						}
					}
				}
			}
			return convertView;

		}
	}
}
