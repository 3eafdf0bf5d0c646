/*
 * A vertical stack of filter rows. Each add() call appends a horizontally scrollable RadioGroup
 * whose first button, "全部", starts checked, followed by one button per list string. Every row
 * forwards check changes to the one shared listener, passing the row's group and the checked
 * button's id. Buttons show only text, with generated ids and red or dark-gray text for checked or
 * unchecked.
 */
package com.ralmefen.newsapp.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 分类筛选：每调用一次add加一行单选按钮，第一个是“全部”
 */
public class CategoryView extends LinearLayout
{
	/**
	 * Shared by all rows and read when a change happens, so it can be set before or after add().
	 */
	private OnClickCategoryListener mListener;

	public interface OnClickCategoryListener
	{
		void click(RadioGroup group, int checkedId);
	}

	public CategoryView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
	}

	public CategoryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public CategoryView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}

	public void setOnClickCategoryListener(OnClickCategoryListener listener)
	{
		this.mListener = listener;
	}

	/**
	 * 添加一行分类，按钮id各不相同，回调里用 group.findViewById(checkedId) 取到按钮
	 */
	public void add(List<String> list)
	{
		Context context = getContext();
		HorizontalScrollView scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		RadioGroup group = new RadioGroup(context);
		group.setOrientation(RadioGroup.HORIZONTAL);

		RadioButton all = createButton(context, "全部");
		group.addView(all);
		for (String text : list)
		{
			group.addView(createButton(context, text));
		}
		// The check is made before the listener is attached, so this initial selection does not
		// fire the callback.
		group.check(all.getId());
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// checkedId is -1 when the group is cleared, and that case is not reported.
				if (mListener != null && checkedId != -1)
				{
					mListener.click(group, checkedId);
				}
			}
		});

		// The scroll view lets a long row scroll instead of wrapping, and the WRAP_CONTENT width
		// lets the group grow past the screen.
		scrollView.addView(group, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(scrollView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private RadioButton createButton(Context context, String text)
	{
		float density = getResources().getDisplayMetrics().density;
		RadioButton button = new RadioButton(context);
		// generateViewId gives each button a distinct id, so looking it up in the row's group
		// finds the right one.
		button.setId(generateViewId());
		button.setText(text);
		button.setTextSize(14);
		button.setGravity(Gravity.CENTER);
		button.setButtonDrawable(null);// 不要圆圈，只显示文字
		// Padding is 12dp horizontally and 6dp vertically in pixels; for example, density 2 gives
		// 24 and 12.
		int h = (int) (12 * density);
		int v = (int) (6 * density);
		button.setPadding(h, v, h, v);
		// 选中红色，未选中灰色
		button.setTextColor(new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_checked }, new int[0] },
				new int[] { Color.RED, Color.DKGRAY }));
		return button;
	}
}
