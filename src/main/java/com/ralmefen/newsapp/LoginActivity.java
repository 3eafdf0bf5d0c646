/*
 * Login screen: login checks that both fields are non-empty, posts "account|password" in a
 * LoginBean to HMApi.LOGIN and, on success, caches IS_LOGIN, user id, name, avatar URL and the
 * QZToken response header through CacheUtils before finishing. DetailsActivity reads these keys,
 * checking IS_LOGIN before a comment is posted. The register and find-password links open their
 * own activities, and title sets the header and a back button that finishes.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.newsapp.bean.LoginBean;
import com.ralmefen.newsapp.bean.LoginSuccess;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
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

import org.apache.http.Header;

/**
 * 登录
 */
public class LoginActivity extends Activity {
	/**
	 * Filled by ViewUtils.inject in onCreate, so null before that call.
	 */
	@ViewInject(R.id.login_account)
	ClearEditText login_account;								//帐号：用户名、手机号或邮箱
	@ViewInject(R.id.login_password)
	ClearEditText login_password;								//密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must run after setContentView so the annotated fields and the @OnClick handlers find
		// their views.
		ViewUtils.inject(this);
		RelativeLayout relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);
		relativelayout.setBackgroundColor(ThemeUtil.Tdefault());
		title();
	}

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

	/*
	 * 登录
	 */
	@OnClick(R.id.login_btn)
	public void login(View v) {
		String account = login_account.getText().toString().trim();
		String password = login_password.getText().toString().trim();
		// The account is checked first; each empty field shakes, shows a toast and returns before
		// any request is sent.
		if (TextUtils.isEmpty(account)) {
			login_account.setShakeAnimation();
			ToastUtil.showToast("请输入帐号", this);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			login_password.setShakeAnimation();
			ToastUtil.showToast("请输入密码", this);
			return;
		}
		LoginBean loginBean = new LoginBean();
		// Both values go in one field joined by '|', for example "user01" and "123456" become
		// "user01|123456".
		loginBean.setDetails(account + "|" + password);
		xUtilHttpHelp.registerHttp(this, loginBean, HMApi.LOGIN, HttpRequest.HttpMethod.POST, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty body does nothing, not even a toast, and the screen stays open.
				if (TextUtils.isEmpty(responseInfo.result)) {
					return;
				}
				LoginSuccess loginSuccess = GsonUtils.json2Bean(responseInfo.result, LoginSuccess.class);
				// errors carries the message text in both outcomes, and on success also the user's
				// id, name and avatar.
				if (loginSuccess.success) {
					//登录成功，缓存用户信息
					CacheUtils.putBoolean(LoginActivity.this, "IS_LOGIN", true);
					CacheUtils.putString(LoginActivity.this, "USER_USID", loginSuccess.errors.usid);
					CacheUtils.putString(LoginActivity.this, "USER_NAME", loginSuccess.errors.name);
					// A null avatar is stored as "", so readers of USER_IMGURL always get a
					// string.
					CacheUtils.putString(LoginActivity.this, "USER_IMGURL",
							loginSuccess.errors.imgUrl == null ? "" : loginSuccess.errors.imgUrl);
					// Only the first QZToken header is stored, trimmed; a missing or blank header
					// leaves any earlier token in the cache.
					Header[] headers = responseInfo.getHeaders("QZToken");
					if (headers != null && headers.length > 0 && !TextUtils.isEmpty(headers[0].getValue())) {
						CacheUtils.putString(LoginActivity.this, "QZToken", headers[0].getValue().trim());
					}
					ToastUtil.showToast(loginSuccess.errors.text, LoginActivity.this);
					// Finishing returns to the calling screen, whose onResume can act on the new
					// login state.
					finish();
				} else {
					ToastUtil.showToast(loginSuccess.errors.text, LoginActivity.this);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures only show a toast; nothing is cached.
				ToastUtil.showToast("网络状况不佳，请稍后再试！", LoginActivity.this);
			}
		});
	}

	/*
	 * 注册新帐号
	 */
	@OnClick(R.id.login_register)
	public void register(View v) {
		startActivity(new Intent().setClass(this, RegisteredActivity.class));
	}

	/*
	 * 找回密码
	 */
	@OnClick(R.id.login_find_password)
	public void findPassword(View v) {
		startActivity(new Intent().setClass(this, ZHpasswordActivity.class));
	}

	/**
	 * Sets the header text, hides the right-hand button and makes back close the screen.
	 */
	public void title() {
		TextView textView = (TextView) findViewById(R.id.txt_title);
		textView.setText("登录");
		ImageButton imageButton = (ImageButton) findViewById(R.id.imgbtn_text);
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
