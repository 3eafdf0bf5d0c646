/*
 * Drives the app's account screens end to end under Robolectric: login and logout, registration by
 * phone or email, password recovery, avatar capture and upload, the paged "my comments" list, the
 * order lists, and the refusal message each form shows. Helpers at the top build activities, fill
 * text fields by id, click, and return the latest toast. follow checks that the next started
 * intent targets the expected activity and then launches it with that intent. Tests share the
 * application's CacheUtils store, read back after actions through keys such as IS_LOGIN and
 * USER_USID, and the inherited `server`, which supplies SMS codes, its port and order payment.
 * Account names and phone numbers come from System.nanoTime so accounts made by one test do not
 * clash with another's.
 */
package com.ralmefen.newsapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralmefen.newsapp.base.BasePager;
import com.ralmefen.newsapp.bean.CommentAdd;
import com.ralmefen.newsapp.bean.LoginSuccess;
import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.bean.OrderBean;
import com.ralmefen.newsapp.fragment.MenuRightFragment;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.xUtilHttpHelp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 用户：登录、注册、找回密码、头像、我的评论、订单 */
public class UserTest extends AppTestBase {
	/**
	 * OK_CODE and OK_REG are the exact toast texts expected after a verification code is requested
	 * and after a registration succeeds; register, user and the refusal tests compare against
	 * them.
	 */
	static final String OK_CODE = "验证码已发送，稍后会有信息发送到手机！", OK_REG = "注册成功，请登录";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The default is "", so a key that is absent or cleared reads as an empty string; loginLogout
	 * relies on this when it concatenates four keys and expects "".
	 */
	static String cache(String k) {
		return CacheUtils.getString(app(), k, "");
	}

	static String uniq() {
		return "u" + System.nanoTime();
	}

	static String phone() {
		// nanoTime mod 10^9, zero-padded to nine digits, follows "13" to form an 11-digit mobile
		// number; a remainder of 42 gives "13000000042".
		return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
	}

	/** 打开 MainActivity（留下控制器以便回到前台） */
	static ActivityController<MainActivity> main() {
		// setup() takes the activity to resumed. The controller is returned rather than the
		// activity so loginLogout can pause and resume it to make the drawer refresh.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(idleUntil(() -> c.get().findViewById(R.id.tv_title) != null, 15000));
		return c;
	}

