/*
 * Horizontally scrolling strip of text tabs built from a ViewPager adapter's page titles.
 * setViewPager registers this view as the pager's listener and builds the tabs.
 * notifyDataSetChanged rebuilds them from scratch and must be called again whenever the count or
 * titles change. Tab clicks move the pager, and every page change reaches selectTab, which marks
 * one tab selected and scrolls it to the center.
 */
package com.ralmefen.newsapp.pagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方可横向滚动的标签栏：标题来自适配器的 getPageTitle，点标签翻到对应页，选中的标签高亮并滚到可见处
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener
{
	private LinearLayout mTabLayout;// 放标签的容器
	private ViewPager mViewPager;
	private int mSelectedIndex = 0;

	public TabPageIndicator(Context context)
	{
		super(context);
		init(context);
	}

	public TabPageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public TabPageIndicator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 绑定ViewPager，监听翻页
	 */
	public void setViewPager(ViewPager viewPager)
	{
		if (mViewPager != null)
		{
			// Detaches from the previous pager so it no longer drives this strip.
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = viewPager;
		// The new pager is kept even when it or its adapter is null, so a later
		// notifyDataSetChanged just clears the tabs.
		if (viewPager == null || viewPager.getAdapter() == null)
		{
			return;
		}
		viewPager.addOnPageChangeListener(this);
		mSelectedIndex = viewPager.getCurrentItem();
		notifyDataSetChanged();
	}

	/**
	 * 适配器数据变化后重新生成标签
	 */
	public void notifyDataSetChanged()
	{
		mTabLayout.removeAllViews();
		if (mViewPager == null || mViewPager.getAdapter() == null)
		{
			return;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		float density = getResources().getDisplayMetrics().density;
		// 14dp of padding on each side, for example 42px at density 3.
		int hPad = (int) (14 * density);
		for (int i = 0; i < count; i++)
		{
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setTextSize(16);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(hPad, 0, hPad, 0);
			tab.setSingleLine(true);
			// 选中红色，未选中深灰
			tab.setTextColor(new ColorStateList(new int[][] {
					new int[] { android.R.attr.state_selected }, new int[0] },
					new int[] { Color.RED, Color.DKGRAY }));
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Keeps the saved index in range after the count shrinks: index 5 with 3 tabs becomes 2,
		// and with 0 tabs it becomes 0, which selectTab then ignores.
		if (mSelectedIndex >= count)
		{
			mSelectedIndex = Math.max(count - 1, 0);
		}
		selectTab(mSelectedIndex);
		requestLayout();
	}

	/**
	 * 翻到某一页并选中对应标签
	 */
	public void setCurrentItem(int item)
	{
		if (mViewPager == null)
		{
			return;
		}
		mViewPager.setCurrentItem(item);
		// Selecting here as well covers a tap on the current tab, where onPageSelected does not
		// fire.
		selectTab(item);
	}

	/**
	 * 高亮标签并滚动到可见位置
	 */
	private void selectTab(int index)
	{
		mSelectedIndex = index;
		int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++)
		{
			mTabLayout.getChildAt(i).setSelected(i == index);
		}
		if (index < 0 || index >= count)
		{
			return;
		}
		final View tab = mTabLayout.getChildAt(index);
		// Posted so the scroll uses tab positions from the pending layout. A tab at left 600 and
		// width 200 in a 400px strip scrolls to 500.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// 让选中的标签居中
				int scrollX = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
				// Clamped at 0 for the first tabs; smoothScrollTo itself limits the right end.
				smoothScrollTo(Math.max(scrollX, 0), 0);
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
}
