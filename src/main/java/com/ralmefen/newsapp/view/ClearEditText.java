/*
 * An EditText that shows a clear icon in the right compound-drawable slot only while it has focus
 * and text, and empties the text when a touch ends over that slot. The focus and text callbacks
 * both recompute whether the icon is shown. The icon is the right drawable from the layout, or a
 * system cancel icon if none is given. setShakeAnimation shakes the field sideways.
 */
package com.ralmefen.newsapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：有内容且有焦点时右侧显示删除图标，点击清空；setShakeAnimation 晃动提示
 */
public class ClearEditText extends EditText
{
	private Drawable mClearDrawable;// 右侧删除图标
	/**
	 * A copy of the focus state, updated in onFocusChanged, for use by onTextChanged.
	 */
	private boolean hasFocus;

	public ClearEditText(Context context)
	{
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// 布局里给了右侧图标就用它，否则用系统的
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null)
		{
			mClearDrawable = getResources().getDrawable(
					android.R.drawable.ic_menu_close_clear_cancel);
			// The icon is a square 1.5 times the text size; for example, 16px text gives 24px.
			int size = (int) (getTextSize() * 1.5f);
			mClearDrawable.setBounds(0, 0, size, size);
		} else if (mClearDrawable.getBounds().isEmpty())
		{
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
					mClearDrawable.getIntrinsicHeight());
		}
		hasFocus = hasFocus();
		// Hidden at start even if there is preset text; it appears on the next focus or text
		// change.
		setClearIconVisible(false);
	}

	/**
	 * 显示或隐藏右侧删除图标
	 */
	private void setClearIconVisible(boolean visible)
	{
		if (mClearDrawable == null)
			return;
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// 抬起时落在右侧图标上，清空内容
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null)
		{
			Rect bounds = mClearDrawable.getBounds();
			// The touch zone starts at the icon's left edge (width minus right padding, icon width
			// and drawable padding) and runs to the view's right edge.
			int left = getWidth() - getPaddingRight() - bounds.width()
					- getCompoundDrawablePadding();
			if (event.getX() >= left && event.getX() <= getWidth())
			{
				// Returning true skips the default handling of this release.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		hasFocus = focused;
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造中也会调用，此时图标还没初始化
		if (mClearDrawable != null)
		{
			setClearIconVisible(hasFocus && text.length() > 0);
		}
	}

	/**
	 * 晃动动画，提示输入有误
	 */
	public void setShakeAnimation()
	{
		// CycleInterpolator(5) swings the offset between -10px and +10px five times over 1000 ms.
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(1000);
		startAnimation(shake);
	}
}
