/*
 * Lets a user order a report: the gift list is fetched first, then the report passed in the intent
 * is shown with its price and all controls are wired. Quantity, the version spinner and the gift
 * checkboxes keep the shared num, str, type and money fields and the total label in step, through
 * countMoney followed by countMoneyGift. Submitting checks the required fields in order, fills an
 * OrderBean with the form, the choices and the cached login identity, and posts it. A successful
 * reply opens NewDetailActivity with the returned url and closes this screen.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralmefen.newsapp.bean.GifeBean;
import com.ralmefen.newsapp.bean.LoginSuccess;
import com.ralmefen.newsapp.bean.OrderBean;
import com.ralmefen.newsapp.bean.ReportsBean;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.StringUtils;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.ralmefen.newsapp.view.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OrderActivity extends Activity{
	
	/**
	 * These form fields are bound by ViewUtils.inject in onCreate, so they are null until that
	 * call has run.
	 */
	@ViewInject(R.id.buy_invoiceTitle) ClearEditText buy_invoiceTitle;//公司名称
	@ViewInject(R.id.buy_address) ClearEditText buy_address;//联系地址
	@ViewInject(R.id.buy_postcode) ClearEditText buy_postcode;//邮政编号
	@ViewInject(R.id.user) ClearEditText user;//联系人
	@ViewInject(R.id.buy_phone) ClearEditText buy_phone;//联系电话
	@ViewInject(R.id.buy_mobile) ClearEditText buy_mobile;//手机号
	@ViewInject(R.id.buy_email) ClearEditText buy_email;//邮箱
	@ViewInject(R.id.position) ClearEditText position;//职务
	@ViewInject(R.id.buy_remark) ClearEditText buy_remark;//备注
	@ViewInject(R.id.spinnerCityStatic) Spinner spinnerCityStatic;//版本
	@ViewInject(R.id.spinnergender) Spinner spinnergender;//性别
	@ViewInject(R.id.report_titile) TextView report_titile;//报告题目
	@ViewInject(R.id.number_n) TextView number_n;//购买数量
	@ViewInject(R.id.money_count) TextView money_count;//总额
	@ViewInject(R.id.number_cut) TextView number_cut;
	@ViewInject(R.id.number_add) TextView number_add;
	@ViewInject(R.id.order_post) Button order_post;
	@ViewInject(R.id.checkBoxgift1) CheckBox checkBoxgift1;
	@ViewInject(R.id.checkBoxgift2) CheckBox checkBoxgift2;
	
	
	/**
	 * Read from the "report" intent extra in initView; countMoney and the submit handler read its
	 * prices and gid.
	 */
	private ReportsBean.Report report;//报告
	
	/**
	 * Quantity starts at 1 and the minus button never takes it below 1.
	 */
	int num = 1;//数量
	/**
	 * Running total shown in money_count: the version price times num, plus the price of each
	 * checked gift.
	 */
	int money = 1;//总金额
	/**
	 * Must match one spinner label exactly, spaces around "+" included, or countMoney leaves type
	 * and the base price unchanged.
	 */
	private String str = "电子版 + 印刷版";
	private String gender = "男";//性别
	/**
	 * Starts as 3 to agree with the default str; countMoney sets it to 1, 2 or 3 and submit sends
	 * it as text.
	 */
	int type = 3;//电子版 + 印刷版
	
	/**
	 * Paired with onPause so the Umeng agent records when this page starts and ends.
	 */
	@Override
	public void onResume() {
	    super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
		MobclickAgent.onPause(this);
	}
	private RelativeLayout relativeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// Runs after setContentView because injection looks the annotated views up in the inflated
		// layout.
		ViewUtils.inject(this);
		relativeLayout=(RelativeLayout) findViewById(R.id.relativeLayout);    
		relativeLayout.setBackgroundColor(ThemeUtil.Tdefault());
		title();
		// initView is not called here; initData calls it from either network callback, so
		// listeners exist only once the gift request has ended.
		initData();
	}
	private void initView() {
		report = (ReportsBean.Report) getIntent().getSerializableExtra("report");
		if(report != null){
			report_titile.setText(report.r_title);
			// Price for the default combined version; for example a price of 100 and num 1 shows
			// "总金额：￥100".
			money = StringUtils.price(report.r_price);
			money = money * num;
			money_count.setText("总金额：￥"+money);
		}
		// A gift the list doesn't hold gets no checkbox.
		checkBoxgift1.setVisibility(gifeList != null && gifeList.size() > 0 ? View.VISIBLE : View.GONE);
		checkBoxgift2.setVisibility(gifeList != null && gifeList.size() > 1 ? View.VISIBLE : View.GONE);
		number_cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When num is 1 the tap is ignored.
				if(num != 1){
					num--;
					number_n.setText(num+"");
					// countMoney resets money from the version price, so countMoneyGift must
					// follow to add the checked gifts back.
					countMoney();
					countMoneyGift();
				}
			}
		});
		
		number_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: price 100, num goes to 2 and gift 1 at 30 is checked, so countMoney
				// gives 200 and countMoneyGift gives 230.
				num++;
				number_n.setText(num+"");
				countMoney();
				countMoneyGift();
			}
		});
		
		checkBoxgift1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds or removes just this gift's price from the current total; giftPrice must
				// parse as an integer or parseInt throws.
				if(checkBoxgift1.isChecked()){
					money = money+Integer.parseInt(gifeList.get(0).giftPrice);
				}else{
					money = money-Integer.parseInt(gifeList.get(0).giftPrice);
				}
				money_count.setText("总金额：￥"+money);
				
			}
		});
		
		checkBoxgift2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkBoxgift2.isChecked()){
					money = money+Integer.parseInt(gifeList.get(1).giftPrice);
				}else{
					money = money-Integer.parseInt(gifeList.get(1).giftPrice);
				}
				money_count.setText("总金额：￥"+money);
			}
		});
		//版本
    	spinnerCityStatic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				    		// The selected label picks the version price in countMoney; the total
				    		// is then rebuilt as in the quantity buttons.
				    		str = parent.getItemAtPosition(position).toString();//电子版 ，印刷版，电子版 + 印刷版
				    		countMoney();
				    		countMoneyGift();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
		});
    	//性别
    	spinnergender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    			@Override
    			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    				gender = parent.getItemAtPosition(position).toString();
    			}
    			@Override
    			public void onNothingSelected(AdapterView<?> parent) {
    				
    			}
    	});
    	
    	order_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order company, address, contact, phone; the first empty one shows
				// a toast and stops the submit.
				final OrderBean orderBean = new OrderBean();
				orderBean.setGid(report.r_gid);
				if(!TextUtils.isEmpty(buy_invoiceTitle.getText().toString())){
					orderBean.setBuy_invoiceTitle(buy_invoiceTitle.getText().toString());
				}else{
					ToastUtil.showToast("请填写公司名称", OrderActivity.this);
					return ;
				}
				if(!TextUtils.isEmpty(buy_address.getText().toString())){
					orderBean.setBuy_address(buy_address.getText().toString());
				}else{
					ToastUtil.showToast("请填写联系地址", OrderActivity.this);
					return ;
				}
				if(!TextUtils.isEmpty(user.getText().toString())){
					orderBean.setUser(user.getText().toString());
				}else{
					ToastUtil.showToast("请填写联系人", OrderActivity.this);
					return ;
				}
				if(!TextUtils.isEmpty(buy_phone.getText().toString())){
					// A non-empty phone must also pass StringUtils.isMobile before it is stored.
					if(!StringUtils.isMobile(buy_phone.getText().toString())){
						ToastUtil.showToast("请填写正确手机号码！", OrderActivity.this);
						return ;
					}
					orderBean.setBuy_phone(buy_phone.getText().toString());
				}else{
					ToastUtil.showToast("请填写联系电话", OrderActivity.this);
					return ;
				}
				// These fields are optional and sent trimmed, even when empty.
				orderBean.setBuy_email(buy_email.getText().toString().trim());
				orderBean.setBuy_mobile(buy_mobile.getText().toString().trim());
				orderBean.setBuy_postcode(buy_postcode.getText().toString().trim());
				orderBean.setBuy_remark(buy_remark.getText().toString().trim());
				orderBean.setGender(gender);
				orderBean.setPosition(position.getText().toString().trim());
				orderBean.setCount(num+"");
				// Each gift checkbox is sent as "1" when checked and "0" when not.
				if(checkBoxgift1.isChecked()){
					orderBean.setSybd("1");
				}else{
					orderBean.setSybd("0");
				}
				if(checkBoxgift2.isChecked()){
					orderBean.setBgbg("1");
				}else{
					orderBean.setBgbg("0");
				}
				/**
				- 1:电子版
				- 2:印刷版
				- 3:电子版+印刷版
				*/
				orderBean.setType(type+"");
				
				// A logged-in user's cached id and name go with the order; otherwise both are sent
				// as empty strings.
				if(CacheUtils.getBoolean(OrderActivity.this,"IS_LOGIN", false)){
					orderBean.setUserId(CacheUtils.getString(OrderActivity.this,"USER_USID", ""));
					orderBean.setUserName(CacheUtils.getString(OrderActivity.this,"USER_NAME", ""));
				}else{
					orderBean.setUserId("");
					orderBean.setUserName("");
				}
				xUtilHttpHelp.registerHttp(OrderActivity.this,orderBean, HMApi.REPORTS_ORDER, HttpRequest.HttpMethod.POST, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The reply is read as a LoginSuccess; its errors.text is shown whether or
						// not the order succeeded.
						LoginSuccess loginSuccess = GsonUtils.json2Bean(responseInfo.result, LoginSuccess.class);
						ToastUtil.showToast(loginSuccess.errors.text, OrderActivity.this);
						if(loginSuccess.success){
							Intent intent=new Intent();
							// On success errors.data carries the url that NewDetailActivity opens;
							// this screen then finishes.
							intent.putExtra("url", loginSuccess.errors.data);
							intent.setClass(OrderActivity.this, NewDetailActivity.class);
							startActivity(intent);
							OrderActivity.this.finish();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast("网络情况不佳", OrderActivity.this);
					}
				});
				
			}
		});
		
	}
	
	/**
	 * Adds each checked gift's price to money; it expects countMoney to have just set the base
	 * amount, or gifts would be counted twice.
	 */
	public void countMoneyGift() {
		if(checkBoxgift1.isChecked()){
			money = money+Integer.parseInt(gifeList.get(0).giftPrice);
		}
		if(checkBoxgift2.isChecked()){
			money = money+Integer.parseInt(gifeList.get(1).giftPrice);
		}
		money_count.setText("总金额：￥"+money);
	}
	
	/**
	 * Separate checks on str choose among the combined, electronic and print prices and set type
	 * to 3, 1 or 2.
	 */
	public void countMoney() {
		if (str.equals("电子版 + 印刷版")) {
 			 money = StringUtils.price(report.r_price);
 			type = 3;
 		 }
     	if (str.equals("电子版")) {
 			 money = StringUtils.price(report.r_eprice);
 			type = 1;
 		}
     	if (str.equals("印刷版")) {
     		money =StringUtils.price(report.r_printPrice);
     		type = 2;
 		}
     	// Quantity is applied here, so the base is price times num before any gift is added.
     	money = money * num;
	}
	
	/**
	 * Filled by the gift request; index 0 belongs to checkBoxgift1 and index 1 to checkBoxgift2.
	 */
	private List<GifeBean> gifeList;//赠品
	//初始化赠品
	private void initData() {
		// GET request with no body; its reply is parsed as a JSON array of GifeBean.
		xUtilHttpHelp.registerHttp(OrderActivity.this,null, HMApi.REPORTS_GIFT, HttpRequest.HttpMethod.GET, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				// Gift index 0 labels the first checkbox and every later index the second, so with
				// more than two gifts the last name wins; initView hides the checkbox of a gift that
				// the list doesn't hold.
				gifeList = gson.fromJson(responseInfo.result, new TypeToken<List<GifeBean>>(){}.getType());
				if(gifeList != null && gifeList.size() !=0){
					for (int i = 0; i < gifeList.size(); i++) {
						if(i == 0){
							checkBoxgift1.setText(gifeList.get(i).giftName);
						}else{
							checkBoxgift2.setText(gifeList.get(i).giftName);
						}
					}
				}
				// Prices and all listeners are set up only after the gift list has answered, so the
				// gift checkboxes can read gifeList; if the request fails, they are set up without
				// gifts.
				initView();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure gifeList stays null, so initView hides both gift checkboxes.
				ToastUtil.showToast("网络状况不佳", OrderActivity.this);
				initView();
			}
		});
	}
	
	/**
	 * Sets the header text, hides the right header button and makes the back button close this
	 * screen.
	 */
	public void title() {
		 TextView title = (TextView)findViewById(R.id.txt_title);
         title.setText("提交订单");
         ImageButton right = (ImageButton)findViewById(R.id.imgbtn_text);
         right.setVisibility(View.GONE);
         ImageButton back = (ImageButton)findViewById(R.id.imgbtn_left_back);
         back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderActivity.this.finish();
			}
         });
	}
}
