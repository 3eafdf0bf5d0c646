/*
 * Registration screen that lets a user sign up either by phone with a text-message verification
 * code or by email, switching between the two with a pair of tabs. onCreate binds the annotated
 * views, then title and initView wire the back button and the tab listeners. The tabs show or hide
 * the matching input rows and set MODE. The code button validates the phone number and requests a
 * code. The register button copies the fields into string fields, validates them in a fixed order,
 * and hands a bean to LoginUtil.registerHttp for the endpoint that matches MODE.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.newsapp.bean.LoginBean;
import com.ralmefen.newsapp.bean.LoginSuccess;
import com.ralmefen.newsapp.bean.RegistePhoneBean;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.LoginUtil;
import com.ralmefen.newsapp.util.StringUtils;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.ralmefen.newsapp.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册
 * 
 */
public class RegisteredActivity extends Activity implements
		View.OnClickListener {
	/**
	 * These two tabs are not annotated; initView looks them up and registers this activity as
	 * their click listener, so onClick depends on initView having run.
	 */
	private TextView tv_unlock, tv_locked;						//手机/邮箱切换
	@ViewInject(R.id.yanzhengmaE)
	ClearEditText yanzhengmaE;									//验证码内容
	@ViewInject(R.id.shoujihaomaE)
	ClearEditText shoujihaomaE;									//手机号码内容
	@ViewInject(R.id.usernameE)
	ClearEditText usernameE;									//用户名内容
	@ViewInject(R.id.passwordE)
	ClearEditText passwordE;									//密码内容
	@ViewInject(R.id.passwordRE)
	ClearEditText passwordRE;									//重复密码
	@ViewInject(R.id.youxiangE)
	ClearEditText youxiangE;									//邮箱内容
	@ViewInject(R.id.tiaokuanCheck)
	CheckBox tiaokuanCheck;										//条款选择
	@ViewInject(R.id.tiaokuancontent)
	TextView tiaokuancontent;
	/**
	 * Filled by phoneR, emilE and infopublic just before validation, so they hold the trimmed text
	 * from the latest click rather than the live field contents.
	 */
	private String yanzhengmaEs,shoujihaomaEs,//手机注册所使用的的值
			usernameEs,passwordEs,passwordREs;
	private String youxiangEs;//邮箱注册所使用的值
	@ViewInject(R.id.shoujihaomaLayout1)
	RelativeLayout shoujihaomaLayout1;							//手机号码内容
	@ViewInject(R.id.shoujihaomaLayout2)
	RelativeLayout shoujihaomaLayout2;							//手机号码内容
	@ViewInject(R.id.youxiangLayout)
	RelativeLayout youxiangLayout;								//邮箱条目
	@ViewInject(R.id.zhucebtn)
	Button zhucebtn;											//注册OK按钮
	@ViewInject(R.id.btn_yangzhenma)
	Button btn_yangzhenma;										//验证吗按钮
	/**
	 * Each successful pass through zhucebtnClick replaces the bean with a new instance built from
	 * the current fields.
	 */
	private LoginBean loginBean;								//注册邮箱所使用的Bean
	private RegistePhoneBean registePhoneBean;					//手机注册所使用的Bean
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics agent can track time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@OnClick(R.id.tiaokuancontent)
	public void tiaokuancontent(View v){
		// Opens the terms page in NewDetailActivity, which receives the page address under the
		// "url" extra.
		Intent intent = new Intent();
		intent.putExtra("url", "http://www.newsapp.example/html/termsofservice.html");
		intent.setClass(this, NewDetailActivity.class);
		startActivity(intent);
	}
	/**
	 * true means phone registration and false means email; the tab clicks in onClick set it, and
	 * zhucebtnClick reads it to choose which fields to check and which endpoint to call.
	 */
	boolean MODE  = true;//默认 手机
	@Override
	public void onClick(View v) {
		// Only the two tabs use this listener; each case swaps the tab backgrounds, shows the
		// matching input rows, and records the mode.
		switch (v.getId()) {
		case R.id.tv_unlock:
			tv_locked.setBackgroundResource(R.drawable.tab_right_default);
			tv_unlock.setBackgroundResource(R.drawable.tab_left_pressed);
			//手机注册
			shoujihaomaLayout1.setVisibility(View.VISIBLE);
			shoujihaomaLayout2.setVisibility(View.VISIBLE);
			youxiangLayout.setVisibility(View.GONE);
			MODE = true;
			break;
		case R.id.tv_locked:
			tv_locked.setBackgroundResource(R.drawable.tab_right_pressed);
			tv_unlock.setBackgroundResource(R.drawable.tab_left_default);
			//邮箱注册
			shoujihaomaLayout1.setVisibility(View.GONE);
			shoujihaomaLayout2.setVisibility(View.GONE);
			youxiangLayout.setVisibility(View.VISIBLE);
			MODE = false;
			break;
		}
	}
	public void phoneR(){
		//手机号码和验证码内容
		shoujihaomaEs=shoujihaomaE.getText().toString().trim();
		yanzhengmaEs=yanzhengmaE.getText().toString().trim();
	}
	public void emilE(){
		//邮箱地址
		youxiangEs=youxiangE.getText().toString().trim();
	}
	//共有的信息
	public void infopublic(){
		//获取用户名／密码的值
		usernameEs=usernameE.getText().toString().trim();
		passwordEs=passwordE.getText().toString().trim();
		passwordREs=passwordRE.getText().toString().trim();
	}
	//点击获取验证码
	@OnClick(R.id.btn_yangzhenma)
	public void btn_yangzhenma(View v){
		// Reads the phone field directly instead of calling phoneR, so the verification code field
		// is left untouched here.
		shoujihaomaEs=shoujihaomaE.getText().toString().trim();
		// Empty input, and input that StringUtils.isMobile rejects, end with a toast before any
		// request is made.
		if(TextUtils.isEmpty(shoujihaomaEs)){
			ToastUtil.showToast("请填写手机号码！", this);
		}else if(!StringUtils.isMobile(shoujihaomaEs)){
			ToastUtil.showToast("请填写正确手机号码！", this);
		}else{
			// GET request with no body; the URL built by HMApi carries the phone number.
			xUtilHttpHelp.registerHttp(this, null, HMApi.getPhoneVerifyCode(shoujihaomaEs, 1), HttpRequest.HttpMethod.GET, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("获取验证码返回信息："+responseInfo.result);
					// An empty body is ignored silently; otherwise the JSON is parsed into
					// LoginSuccess and its errors.text is shown, with a hint appended only when
					// success is true.
					if(!TextUtils.isEmpty(responseInfo.result)){
						LoginSuccess loginSuccess = GsonUtils.json2Bean(responseInfo.result, LoginSuccess.class);
						if(loginSuccess.success){
							ToastUtil.showToast(loginSuccess.errors.text+"稍后会有信息发送到手机！",RegisteredActivity.this);
						}else{
							ToastUtil.showToast(loginSuccess.errors.text,RegisteredActivity.this);
						}
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtil.showToast("网络状况不佳，获取验证码失败！", RegisteredActivity.this);
				}
			});
		}
	}
	
	/*
	 * 注册
	 */
	@OnClick(R.id.zhucebtn)
	public void zhucebtnClick(View v){
		// Nothing is validated or sent until the terms box is checked.
		if(tiaokuanCheck.isChecked()){
			// Checks stop at the first failure, which shakes that field and shows a toast: first
			// the username, then both passwords, then the phone number and code in phone mode or
			// the email in email mode.
			infopublic();
			if(TextUtils.isEmpty(usernameEs)){
				usernameE.setShakeAnimation();
				ToastUtil.showToast("请输入用户名", this);
				return;
			}else{
				//检验是否为空，并弹出提示
				if(TextUtils.isEmpty(passwordEs)|| TextUtils.isEmpty(passwordREs)){
					passwordE.setShakeAnimation();
					passwordRE.setShakeAnimation();
					ToastUtil.showToast("请输入密码", this);
					return;
				}else if(MODE){
					//手机注册
					phoneR();
					if(TextUtils.isEmpty(shoujihaomaEs)){
						shoujihaomaE.setShakeAnimation();
						ToastUtil.showToast("请填写手机号", this);
						return;
					}else if(TextUtils.isEmpty(yanzhengmaEs)){
						yanzhengmaE.setShakeAnimation();
						ToastUtil.showToast("请输入验证码", this);
						return;
					}else{
						// u_pwd2 carries the repeated password and verCode the code the user
						// typed, for HMApi.PHONE_REGISTER.
						registePhoneBean = new RegistePhoneBean();
						registePhoneBean.setU_mobile(shoujihaomaEs);
						registePhoneBean.setU_name(usernameEs);
						registePhoneBean.setU_pwd(passwordEs);
						registePhoneBean.setU_pwd2(passwordREs);
						registePhoneBean.setVerCode(yanzhengmaEs);
						//调用手机注册接口
						LoginUtil.registerHttp(registePhoneBean, HMApi.PHONE_REGISTER, RegisteredActivity.this);
					}
				}else{
					//邮箱注册
					emilE();
					if(TextUtils.isEmpty(youxiangEs)){
						youxiangE.setShakeAnimation();
						ToastUtil.showToast("请输入邮箱", this);
						return;
					}else{
						loginBean = new LoginBean();
						loginBean.setDetails(youxiangEs+"|"+usernameEs+"|"+passwordEs+"|"+passwordREs+"|android");
						//调用注册接口，并传参
						LoginUtil.registerHttp(loginBean,HMApi.EMAIL_REGISTER,RegisteredActivity.this);
					}
				}
			}
		}else{
			ToastUtil.showToast("请先阅读示例网服务条款，并勾选按钮！", this);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		// Must follow setContentView: it binds the @ViewInject fields and @OnClick methods to
		// views in that layout, and the steps below use those fields.
		ViewUtils.inject(this);
		RelativeLayout relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);
	    relativelayout.setBackgroundColor(ThemeUtil.Tdefault());
		// 标题栏
		title();
		// 注册方式切换
		initView();
	}

	/*
	 * 注册方式切换
	 */
	private void initView() {
		tv_unlock = (TextView) findViewById(R.id.tv_unlock);
		tv_unlock.setOnClickListener(this);
		tv_locked = (TextView) findViewById(R.id.tv_locked);
		tv_locked.setOnClickListener(this);
	}
	public void title() {
		TextView textView = (TextView) findViewById(R.id.txt_title);
		textView.setText("示例网帐号注册");
		ImageButton imageButton = (ImageButton) findViewById(R.id.imgbtn_text);
		// The imgbtn_text button in the shared title bar is hidden on this screen, and the back
		// button simply finishes the activity.
		imageButton.setVisibility(View.GONE);
		ImageButton back = (ImageButton) findViewById(R.id.imgbtn_left_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
