/*
 * This password-recovery screen has two modes, chosen by a pair of tab TextViews: phone number
 * with an SMS code and a new password, or email address. The tabs switch which input rows are
 * visible and set the MODE flag. The submit handler uses MODE to pick the fields to read and check
 * and the endpoint to send them to. A separate button requests the verification code for the
 * entered phone number. ViewUtils.inject in onCreate fills the annotated fields and binds the
 * @OnClick handlers; the tabs are wired by hand in initView.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.newsapp.bean.LoginBean;
import com.ralmefen.newsapp.bean.LoginSuccess;
import com.ralmefen.newsapp.bean.RegistePhoneBean;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.LoginUtil;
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

public class ZHpasswordActivity extends Activity implements View.OnClickListener {

	private TextView tv_locked;
	private TextView tv_unlock;
	TextView changemode;
	/**
	 * True selects phone recovery and false selects email; it is switched only by the tab clicks
	 * in onClick and starts in phone mode.
	 */
	boolean MODE = true;
	/**
	 * These annotated views stay null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.mimaLayout2)
	RelativeLayout mimaLayout2;
	@ViewInject(R.id.zhucebtn)
	Button zhucebtn;
	@ViewInject(R.id.yanzhengmaE)
	ClearEditText yanzhengmaE;
	@ViewInject(R.id.btn_yangzhenma)
	Button btn_yangzhenma;
	/**
	 * These cached strings are refreshed from the inputs by phoneR and emilE just before each
	 * check, so they never hold stale text at submit time.
	 */
	private String shoujihaomaEs;
	@ViewInject(R.id.shoujihaomaLayout2)
	RelativeLayout shoujihaomaLayout2;
	@ViewInject(R.id.mimaLayout1)
	RelativeLayout mimaLayout1;
	@ViewInject(R.id.shoujihaomaE)
	ClearEditText shoujihaomaE;
	private String yanzhengmaEs;
	@ViewInject(R.id.passwordE)
	ClearEditText passwordE;
	private String passwordEs;
	@ViewInject(R.id.passwordRE)
	ClearEditText passwordRE;
	private String passwordREs;
	@ViewInject(R.id.shoujihaomaLayout1)
	RelativeLayout shoujihaomaLayout1;
	@ViewInject(R.id.youxiangE)
	ClearEditText youxiangE;
	private String youxiangEs;
	@ViewInject(R.id.youxiangLayout)
	RelativeLayout youxiangLayout;
	private String usernameEs;
	private RegistePhoneBean registePhoneBean;
	private LoginBean loginBean;

	/**
	 * 获取验证码
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_yangzhenma)
	public void btn_yangzhenma(View view) {
		// The phone number is read here as well, so a code can be requested before the form is
		// submitted.
		shoujihaomaEs = shoujihaomaE.getText().toString().trim();
		if (TextUtils.isEmpty(shoujihaomaEs)) {
			ToastUtil.showToast("请填写手机号码！", this);
		} else {
			// The reply is parsed into LoginSuccess, and its errors.text is toasted in both
			// outcomes. On success a notice that a message is coming to the phone is appended.
			xUtilHttpHelp.registerHttp(this, null,
					HMApi.getPhoneVerifyCode(shoujihaomaEs, 2),
					HttpRequest.HttpMethod.GET, new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							// An empty response body shows nothing to the user.
							if (!TextUtils.isEmpty(responseInfo.result)) {
								LoginSuccess loginSuccess = GsonUtils
										.json2Bean(responseInfo.result,
												LoginSuccess.class);
								if (loginSuccess.success) {
									ToastUtil.showToast(
											loginSuccess.errors.text
													+ "稍后会有信息发送到手机！",
											ZHpasswordActivity.this);
								} else {
									ToastUtil.showToast(
											loginSuccess.errors.text,
											ZHpasswordActivity.this);
								}

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.showToast("网络状况不佳，获取验证码失败！",
									ZHpasswordActivity.this);
						}
					});
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The phone tab shows the phone, code and password rows, hides the email row and
		// highlights the left tab.
		case R.id.tv_unlock:
			tv_locked.setBackgroundResource(R.drawable.tab_right_default);
			tv_unlock.setBackgroundResource(R.drawable.tab_left_pressed);
			shoujihaomaLayout1.setVisibility(View.VISIBLE);
			shoujihaomaLayout2.setVisibility(View.VISIBLE);
			mimaLayout1.setVisibility(View.VISIBLE);
			mimaLayout2.setVisibility(View.VISIBLE);
			youxiangLayout.setVisibility(View.GONE);
			MODE = true;
			break;
		// The email tab hides the phone-related rows, shows only the email row and highlights the
		// right tab.
		case R.id.tv_locked:
			tv_locked.setBackgroundResource(R.drawable.tab_right_pressed);
			tv_unlock.setBackgroundResource(R.drawable.tab_left_default);
			shoujihaomaLayout1.setVisibility(View.GONE);
			shoujihaomaLayout2.setVisibility(View.GONE);
			mimaLayout1.setVisibility(View.GONE);
			mimaLayout2.setVisibility(View.GONE);
			youxiangLayout.setVisibility(View.VISIBLE);
			MODE = false;
			break;
		default:
			break;
		}
	}

	/**
	 * 找回密码
	 * 
	 * @param view
	 */
	@OnClick(R.id.zhucebtn)
	public void zhucebtnClick(View view) {
		if (MODE) {
			// Only the first empty field is reported, checked in the order phone, code, then
			// password.
			phoneR();
			if (TextUtils.isEmpty(shoujihaomaEs)) {
				shoujihaomaE.setShakeAnimation();
				ToastUtil.showToast("请填写手机号", this);
			} else if (TextUtils.isEmpty(yanzhengmaEs)) {
				yanzhengmaE.setShakeAnimation();
				ToastUtil.showToast("请输入验证码", this);
			} else if (TextUtils.isEmpty(passwordEs)
					|| TextUtils.isEmpty(passwordREs)) {
				passwordE.setShakeAnimation();
				passwordRE.setShakeAnimation();
				ToastUtil.showToast("请输入密码", this);
			} else {
				registePhoneBean = new RegistePhoneBean();
				registePhoneBean.setU_mobile(shoujihaomaEs);
				registePhoneBean.setU_pwd(passwordEs);
				registePhoneBean.setU_pwd2(passwordREs);
				registePhoneBean.setVerCode(yanzhengmaEs);
				// LoginUtil sends the bean to the phone recovery endpoint and handles the reply.
				LoginUtil.registerHttp(
						registePhoneBean,
						HMApi.PHONE_FINDPWD,
						this);
			}
		} else {
			emilE();
			if (TextUtils.isEmpty(youxiangEs)) {
				youxiangE.setShakeAnimation();
				ToastUtil.showToast("请输入邮箱", this);
			} else {
				// The email address goes into the LoginBean through setDetails and is sent to the
				// email recovery endpoint.
				loginBean = new LoginBean();
				loginBean.setDetails(youxiangEs);
				LoginUtil.registerHttp(loginBean,
						HMApi.EMAIL_FINDPWD,
						this);
			}
		}
	}

	public void phoneR() {
		shoujihaomaEs = shoujihaomaE.getText().toString().trim();// 手机号码
		yanzhengmaEs = yanzhengmaE.getText().toString().trim();// 验证码
		passwordEs = passwordE.getText().toString().trim();
		passwordREs = passwordRE.getText().toString().trim();
	}

	public void emilE() {
		youxiangEs = youxiangE.getText().toString().trim();// 邮箱
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhpassword);
		// Injection must follow setContentView so the annotated view IDs resolve and the @OnClick
		// methods are bound.
		ViewUtils.inject(this);
		title();
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativelayout);
		// The page background takes the current theme colour.
		rl.setBackgroundColor(ThemeUtil.Tdefault());
		initView();
	}

	private void initView() {
		// The two tabs are bound by hand to this activity's onClick, not through annotations.
		tv_unlock = (TextView) findViewById(R.id.tv_unlock);
		tv_unlock.setOnClickListener(this);
		tv_locked = (TextView) findViewById(R.id.tv_locked);
		tv_locked.setOnClickListener(this);
	}

	public void title() {
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("找回示例密码");
		ImageButton rightbtn = (ImageButton) findViewById(R.id.imgbtn_text);
		// The right-hand title button is hidden, and the left back button only finishes the
		// activity.
		rightbtn.setVisibility(View.GONE);
		ImageButton btn_left_back = (ImageButton) findViewById(R.id.imgbtn_left_back);
		btn_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZHpasswordActivity.this.finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng analytics session is resumed and paused with the activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
