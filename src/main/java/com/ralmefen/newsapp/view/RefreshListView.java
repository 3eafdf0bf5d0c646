/*
 * A ListView with one non-selectable header that holds a status line and any added custom views.
 * Touch and scroll callbacks drive pull-to-refresh and load-more. Pulling down at the top by at
 * least 40dp sets isRefreshing and calls pullDownRefresh, and reaching the last item sets
 * isLoadingMore and calls loadMore. While either flag is set, neither callback fires again, so the
 * owner must call finish() after each load completes.
 */
package com.ralmefen.newsapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.newsapp.R;

/**
 * 下拉刷新、滑到底部加载更多的ListView
 * 只有一个头部(LinearLayout)，addCustomerView 把轮播图等放进去，所以列表条目从 position 1 开始。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener
{
	private LinearLayout headerView;// 唯一的头部
	private TextView tv_state;// 头部里的状态文字
	private OnRefreshListener mOnRefreshListener;

	private boolean isRefreshing = false;// 正在下拉刷新
	private boolean isLoadingMore = false;// 正在加载更多
	/**
	 * The last state from onScrollStateChanged; onScroll uses it to ignore calls made during
	 * layout.
	 */
	private int scrollState = SCROLL_STATE_IDLE;

	/**
	 * -1 means no press has been recorded, so MOVE starts measuring from its own position.
	 */
	private float downY = -1;
	private int pullDistance;// 下拉多少像素开始刷新

	public interface OnRefreshListener
	{
		void pullDownRefresh();

		void loadMore();
	}

	public RefreshListView(Context context)
	{
		super(context);
		initHeaderView(context);
	}

	public RefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initHeaderView(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initHeaderView(context);
	}

	private void initHeaderView(Context context)
	{
		float density = context.getResources().getDisplayMetrics().density;
		// 40dp in pixels; for example, 120 at density 3.
		pullDistance = (int) (40 * density);

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		tv_state = new TextView(context);
		tv_state.setGravity(Gravity.CENTER);
		tv_state.setTextColor(Color.GRAY);
		tv_state.setTextSize(14);
		int pad = (int) (8 * density);
		tv_state.setPadding(0, pad, 0, pad);
		tv_state.setVisibility(View.GONE);
		headerView.addView(tv_state, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 头部不可点击，条目点击的 position 从 1 开始
		addHeaderView(headerView, null, false);
		// The list listens to its own scrolling; calling setOnScrollListener later would replace
		// this listener and stop load-more.
		setOnScrollListener(this);
	}

	/**
	 * 把自定义的View(轮播图布局)放进头部
	 */
	public void addCustomerView(View view)
	{
		// A view can have only one parent, so it is detached first.
		if (view.getParent() instanceof ViewGroup)
		{
			((ViewGroup) view.getParent()).removeView(view);
		}
		headerView.addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 轮播图的容器放进轮播图之后才显示，没有轮播图的页面不空出一块
		View box = view.findViewById(R.id.top_news_viewpager);
		// This applies only when the container is empty now. If the view has no
		// top_news_viewpager, nothing is hidden. The listener shows the container once its first
		// child is added, and removing children never hides it again.
		if (box instanceof ViewGroup && ((ViewGroup) box).getChildCount() == 0)
		{
			box.setVisibility(GONE);
			((ViewGroup) box).setOnHierarchyChangeListener(new OnHierarchyChangeListener()
			{
				@Override
				public void onChildViewAdded(View parent, View child)
				{
					parent.setVisibility(VISIBLE);
				}

				@Override
				public void onChildViewRemoved(View parent, View child)
				{
				}
			});
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		this.mOnRefreshListener = listener;
	}

	/**
	 * 头部内容变化后(轮播图加进来)，重新测量让头部适应内容
	 */
	public void layout_roll_view()
	{
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Once laid out, the header width matches the list's content width; before that, the
		// header is measured without limit.
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// An unspecified height lets the header take its full content height.
		headerView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerView.requestLayout();
		requestLayout();
	}

	/**
	 * 刷新或加载更多结束
	 */
	public void finish()
	{
		// Clearing both flags lets either gesture trigger again.
		isRefreshing = false;
		isLoadingMore = false;
		tv_state.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// ACTION_MASK strips the pointer index, so multi-touch actions also match.
		switch (ev.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY == -1)
			{
				downY = ev.getY();
			}
			// dy is measured from the press point, so refresh triggers once the finger is
			// pullDistance below it in one gesture.
			float dy = ev.getY() - downY;
			// 在顶部往下拉
			if (dy > 0 && !isRefreshing && !isLoadingMore && atTop())
			{
				tv_state.setVisibility(View.VISIBLE);
				// This fires once per refresh, because isRefreshing blocks the branch until
				// finish().
				if (dy >= pullDistance)
				{
					isRefreshing = true;
					tv_state.setText("正在刷新...");
					if (mOnRefreshListener != null)
					{
						mOnRefreshListener.pullDownRefresh();
					}
				} else
				{
					tv_state.setText("下拉刷新");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// 没拉够就松手，隐藏状态
			if (!isRefreshing && !isLoadingMore)
			{
				tv_state.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		// The event is always passed on, so the list still scrolls during a pull.
		return super.onTouchEvent(ev);
	}

	private boolean atTop()
	{
		// The list is at the top only when position 0, the header, is first visible and its top is
		// not above the list padding.
		if (getFirstVisiblePosition() != 0)
			return false;
		return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		this.scrollState = scrollState;
		// Checking when scrolling stops also catches a scroll that ended on the last item.
		if (scrollState == SCROLL_STATE_IDLE)
		{
			checkLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// 只在用户滑动时判断，避免布局时条目太少反复加载
		if (scrollState != SCROLL_STATE_IDLE)
		{
			checkLoadMore();
		}
	}

	/**
	 * 滑到最后一条时加载更多，finish() 之前只调用一次
	 */
	private void checkLoadMore()
	{
		int count = getCount();
		// getCount includes the header, so a list holding only the header never loads more.
		if (count <= getHeaderViewsCount() || isLoadingMore || isRefreshing)
			return;
		// The last position counts as reached when it is visible, even partly.
		if (getLastVisiblePosition() == count - 1)
		{
			isLoadingMore = true;
			tv_state.setVisibility(View.GONE);
			if (mOnRefreshListener != null)
			{
				mOnRefreshListener.loadMore();
			}
		}
	}
}
