/*
 * A single-line TextView whose marquee scrolls endlessly, because it always reports being focused,
 * which TextView requires before it runs a marquee.
 */
package com.ralmefen.newsapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动的跑马灯TextView，不需要获得焦点
 */
public class AlwaysMarqueeTextView extends TextView
{
	public AlwaysMarqueeTextView(Context context)
	{
		super(context);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// The marquee only applies to single-line text, so every constructor forces it through
		// init.
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);// 无限循环
	}

	/**
	 * 始终认为有焦点，跑马灯就一直滚动
	 */
	@Override
	public boolean isFocused()
	{
		return true;
	}
}
