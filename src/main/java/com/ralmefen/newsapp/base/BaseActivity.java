/*
 * Base activity that creates the social share service in onCreate and, once a subclass calls
 * setNeedBackGesture(true), closes the page on a rightward fling. dispatchTouchEvent passes each
 * touch to the gesture detector first. It only falls back to normal dispatch when the detector
 * does not report the event as handled. onCreate must therefore run before touches arrive, or the
 * detector is still null and gestures are skipped.
 */
package com.ralmefen.newsapp.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Activity的基类：持有分享服务mController，可开启向右滑动关闭页面的手势
 */
public class BaseActivity extends Activity {

	/** 分享服务 */
	protected UMSocialService mController;

	private GestureDetector mGestureDetector;
	/** 是否开启向右滑动返回 */
	private boolean mNeedBackGesture = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mGestureDetector = new GestureDetector(this, new BackGestureListener());
	}

	/**
	 * 设置是否开启向右滑动关闭页面
	 */
	public void setNeedBackGesture(boolean needBackGesture) {
		mNeedBackGesture = needBackGesture;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener only overrides onFling, so in practice only an accepted fling makes the
		// detector report handled; that event then never reaches child views.
		if (mNeedBackGesture && mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 横向向右滑动（横向距离大于纵向距离且超过一定长度）时关闭页面
	 */
	private class BackGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null || e2 == null) {
				return false;
			}
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			// The threshold is 100dp in pixels: at density 2 it is 200px, so a 250px rightward
			// fling with 100px vertical drift closes the page, because 250 is also more than twice
			// 100.
			float minDistance = 100 * getResources().getDisplayMetrics().density;
			if (dx > minDistance && Math.abs(dx) > Math.abs(dy) * 2) {
				finish();
				return true;
			}
			return false;
		}
	}
}
