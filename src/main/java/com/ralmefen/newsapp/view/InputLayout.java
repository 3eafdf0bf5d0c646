/*
 * A root layout that infers the soft keyboard's state from its own height changes. A shrink of
 * more than 100dp reports onShown, and a growth of more than 100dp reports onHidden.
 */
package com.ralmefen.newsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出和收起的根布局：高度明显变小认为键盘弹出，变回来认为键盘收起
 */
public class InputLayout extends RelativeLayout
{
	private OnKeyBoardShowListener mKeyBoardListener;

	public interface OnKeyBoardShowListener
	{
		void onShown();

		void onHidden();
	}

	public InputLayout(Context context)
	{
		super(context);
	}

	public InputLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public InputLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setKeyBoardListener(OnKeyBoardShowListener listener)
	{
		this.mKeyBoardListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first size change, which is not a keyboard change.
		if (mKeyBoardListener == null || oldh == 0)
		{
			return;
		}
		// 变化超过100dp才算键盘
		int threshold = (int) (100 * getResources().getDisplayMetrics().density);
		// Example: at density 3 the threshold is 300px, so a drop from 1800 to 1200 reports shown;
		// changes of 300px or less report nothing.
		if (oldh - h > threshold)
		{
			mKeyBoardListener.onShown();
		} else if (h - oldh > threshold)
		{
			mKeyBoardListener.onHidden();
		}
	}
}