	static <T extends Activity> T follow(Class<T> cls) {
		// The intent is taken from the started-activity queue, so each started activity can be
		// followed only once. Asserting its component proves the click launched the expected
		// screen, and building with that same intent passes its extras on.
		Intent i = next();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static Intent next() {
		// Robolectric removes the intent from the queue and returns null when nothing was started,
		// so follow would then fail at getComponent.
		return shadowOf(app()).getNextStartedActivity();
	}

	/**
	 * The cast to TextView covers the EditText fields every caller fills.
	 */
	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** 点击后等出现的提示 */
	static String toast(View v) {
		// Clearing first keeps a toast from an earlier step from satisfying the wait, which would
		// otherwise happen whenever two steps show the same text.
		ShadowToast.reset();
		v.performClick();
		assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		return ShadowToast.getTextOfLatestToast();
	}

	static String toast(Activity a, int id) {
		return toast(a.findViewById(id));
	}

	/** 像 OrderActivity 那样向服务端提交 */
	static LoginSuccess post(Object bean, String url) {
		// A one-slot array lets the callback store the reply, because locals captured by the
		// anonymous class must be effectively final. It stays null until a callback runs. A
		// failure stores "{}" so the wait still ends, and the caller's assertion on the parsed
		// bean then fails or passes.
		final String[] r = new String[1];
		xUtilHttpHelp.registerHttp(app(), bean, url, HttpRequest.HttpMethod.POST, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> i) {
				r[0] = i.result;
			}

			public void onFailure(HttpException e, String m) {
				r[0] = "{}";
			}
		});
		assertTrue(idleUntil(() -> r[0] != null));
		// Both comment posts and order posts are read as LoginSuccess; callers use its success
		// flag or errors.data.
		return GsonUtils.json2Bean(r[0], LoginSuccess.class);
	}

	static String login(String acc, String pwd) {
		// A new LoginActivity is built on every call, so no text is left in the fields from a
		// previous attempt.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_account, acc);
		type(a, R.id.login_password, pwd);
		return toast(a, R.id.login_btn);
	}

	/** 经注册页注册：phone 为 null 时用邮箱 */
	static String register(RegisteredActivity r, String phone, String name, String p1, String p2) {
		((CheckBox) r.findViewById(R.id.tiaokuanCheck)).setChecked(true);
		if (phone != null) {
			type(r, R.id.shoujihaomaE, phone);
			assertEquals(OK_CODE, toast(r, R.id.btn_yangzhenma));
			type(r, R.id.yanzhengmaE, server.lastPhoneCode(phone));
		} else {
			r.findViewById(R.id.tv_locked).performClick();
			type(r, R.id.youxiangE, name + "@t.cn");
		}
		type(r, R.id.usernameE, name);
		type(r, R.id.passwordE, p1);
		type(r, R.id.passwordRE, p2);
		// The caller gets the submit toast and decides whether it is a success or a refusal.
		return toast(r, R.id.zhucebtn);
	}

	static RegisteredActivity reg() {
		return Robolectric.buildActivity(RegisteredActivity.class).setup().get();
	}

	/** 新用户注册并登录，返回 usid */
	static String user() {
		String n = uniq();
		// Registers by email, so user() never consumes a phone number.
		assertEquals(OK_REG, register(reg(), null, n, "pw1", "pw1"));
		assertEquals("登录成功", login(n, "pw1"));
		// login stores the account id under USER_USID, so the fresh user's id is read back from
		// the cache.
		return cache("USER_USID");
	}

	static boolean placeholder(ImageView v) {
		// Only a drawable created from R.drawable.user_ios counts as the placeholder; a bitmap set
		// after an upload or login does not.
		return shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.user_ios;
	}

	@Test
	public void loginLogout() {
		ActivityController<MainActivity> c = main();
		// The drawer view is kept so its widgets can be checked again after the activity is paused
		// and resumed.
		View d = c.get().getMenuRightFragment().view;
		ImageView photo = (ImageView) d.findViewById(R.id.image_photo);
		assertTrue(placeholder(photo));
		photo.performClick();
		LoginActivity a = follow(LoginActivity.class);
		type(a, R.id.login_account, "新闻爱好者");
		type(a, R.id.login_password, "654321");
		// A wrong password must neither finish the screen nor set IS_LOGIN.
		assertEquals("密码错误", toast(a, R.id.login_btn));
		assertFalse(a.isFinishing() || CacheUtils.getBoolean(app(), "IS_LOGIN", false));
		type(a, R.id.login_password, "123456");
		assertEquals("登录成功", toast(a, R.id.login_btn));
		assertTrue(a.isFinishing() && CacheUtils.getBoolean(app(), "IS_LOGIN", false));
		assertEquals("1001", cache("USER_USID"));
		assertEquals("新闻爱好者", cache("USER_NAME"));
		// Only non-emptiness is checked, because the token value comes from the server.
		assertFalse(cache("QZToken").isEmpty());
		// 回到主页面：抽屉显示名字与头像
		c.pause().resume();
		assertEquals("新闻爱好者", ((TextView) d.findViewById(R.id.no_login_hint)).getText().toString());
		// Both the drawer photo and BasePager's static header button must leave the placeholder
		// after login.
		assertFalse(placeholder(photo) || placeholder(BasePager.imgbtn_right_photo));
		assertEquals("用户已经退出，请重新登录", toast(d.findViewById(R.id.back_loginbtn)));
		assertFalse(CacheUtils.getBoolean(app(), "IS_LOGIN", true));
		// Concatenating four keys that each default to "" proves all of them were cleared by
		// logout.
		assertEquals("", cache("USER_USID") + cache("USER_NAME") + cache("USER_IMGURL") + cache("QZToken"));
		assertNotNull(findText(d, "点击头像登录"));
		assertTrue(placeholder(photo) && d.findViewById(R.id.back_loginbtn).getVisibility() == View.GONE);
	}

	@Test
	public void registerByPhoneAndMail() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.login_register).performClick();
		RegisteredActivity r = follow(RegisteredActivity.class);
		// 条款链接
		r.findViewById(R.id.tiaokuancontent).performClick();
		// The terms link's intent is only consumed and inspected, never launched.
		assertTrue(next().getStringExtra("url").endsWith("termsofservice.html"));
		String p = phone(), n1 = uniq(), n2 = uniq();
		assertEquals(OK_REG, register(r, p, n1, "pw1", "pw1"));
		// A successful phone registration closes the page, so the email case needs a new activity
		// from reg().
		assertTrue(r.isFinishing());
		assertEquals(OK_REG, register(reg(), null, n2, "pw2", "pw2"));
		// The phone number and the email address each work as the login account and map back to
		// their own username.
		assertEquals("登录成功", login(p, "pw1"));
		assertEquals(n1, cache("USER_NAME"));
		assertEquals("登录成功", login(n2 + "@t.cn", "pw2"));
		assertEquals(n2, cache("USER_NAME"));
	}

	@Test
	public void findPassword() {
		String p = phone();
		assertEquals(OK_REG, register(reg(), p, uniq(), "old", "old"));
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.login_find_password).performClick();
		ZHpasswordActivity z = follow(ZHpasswordActivity.class);
		type(z, R.id.shoujihaomaE, p);
		assertEquals(OK_CODE, toast(z, R.id.btn_yangzhenma));
		type(z, R.id.yanzhengmaE, server.lastPhoneCode(p));
		type(z, R.id.passwordE, "new");
		type(z, R.id.passwordRE, "new");
		// The page must finish after the reset, and the old password must then be refused.
		assertEquals("密码修改成功，请重新登录", toast(z, R.id.zhucebtn));
		assertTrue(z.isFinishing());
		assertEquals("密码错误", login(p, "old"));
		assertEquals("登录成功", login(p, "new"));
		// 邮箱找回
		z = Robolectric.buildActivity(ZHpasswordActivity.class).setup().get();
		z.findViewById(R.id.tv_locked).performClick();
		type(z, R.id.youxiangE, "reader@example.com");
		assertEquals("重置密码邮件已发送，请查收", toast(z, R.id.zhucebtn));
	}

	@Test
	public void avatar() {
		user();
		MainActivity m = main().get();
		MenuRightFragment f = m.getMenuRightFragment();
		f.view.findViewById(R.id.image_photo).performClick();
		// Clicking the photo opens a chooser dialog; the test grabs it to press its buttons.
		Dialog dlg = ShadowDialog.getLatestDialog();
		// 拍照 → 裁剪
		dlg.findViewById(R.id.bt_pic).performClick();
		Intent cam = next();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The camera result carries no data, yet a crop request for a file ending in temp.jpg must
		// follow.
		shadowOf(m).receiveResult(cam, Activity.RESULT_OK, null);
		assertTrue(next().getData().getPath().endsWith("temp.jpg"));
		// 相册 → 裁剪
		dlg.findViewById(R.id.bt_photo).performClick();
		Intent gal = next();
		assertEquals(Intent.ACTION_GET_CONTENT, gal.getAction());
		Uri u = Uri.parse("content://media/external/images/media/7");
		shadowOf(m).receiveResult(gal, Activity.RESULT_OK, new Intent().setData(u));
		Intent crop = next();
		// For a gallery pick, the crop request must use the picked content Uri unchanged.
		assertEquals(u, crop.getData());
		// 裁剪结果 → 上传
		Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xffff0000);
		shadowOf(m).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
		assertTrue(idleUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(dlg.isShowing());
		// The stored URL must be on the test server under /avatar/ and begin with the user's id
		// and an underscore.
		assertTrue(cache("USER_IMGURL").startsWith("http://127.0.0.1:" + server.port() + "/avatar/" + cache("USER_USID") + "_"));
		Bitmap big = ((BitmapDrawable) ((ImageView) f.view.findViewById(R.id.image_photo)).getDrawable()).getBitmap();
		// The test expects the 300-pixel crop to appear 240 pixels wide in the drawer.
		assertEquals(240, big.getWidth());
		// assertSame requires the very same Bitmap object in the drawer and in BasePager's header
		// button.
		assertSame(big, ((BitmapDrawable) BasePager.imgbtn_right_photo.getDrawable()).getBitmap());
		String url = cache("USER_IMGURL");
		// Logging in again must return the same avatar URL from the server.
		assertEquals("登录成功", login(cache("USER_NAME"), "pw1"));
		assertEquals(url, cache("USER_IMGURL"));
		ImageView p = (ImageView) main().get().getMenuRightFragment().view.findViewById(R.id.image_photo);
		// 新开的抽屉从服务端取回头像
		assertTrue(idleUntil(() -> p.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) p.getDrawable()).getBitmap().getWidth() == 240));
		// 重建的抽屉（没开过对话框）收到裁剪结果：照样上传
		ShadowToast.reset();
		// The result is delivered straight to the fragment of a newly built MainActivity, with
		// request code PHOTORESOULT.
		main().get().getMenuRightFragment().onActivityResult(MenuRightFragment.PHOTORESOULT, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
		assertTrue(idleUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** 我的评论页 */
	static MyCommentActivity comments(ListView[] lv) {
		// The ListView goes out through the one-slot array, so callers get both the activity and
		// the list.
		main().get().getMenuRightFragment().view.findViewById(R.id.user_comment).performClick();
		MyCommentActivity a = follow(MyCommentActivity.class);
		lv[0] = (ListView) a.findViewById(R.id.comment_net_friend_list);
		return a;
	}

	/** 滑到底部停下 */
	static void scrollEnd(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		// Idling the main looper lets the selection take effect before the idle-scroll event. The
		// list view itself is cast to OnScrollListener, so the view used for this list must
		// implement it.
		shadowOf(Looper.getMainLooper()).idle();
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void myComments() {
		String usid = user();
		// Twelve comments on news 10001 are posted directly, bypassing the UI. The counts below
		// are 11 after the first load and 13 after the second; myCommentsEndOfList shows the list
		// holds 1 row when the user has no comments.
		for (int i = 0; i < 12; i++) {
			CommentAdd b = new CommentAdd();
			b.setContent("评论" + i);
			b.setSrcid("10001");
			b.setUs_id(usid);
			assertTrue(post(b, HMApi.COMMENT_ADD).success);
		}
		ListView[] lv = new ListView[1];
		comments(lv);
		assertTrue(idleUntil(() -> lv[0].getCount() == 11));
		assertNotNull(findText(lv[0], "评论11"));
		assertNotNull(findText(lv[0], "原帖：央行下调存款准备金率"));
		// 滑到底部连着两次：上一页还在加载，只加载一页
		lv[0].setSelection(lv[0].getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowToast.reset();
		((AbsListView.OnScrollListener) lv[0]).onScrollStateChanged(lv[0], AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		((AbsListView.OnScrollListener) lv[0]).onScrollStateChanged(lv[0], AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(idleUntil(() -> lv[0].getCount() == 13));
		// The condition is never true and the result is ignored; the check that no toast appeared
		// comes only after this call returns.
		idleUntil(() -> false, 1000);
		assertNull(ShadowToast.getTextOfLatestToast());
		scrollEnd(lv[0]);
		// A further scroll only shows the end-of-list toast and adds no rows.
		assertTrue(idleUntil(() -> "没有更多您的评论了亲！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(13, lv[0].getCount());
		lv[0].setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		lv[0].performItemClick(lv[0].getChildAt(0), 0, 0);
		Intent i = next();
		assertEquals(DetailsActivity.class.getName(), i.getComponent().getClassName());
		// Tapping the first row must open DetailsActivity with a NewsContent whose id is the srcid
		// 10001 posted above.
		assertEquals("10001", ((NewsContent) i.getSerializableExtra("INFOS")).getN_gid());
	}

	static String order(String usid) {
		OrderBean b = new OrderBean();
		b.setGid("40001");
		b.setBuy_invoiceTitle("公司");
		b.setBuy_address("地址");
		b.setUser("联系人");
		b.setBuy_phone("13900000000");
		b.setCount("1");
		b.setType("1");
		b.setUserId(usid);
		// The order reply carries a URL in errors.data. Its last path segment is the order id,
		// e.g. a URL ending in /pay/N gives N, which matches the pay URL checked in orders.
		String url = post(b, HMApi.REPORTS_ORDER).errors.data;
		return url.substring(url.lastIndexOf('/') + 1);
	}

	static FilledActivity filled() {
		main().get().getMenuRightFragment().view.findViewById(R.id.order_textView).performClick();
		FilledActivity f = follow(FilledActivity.class);
		ListView lv = (ListView) f.findViewById(R.id.lv_unlock);
		// The list counts as loaded once its adapter is set and the loading bar is gone.
		assertTrue(idleUntil(() -> lv.getAdapter() != null && f.findViewById(R.id.newspb_loading).getVisibility() == View.GONE));
		return f;
	}

	static UnorderActivity detail(FilledActivity f, int list, String id) {
		ListView lv = (ListView) f.findViewById(list);
		// Each list must hold exactly one order, the given one. The detail page must show its
		// number and the single item bought, with count 1 as set in order().
		assertTrue(idleUntil(() -> findText(lv, "订单号：" + id) != null));
		assertEquals(1, lv.getCount());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		UnorderActivity u = follow(UnorderActivity.class);
		assertTrue(idleUntil(() -> findText(u.getWindow().getDecorView(), "订单号：" + id) != null));
		assertNotNull(findText(u.getWindow().getDecorView(), "2016年中国光伏行业研究报告（电子版）×1"));
		return u;
	}

	@Test
	public void orders() {
		String usid = user(), a = order(usid), b = order(usid);
		// Order b is marked paid on the server before the lists load, so it must appear in the
		// paid list and a in the unpaid one.
		server.markOrderPaid(b);
		FilledActivity f = filled();
		// tv_locked switches to the paid list, which must become visible before its row is
		// clicked.
		f.findViewById(R.id.tv_locked).performClick();
		assertEquals(View.VISIBLE, f.findViewById(R.id.ll_locked).getVisibility());
		UnorderActivity u = detail(f, R.id.lv_locked, b);
		assertNotNull(findText(u.getWindow().getDecorView(), "已支付"));
		// A paid order must not show the pay button.
		assertNotEquals(View.VISIBLE, u.findViewById(R.id.order_post).getVisibility());
		u = detail(f, R.id.lv_unlock, a);
		assertNotNull(findText(u.getWindow().getDecorView(), "￥7000"));
		u.findViewById(R.id.order_post).performClick();
		// Paying opens NewDetailActivity with the server's /pay/ URL for order a and closes the
		// detail page.
		assertEquals("http://127.0.0.1:" + server.port() + "/pay/" + a, follow(NewDetailActivity.class).getIntent().getStringExtra("url"));
		assertTrue(u.isFinishing());
		// 没人付款：仍未支付
		detail(filled(), R.id.lv_unlock, a);
	}

	@Test
	public void loginRefusals() {
		// Refusals are checked in this order: an empty account first, then an empty password, then
		// an unknown user, and none of them logs in.
		assertEquals("请输入帐号", login("", "123456"));
		assertEquals("请输入密码", login("新闻爱好者", ""));
		assertEquals("该用户不存在", login(uniq(), "123456"));
		assertFalse(CacheUtils.getBoolean(app(), "IS_LOGIN", false));
	}

	@Test
	public void registerRefusals() {
		RegisteredActivity r = reg();
		assertEquals("请先阅读示例网服务条款，并勾选按钮！", toast(r, R.id.zhucebtn));
		// performClick ticks the box here, because the first submit showed it was unticked.
		r.findViewById(R.id.tiaokuanCheck).performClick();
		assertEquals("请输入用户名", toast(r, R.id.zhucebtn));
		type(r, R.id.usernameE, uniq());
		type(r, R.id.passwordE, "a");
		// With only the first password field filled, the form still asks for a password, so the
		// confirm field must be filled too.
		assertEquals("请输入密码", toast(r, R.id.zhucebtn));
		type(r, R.id.passwordRE, "a");
		assertEquals("请填写手机号", toast(r, R.id.zhucebtn));
		assertEquals("请填写手机号码！", toast(r, R.id.btn_yangzhenma));
		type(r, R.id.shoujihaomaE, "1380013800");
		// A 10-digit number is refused at the code request, and 13800138000 counts as already
		// registered.
		assertEquals("请填写正确手机号码！", toast(r, R.id.btn_yangzhenma));
		type(r, R.id.shoujihaomaE, "13800138000");
		assertEquals("该手机号已注册", toast(r, R.id.btn_yangzhenma));
		type(r, R.id.shoujihaomaE, phone());
		// A valid new number has been typed but no code requested, so the submit asks for the
		// code.
		assertEquals("请输入验证码", toast(r, R.id.zhucebtn));
		type(r, R.id.yanzhengmaE, "x");
		assertEquals("验证码错误", toast(r, R.id.zhucebtn));
		String p = phone();
		// register reuses the same page and ticks the box again; mismatched passwords are refused
		// even with a valid code, so p stays unregistered and can request a code again on the next
		// line.
		assertEquals("两次输入的密码不一致", register(r, p, uniq(), "a", "b"));
		assertEquals("用户名已存在", register(r, p, "新闻爱好者", "a", "a"));
		r.findViewById(R.id.tv_locked).performClick();
		type(r, R.id.usernameE, uniq());
		assertEquals("请输入邮箱", toast(r, R.id.zhucebtn));
		type(r, R.id.youxiangE, "reader@example.com");
		assertEquals("该邮箱已注册", toast(r, R.id.zhucebtn));
		assertFalse(r.isFinishing());
	}

	@Test
	public void findPasswordRefusals() {
		ZHpasswordActivity z = Robolectric.buildActivity(ZHpasswordActivity.class).setup().get();
		assertEquals("请填写手机号", toast(z, R.id.zhucebtn));
		assertEquals("请填写手机号码！", toast(z, R.id.btn_yangzhenma));
		type(z, R.id.shoujihaomaE, phone());
		assertEquals("该手机号未注册", toast(z, R.id.btn_yangzhenma));
		type(z, R.id.shoujihaomaE, "13800138000");
		assertEquals("请输入验证码", toast(z, R.id.zhucebtn));
		type(z, R.id.yanzhengmaE, "x");
		// The password is demanded before the code is checked; "验证码错误" appears only once both
		// password fields are filled.
		assertEquals("请输入密码", toast(z, R.id.zhucebtn));
		type(z, R.id.passwordE, "a");
		type(z, R.id.passwordRE, "a");
		assertEquals("验证码错误", toast(z, R.id.zhucebtn));
		String p = phone();
		assertEquals(OK_REG, register(reg(), p, uniq(), "a", "a"));
		type(z, R.id.shoujihaomaE, p);
		assertEquals(OK_CODE, toast(z, R.id.btn_yangzhenma));
		type(z, R.id.yanzhengmaE, server.lastPhoneCode(p));
		// Only the confirm field changes, leaving "a" against "b".
		type(z, R.id.passwordRE, "b");
		assertEquals("两次输入的密码不一致", toast(z, R.id.zhucebtn));
		z.findViewById(R.id.tv_locked).performClick();
		assertEquals("请输入邮箱", toast(z, R.id.zhucebtn));
		type(z, R.id.youxiangE, uniq() + "@t.cn");
		assertEquals("该邮箱未注册", toast(z, R.id.zhucebtn));
		assertFalse(z.isFinishing());
		// None of the refused attempts changed the password, so "a" still logs in.
		assertEquals("登录成功", login(p, "a"));
	}

	@Test
	public void myCommentsEndOfList() {
		user();
		ListView[] lv = new ListView[1];
		MyCommentActivity a = comments(lv);
		// A new user has no comments, so the end-of-list toast appears on the first load and the
		// loading bar is hidden.
		assertTrue(idleUntil(() -> "没有更多您的评论了亲！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, a.findViewById(R.id.newspb_loading).getVisibility());
		assertEquals(1, lv[0].getCount());
		// 到底后再滑不再请求
		ShadowToast.reset();
		// Once the end is reached, another idle scroll must show no toast within the wait that
		// follows.
		scrollEnd(lv[0]);
		idleUntil(() -> false, 1500);
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
