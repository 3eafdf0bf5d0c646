/*
 * Shows the current user's orders in two tabbed lists. getData sends two POST requests with the
 * same body (page 1, up to 100 entries, the user id cached under USER_USID), one to UNFILLED_ORDER
 * and one to FILLED_ORDER. Each reply is parsed into OrderContent, and its buys list becomes the
 * data of one InnerAdapter. The tv_unlock tab shows the unfilled list and tv_locked the filled
 * list, and onClick switches which container is visible. Tapping an order opens UnorderActivity
 * with its buy_gid, and getData runs again whenever the activity restarts.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.newsapp.bean.Filled;
import com.ralmefen.newsapp.bean.OrderContent;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FilledActivity extends Activity implements View.OnClickListener {

	private RelativeLayout relativeLayout;
	private RelativeLayout newspb_loading;
	private TextView tv_unlock;
	private TextView tv_locked;
	private LinearLayout ll_unlock;
	private LinearLayout ll_locked;
	private TextView tv_unlock_count;
	private TextView tv_locked_count;
	private ListView lv_unlock;
	private ListView lv_locked;
	/**
	 * There is one adapter per list; the constructor flag chooses whether it reads unOrderlList or
	 * orderlList.
	 */
	private InnerAdapter unlockAdapter;
	private InnerAdapter lockedAdapter;
	private OrderContent unOrderContent;
	/**
	 * Set from the unfilled reply's buys; the adapter that reads it is attached only once this
	 * list has entries.
	 */
	private List unOrderlList;
	private List orderlList;
	private OrderContent orderContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filled);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		relativeLayout.setBackgroundColor(ThemeUtil.Tdefault());
		title();
		tv_unlock = (TextView) findViewById(R.id.tv_unlock);
		tv_locked = (TextView) findViewById(R.id.tv_locked);
		ll_unlock = (LinearLayout) findViewById(R.id.ll_unlock);
		ll_locked = (LinearLayout) findViewById(R.id.ll_locked);
		newspb_loading = (RelativeLayout) findViewById(R.id.newspb_loading);
		lv_unlock = (ListView) findViewById(R.id.lv_unlock);
		lv_unlock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OrderContent.Buy appinfo = (OrderContent.Buy) lv_unlock
						.getItemAtPosition(position);
				// Orders without a buy_gid are not opened.
				if (appinfo.buy_gid != null) {
					Intent intent = new Intent();
					intent.setClass(FilledActivity.this, UnorderActivity.class);
					// false marks an order from the unfilled list; the filled list below passes
					// true.
					intent.putExtra("buy_type", false);
					intent.putExtra("buy_gid", appinfo.buy_gid);
					startActivity(intent);
				}
			}
		});
		lv_locked = (ListView) findViewById(R.id.lv_locked);
		lv_locked.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OrderContent.Buy appinfo = (OrderContent.Buy) lv_locked
						.getItemAtPosition(position);

				if (appinfo.buy_gid != null) {
					Intent intent = new Intent();
					intent.setClass(FilledActivity.this, UnorderActivity.class);
					intent.putExtra("buy_type", true);
					intent.putExtra("buy_gid", appinfo.buy_gid);
					startActivity(intent);
				}
			}
		});
		tv_locked.setOnClickListener(this);
		tv_unlock.setOnClickListener(this);
		// The adapters are created here but attached only after a reply with entries arrives, so
		// getCount never runs while its list is still unset.
		unlockAdapter = new InnerAdapter(true);
		lockedAdapter = new InnerAdapter(false);
		getData();
	}

	private void getData() {
		Filled filled = new Filled();
		// The same request object is posted to both endpoints.
		filled.setPage("1");
		filled.setPagesize("100");
		filled.setVl_userId(CacheUtils.getString(this,
				"USER_USID", ""));
		xUtilHttpHelp.registerHttp(this, filled, HMApi.UNFILLED_ORDER,
				HttpRequest.HttpMethod.POST, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						unOrderContent = gson.fromJson(responseInfo.result,
								OrderContent.class);
						if (unOrderContent.buys != null
								&& unOrderContent.buys.size() > 0) {
							unOrderlList = unOrderContent.buys;
							lv_unlock.setAdapter(unlockAdapter);
						} else {
							// An empty or missing list detaches the adapter, so a reload after
							// onRestart drops the old rows.
							lv_unlock.setAdapter(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast("网络不给力", FilledActivity.this);
					}
				});
		xUtilHttpHelp.registerHttp(this, filled, HMApi.FILLED_ORDER,
				HttpRequest.HttpMethod.POST, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						orderContent = gson.fromJson(responseInfo.result,
								OrderContent.class);
						if (orderContent.buys != null
								&& orderContent.buys.size() > 0) {
							orderlList = orderContent.buys;
							lv_locked.setAdapter(lockedAdapter);
						}
						// The loading overlay is hidden only in this second request's callbacks,
						// whichever of the two replies arrives first.
						newspb_loading.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed filled-order request shows a message and closes the screen,
						// even when the unfilled list has loaded.
						ToastUtil.showToast("没有查找到用户订单信息",
								FilledActivity.this);
						newspb_loading.setVisibility(View.GONE);
						finish();
					}
				});
	}

	private class InnerAdapter extends BaseAdapter {

		private boolean showUnlock;

		public InnerAdapter(boolean showUnlock) {
			this.showUnlock = showUnlock;
		}

		@Override
		public int getCount() {
			// The list is read on each call, so assigning a new list and calling setAdapter again
			// shows the new data.
			return showUnlock ? unOrderlList.size() : orderlList.size();
		}

		@Override
		public Object getItem(int position) {
			OrderContent.Buy appinfo;
			if (showUnlock) {
				appinfo = (OrderContent.Buy) unOrderlList.get(position);
			} else {
				appinfo = (OrderContent.Buy) orderlList.get(position);
			}
			return appinfo;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A recycled row is reused only if it is a RelativeLayout; any other row is replaced
			// by a freshly inflated one with a new holder.
			if (convertView == null || !(convertView instanceof RelativeLayout)) {
				holder = new ViewHolder();
				view = View.inflate(getApplicationContext(),
						R.layout.fille_item, null);
				holder.numtTextView = (TextView) view
						.findViewById(R.id.order_num);
				holder.timetTextView = (TextView) view
						.findViewById(R.id.order_time);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			OrderContent.Buy appinfo;
			if (showUnlock) {
				appinfo = (OrderContent.Buy) unOrderlList.get(position);
			} else {
				appinfo = (OrderContent.Buy) orderlList.get(position);
			}
			holder.numtTextView.setText("订单号：" + appinfo.buy_gid);
			holder.timetTextView.setText("订单时间：" + appinfo.buy_expressTime);
			return view;
		}

	}

	static class ViewHolder {
		TextView numtTextView;
		TextView timetTextView;
	}

	@Override
	public void onClick(View v) {
		// The two tabs exclude each other: each case swaps both backgrounds and shows one
		// container while hiding the other.
		switch (v.getId()) {
		case R.id.tv_unlock:
			tv_locked.setBackgroundResource(R.drawable.tab_right_default);
			tv_unlock.setBackgroundResource(R.drawable.tab_left_pressed);
			ll_unlock.setVisibility(View.VISIBLE);
			ll_locked.setVisibility(View.GONE);
			break;
		case R.id.tv_locked:
			tv_locked.setBackgroundResource(R.drawable.tab_right_pressed);
			tv_unlock.setBackgroundResource(R.drawable.tab_left_default);
			ll_unlock.setVisibility(View.GONE);
			ll_locked.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void title() {
		// 让中间文字件显示
		TextView text = (TextView) findViewById(R.id.txt_title);
		text.setText("订单");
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

	@Override
	protected void onRestart() {
		// Coming back to this screen, for example from UnorderActivity, reloads both lists.
		super.onRestart();
		getData();
	}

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
}
