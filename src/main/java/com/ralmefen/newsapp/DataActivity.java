/*
 * Shows a paged, filterable search list for the title passed in the starting intent. onCreate sets
 * up the header, the list and two filter rows, then, if a title arrived, calls getData. getData
 * builds the request URL from title, classify, data and the page number and hands it to
 * getListData. listJson parses the reply into the shared appListBeanCenter list, which MyAdapter
 * displays. A filter change resets the page to 1 and replaces the rows, pulling up for more
 * increments the page and appends, and tapping a row opens NewDetailActivity with the row's url.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.newsapp.adapter.HMAdapter;
import com.ralmefen.newsapp.bean.NewBean;
import com.ralmefen.newsapp.bean.XDataSearch;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.ralmefen.newsapp.view.CategoryView;
import com.ralmefen.newsapp.view.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DataActivity extends Activity{
	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;

	private RelativeLayout lodingframeLayout;

	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;

	private MyAdapter myAdapter;

	@ViewInject(R.id.lv_item_news)
	private RefreshListView lv_item_news;
	private TextView texttitle;
	/**
	 * Result count from the last parsed reply; it is written into text_count only when non-empty.
	 */
	private String total;
	private NewBean newBean;
	private CategoryView categoryView;

	private View layout_roll_view;
	private String url;
	/**
	 * URL of the most recent list request; getListData compares each reply's URL against it, so
	 * only the newest request's data reaches the list.
	 */
	private String urlList;
	private String urlListView;
	private String moreUrl;
	@ViewInject(R.id.text_count)
	private TextView text_count;
	
	
	private TextView top;	
    private String IDS = "ids";
	/**
	 * Page number of the last requested page, starting at 1; loadMore increments it, a filter
	 * change resets it to 1 and a failed request steps it back.
	 */
	public int LISTDATA_INDEX = 1;
	/**
	 * Backing list shared by listJson, the row click handler and MyAdapter; it holds the
	 * XDataSearch.DataItem entries of every page loaded since the last clear.
	 */
	private List appListBeanCenter;
	private Boolean cLICK=true;
	private String title="";
	/**
	 * Current filter values sent with every request; an empty string means that filter is not
	 * applied.
	 */
	private String classify = "";
	private String data  = "";
	
	private List<String> classifylist = new ArrayList<String>();
	private List<String> datalist = new ArrayList<String>();
	
	 @Override
		public void onResume() {
			super.onResume();
			// Reports the screen to the Umeng analytics session; onPause closes it again.
			MobclickAgent.onResume(this);
	 }
		    @Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
     }
		    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reports);
		// Must exist before any reply arrives, since listJson and processDataListView write into
		// it.
		appListBeanCenter = new ArrayList();
		// 添加文字按钮标题
		title();
		initView();
		title = getIntent().getStringExtra("title");
		// Without a title extra no request is made, so the list stays empty and the loading view
		// is never hidden.
		if (!TextUtils.isEmpty(title)) {
			texttitle.setText(title);
			getData(title,classify,data,LISTDATA_INDEX,true);	
		}
	}

	public static final String PAGE_INFO = "info";
	public static final String PAGE_VOTE = "vote";
	public static final String PAGE_IMGS = "images";

	public void initView() {
		
		// The first call fills the @ViewInject fields from the content view; the second fills them
		// from the separately inflated roll view.
		ViewUtils.inject(this);
		layout_roll_view = View.inflate(this, R.layout.layout_roll_view, null);
		ViewUtils.inject(this, layout_roll_view);
		lv_item_news.setBackgroundColor(ThemeUtil.Tdefault());
		top = (TextView) findViewById(R.id.top);
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					lv_item_news.setSelection(0);
			}
		});
		lodingframeLayout = (RelativeLayout) findViewById(R.id.newspb_loading);
		// 为listview添加头条滚动
		lv_item_news.addCustomerView(layout_roll_view);
		// 下拉刷新
		lv_item_news.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void pullDownRefresh() {
				// Pulling down only redraws the current rows and ends the refresh state; it does
				// not request new data.
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
				lv_item_news.finish();
			}

			@Override
			public void loadMore() {
				// The page advances before the request; if it fails, onFailure steps it back so
				// the next attempt asks for the same page.
				LISTDATA_INDEX++;
				getData(title, classify, data,LISTDATA_INDEX,false);
			}
		});
		lv_item_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// Row positions run one ahead of the backing list's indices, so tapped position 1
				// reads entry 0.
				XDataSearch.DataItem report = (XDataSearch.DataItem)appListBeanCenter.get(position-1);
                Intent intent = new Intent();
                intent.putExtra("url", report.url);
				intent.setClass(DataActivity.this, NewDetailActivity.class);
				DataActivity.this.startActivity(intent);
			}
		});
		
		categoryView = (CategoryView) findViewById(R.id.category);
		 classifylist.add("中国宏观");
		 classifylist.add("区域宏观");
		 classifylist.add("行业经济");
		 classifylist.add("全球宏观");
		 
         datalist.add("年");
         datalist.add("月");
         datalist.add("季度");
         datalist.add("周");
         datalist.add("日");
         
        // Rows are added in this order, so row 0 holds the classification choices and row 1 the
        // period choices; the click handler uses the row index to decide which filter a '全部' tap
        // clears.
        categoryView.add(classifylist); //二级分类
        categoryView.add(datalist);
		categoryView
				.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {
					@Override
					public void click(RadioGroup group, int checkedId) {
						RadioButton button = (RadioButton) group.findViewById(checkedId);						
							String buttonText = button.getText().toString();
							// A '全部' tap in row 0 clears classify, and in any other row it clears
							// data. Other labels set classify to a fixed code or set data to the
							// label itself, e.g. tapping '季度' sets data to '季度'.
							if(buttonText.equals("全部") && categoryView.indexOfChild((View) group.getParent()) == 0){
								classify = "";
							}else if(buttonText.equals("全部")){
								data = "";
							}else if(buttonText.equals("中国宏观")){							
								classify = "01";
							}else if(buttonText.equals("区域宏观")){							
								classify = "04";
							}else if(buttonText.equals("行业经济")){							
								classify = "02";
							}else if(buttonText.equals("全球宏观")){							
								classify = "03";
							}else  if(buttonText.equals("年")){							
								data = "年";
							}else if(buttonText.equals("月")){							
								data = "月";
							}else if(buttonText.equals("季度")){							
								data = "季度";
							}else if(buttonText.equals("周")){							
								data = "周";
							}else if(buttonText.equals("日")){							
								data = "日";
							}
							// Any filter change restarts at page 1 with clear=true, so the old
							// rows are replaced rather than appended to.
							LISTDATA_INDEX = 1;
                            getData(title,classify,data,LISTDATA_INDEX,true);
					}
				});
	}
	
	/*
	 * 获取数据
	 */
	private void getData(String title,String classify,String data,int page,boolean clear) {
	  // The URL is stored in urlListView before the request, so the reply check in getListData can
	  // match it.
	  urlListView=HMApi.getXDATA_SEARCH(title,classify,data,page);
      getListData(urlListView,clear);	
	}
	

	/*
	 * 获取ListView对应的pullUITool数据
	 */
	public void getListData(final String url,final boolean clear) {

		xUtilHttpHelp.registerHttp(this, null, url, HttpRequest.HttpMethod.GET,new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// 换了分类之后才到的旧答复不再并入新列表
								if (!TextUtils.isEmpty(responseInfo.result) && url.equals(urlListView)) {
									processDataListView(responseInfo.result,clear);
								}
							}

							@Override
							public void onFailure(HttpException error,String msg) {
								// Example: if loading page 3 fails, the index drops back to 2 and
								// the next pull-up asks for page 3 again; a failed first page
								// stays at 1.
								if (LISTDATA_INDEX > 1) {
									LISTDATA_INDEX--;
								}
								lodingframeLayout.setVisibility(View.GONE);
								lv_item_news.finish();
								ToastUtil.showToast("网络不给力", DataActivity.this);
							}
						});
	}

	/*
	 * 处理pullUITool数据
	 */
	private void processDataListView(String result,boolean clear) {
		// clear is true for the first load and for filter changes, and false for pull-up loads,
		// which append.
		if(clear){
			appListBeanCenter.clear();
		}
		listJson(result);
		if(!TextUtils.isEmpty(total)){
		   text_count.setText("本次搜索共找到"+total+"条数据");
		}
		// The adapter is created only on the first successful reply and the loading overlay is
		// hidden then; it wraps the same list object, so later replies only need to notify it.
		if (myAdapter == null) {
			myAdapter = new MyAdapter(appListBeanCenter, this);
			lv_item_news.setAdapter(myAdapter);
			lodingframeLayout.setVisibility(View.GONE); 
			lv_item_news.layout_roll_view();
		} else {
			myAdapter.notifyDataSetChanged();
		}
		lv_item_news.finish();
	}

	/**
	 * List列表的json解析(ListView)
	 */
	public List listJson(String result) {					
		// Parses the whole reply into XDataSearch, records its total and appends its searchList to
		// the shared list; the returned value is that same list.
		Gson gson = new Gson();
		XDataSearch dataSearch = gson.fromJson(result, XDataSearch.class);
		total = dataSearch.total;
		appListBeanCenter.addAll(dataSearch.searchList);
		return appListBeanCenter;
	}
	
	public void title() {
		texttitle = (TextView) findViewById(R.id.txt_title);
		// 让右侧文字按钮不显示
		ImageButton textBtn = (ImageButton) findViewById(R.id.imgbtn_text);
		textBtn.setVisibility((View.GONE));
		ImageButton back = (ImageButton) findViewById(R.id.imgbtn_left_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	//数据列表Adapter
	class MyAdapter extends HMAdapter<List> {

		public MyAdapter(List list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the view tag, so the child lookups run only
			// when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.layout_data_item, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_pub_date = (TextView) convertView
						.findViewById(R.id.tv_pub_date);
				holder.tv_pub_datef = (TextView) convertView
						.findViewById(R.id.tv_pub_datef);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			XDataSearch.DataItem report = (XDataSearch.DataItem)list.get(position);
			holder.tv_title.setText(report.name);
			holder.tv_pub_date.setText(report.date);
			holder.tv_pub_datef.setText(report.source);
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_pub_datef;
		TextView tv_pub_date;
	}
}
