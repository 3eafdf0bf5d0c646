/*
 * 替身（stand-in）：SlidingMenu 侧滑菜单库。
 * 一个 FrameLayout：内容在下，左菜单和右菜单（第二菜单）盖在上面，平时隐藏。
 * 显示菜单 = 让它的 View 靠左或靠右出现在内容之上，宽度 = 父宽度 - behindOffset；
 * toggle/showContent 再把它藏起来；点菜单外的内容也会收起。没有拖动效果。
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View mContent, mMenu, mSecondaryMenu;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mShadowWidth;
	private float mFadeDegree;
	/** 按下时点在菜单外：这一串触摸都被吃掉 */
	private boolean mEatTouch;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setContent(View view) {
		if (mContent != null) removeView(mContent);
		mContent = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(int res) {
		setContent(inflate(res));
	}

	public View getContent() {
		return mContent;
	}

	public void setMenu(View view) {
		if (mMenu != null) removeView(mMenu);
		mMenu = view;
		addMenuView(view, mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
	}

	public void setMenu(int res) {
		setMenu(inflate(res));
	}

	public View getMenu() {
		return mMenu;
	}

	public void setSecondaryMenu(View view) {
		if (mSecondaryMenu != null) removeView(mSecondaryMenu);
		mSecondaryMenu = view;
		addMenuView(view, Gravity.RIGHT);
	}

	public void setSecondaryMenu(int res) {
		setSecondaryMenu(inflate(res));
	}

	public View getSecondaryMenu() {
		return mSecondaryMenu;
	}

	private View inflate(int res) {
		return LayoutInflater.from(getContext()).inflate(res, this, false);
	}

	private void addMenuView(View view, int gravity) {
		view.setVisibility(View.GONE);
		// 菜单可点，不让点击漏到下面的内容
		view.setClickable(true);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
	}

	public void setMode(int mode) {
		mMode = mode;
		if (mMenu != null) ((LayoutParams) mMenu.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		requestLayout();
	}

	public int getMode() {
		return mMode;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}

	public void setBehindOffset(int px) {
		mBehindOffset = px;
		requestLayout();
	}

	public void setBehindOffsetRes(int res) {
		setBehindOffset(getResources().getDimensionPixelSize(res));
	}

	public int getBehindOffset() {
		return mBehindOffset;
	}

	public void setShadowWidth(int px) {
		mShadowWidth = px;
	}

	public void setShadowWidthRes(int res) {
		setShadowWidth(getResources().getDimensionPixelSize(res));
	}

	public void setFadeDegree(float degree) {
		// Stored only; the library fades the menu by this degree while it opens, and nothing here
		// reads the value.
		mFadeDegree = degree;
	}

	public void toggle() {
		if (isMenuShowing()) showContent();
		else showMenu();
	}

	public void showMenu() {
		show(mMenu, mSecondaryMenu);
	}

	public void showSecondaryMenu() {
		show(mSecondaryMenu, mMenu);
	}

	private void show(View menu, View other) {
		if (other != null) other.setVisibility(View.GONE);
		if (menu != null) {
			menu.setVisibility(View.VISIBLE);
			menu.bringToFront();
		}
	}

	public void showContent() {
		if (mMenu != null) mMenu.setVisibility(View.GONE);
		if (mSecondaryMenu != null) mSecondaryMenu.setVisibility(View.GONE);
	}

	/** 左菜单或右菜单任一在显示 */
	public boolean isMenuShowing() {
		return (mMenu != null && mMenu.getVisibility() == View.VISIBLE) || isSecondaryMenuShowing();
	}

	public boolean isSecondaryMenuShowing() {
		return mSecondaryMenu != null && mSecondaryMenu.getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 菜单宽 = 父宽 - behindOffset
		int w = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
		if (mMenu != null) mMenu.getLayoutParams().width = w;
		if (mSecondaryMenu != null) mSecondaryMenu.getLayoutParams().width = w;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isMenuShowing()) {
			View shown = isSecondaryMenuShowing() ? mSecondaryMenu : mMenu;
			float x = ev.getX();
			if (x < shown.getLeft() || x >= shown.getRight()) {
				// 点在菜单外的内容上：收起菜单
				showContent();
				mEatTouch = true;
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mEatTouch) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mEatTouch = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
