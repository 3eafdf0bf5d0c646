/*
 * Runs an auto-advancing image carousel on ViewPager. It keeps a title TextView and the views in
 * viewList in step with the current page, and opens an article or image screen when a page image
 * is tapped. Callers must pass titles and image URLs through initTitle and initImageUrl before
 * startRoll, because the adapter, the page listener and RunnableTask all read those lists.
 * startRoll queues RunnableTask after 3000 ms; the task advances currentPosition and messages the
 * handler, whose handleMessage shows that page and calls startRoll again. The cycle repeats until
 * the view is detached from the window.
 */
package com.ralmefen.newsapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.newsapp.DetailsActivity;
import com.ralmefen.newsapp.ImageShowActivity;
import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.bean.AppTopBean;
import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.SystemUtils;
import com.geniuseoe.lazyloaderdemo.cache.ImageLoaderL;
import com.lidroid.xutils.BitmapUtils;
import com.zwq.view.effect.CubeTransformer;

import java.util.List;

/**
 * 自定义轮播图控件
 */
public class RollViewPager extends ViewPager
{
	private List<View> viewList;
	private List<String> titleList;
	private TextView top_news_title;
	private RunnableTask runnableTask;
	private ImageLoaderL mImageLoader;
	/**
	 * Page the next automatic turn shows; RunnableTask writes it and the handler reads it, both on
	 * the handler's thread.
	 */
	private int currentPosition = 0;
	/**
	 * The context this pager was built with; the page click handler starts activities with it.
	 */
	public Context context;// 上下文
	private List<String> imageUrlList;

	private BitmapUtils bitmapUtils;

	public RollViewPager(Context ctx, List<View> viewList)
	{
		super(ctx);
		this.viewList = viewList;
		this.context = ctx;
		mImageLoader = new ImageLoaderL(ctx);
		runnableTask = new RunnableTask();

		this.setOnPageChangeListener(new OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				top_news_title.setText(titleList.get(position));
				// Exactly one view in viewList gets dot_focus, the one at the selected index, so
				// viewList needs an entry for every page index that can be selected.
				for (int i = 0; i < viewList.size(); i++)
				{
					if (i == position)
					{
						viewList.get(position).setBackgroundResource(
								R.drawable.dot_focus);

					} else
					{
						viewList.get(i).setBackgroundResource(
								R.drawable.dot_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});

	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Drops the queued RunnableTask and any pending page messages so the carousel stops
		// turning once detached.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	private int downX;
	private int downY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Claims the gesture on touch-down so the parent cannot intercept it before the drag
			// direction is known.
			getParent().requestDisallowInterceptTouchEvent(true);
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			// Whichever axis moved further decides who owns the drag; for example, 40 px down and
			// 10 px across hands it to the parent.
			if (Math.abs(moveX - downX) < Math.abs(moveY - downY))
			{// 滑动的Y距离大于X距离，外层控件滑动
				getParent().requestDisallowInterceptTouchEvent(false);
			} else
			{// 否则，内层控件滑动
				// A horizontal drag past either end goes to the parent: dragging right on page 0
				// or left on the last page releases it, while the same drag on an inner page keeps
				// it here.
				if ((moveX - downX) > 0 && getCurrentItem() == 0)
				{// 右滑且到达第一页，
					getParent().requestDisallowInterceptTouchEvent(false);
				} else if ((moveX - downX) > 0 && getCurrentItem() > 0)
				{// 右滑且到达非第一页，
					getParent().requestDisallowInterceptTouchEvent(true);
				} else if ((moveX - downX) < 0
						&& getCurrentItem() == myAdapter.getCount() - 1)
				{// 左滑且到达最后一页，
					getParent().requestDisallowInterceptTouchEvent(false);
				} else if ((moveX - downX) < 0
						&& getCurrentItem() < myAdapter.getCount() - 1)
				{// 左滑且到达非最后一页，
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void initTitle(List<String> titleList, TextView top_news_title)
	{

		// The first title is set here because onPageSelected does not fire for the page shown
		// initially.
		if (titleList != null && top_news_title != null && titleList.size() > 0)
		{
			top_news_title.setText(titleList.get(0));
		}
		this.top_news_title = top_news_title;

		this.titleList = titleList;
	}

	public void initImageUrl(List<String> imageUrlList)
	{

		this.imageUrlList = imageUrlList;
	}

	public void startRoll(AppTopBean appTopBean)
	{
		this.appTop = appTopBean;
		// Only the first call builds the adapter, clears child views and sets the cube transition;
		// later calls, including every automatic turn through the handler, just refresh the
		// adapter.
		if (myAdapter == null)
		{
			myAdapter = new MyAdapter();
			this.removeAllViews();
			this.setPageTransformer(true, new CubeTransformer());
			this.setAdapter(myAdapter);
		} else
		{
			myAdapter.notifyDataSetChanged();
		}
		// Removing before posting keeps at most one pending RunnableTask, so calling startRoll
		// again restarts the 3000 ms wait instead of adding a second timer.
		handler.removeCallbacks(runnableTask);
		handler.postDelayed(runnableTask, 3000);
	}

	private MyAdapter myAdapter;
	private AppTopBean appTop;
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Moves to the index advanced by RunnableTask, then refreshes the adapter and queues the
			// next turn.
			RollViewPager.this.setCurrentItem(currentPosition);
			startRoll(appTop);
		}

	};

	class MyAdapter extends PagerAdapter
	{
		private ImageView image;

		@Override
		public int getCount()
		{
			// The page count comes from imageUrlList, so that list must be set with initImageUrl
			// before the adapter is attached.
			return imageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// instantiateItem returns the inflated view itself as the page key, so an identity
			// comparison matches them.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, final int position)
		{
			// Each page gets a freshly inflated view, and the image loader fills its ImageView
			// from the URL at the same index.
			View view = View.inflate(getContext(), R.layout.viewpager_item,
					null);
			image = (ImageView) view.findViewById(R.id.image);
			mImageLoader.DisplayImage(imageUrlList.get(position), image, false);
			arg0.addView(view);
			image.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// The tapped page's data is looked up by the same position in appTop.AppTop,
					// so that list must follow the order of imageUrlList.
					AppTopBean.AppTopBeanItem appTopBeanItem = appTop.AppTop
							.get(position);
					NewsContent newsContent = new NewsContent();
					newsContent.setN_gid(appTopBeanItem.n_sourceId);
					newsContent.setVl_cateId(appTopBeanItem.n_sourceClassId);
					if (!TextUtils.isEmpty(appTopBeanItem.n_cssClass))
					{
						newsContent.setVl_type(appTopBeanItem.n_cssClass);
					} else
					{
						newsContent.setVl_type("info");
					}
					if (CacheUtils.getBoolean(context, "IS_LOGIN",
							false))
					{
						newsContent.setVl_userId(CacheUtils.getString(context,
								"USER_USID", "空"));// 用户id
						newsContent.setVl_userName(CacheUtils.getString(context,
								"USER_NAME", "空"));// 用户名字
					} else
					{
						newsContent.setVl_userId("");// 用户id
						newsContent.setVl_userName("");// 用户名字
					}
					newsContent.setVl_screenSize(SystemUtils.getDeviceModel());
					Intent intent = new Intent();
					// Type "info", which is also the fallback when n_cssClass is empty, opens
					// DetailsActivity; any other type opens ImageShowActivity with the item title.
					if (newsContent.vl_type.equals("info"))
					{
						intent.setClass(context,DetailsActivity.class);
						intent.putExtra("INFOS", newsContent);
						context.startActivity(intent);
					} else
					{
						intent.setClass(context, ImageShowActivity.class);
						intent.putExtra("INFOS", newsContent);
						intent.putExtra("TITLE",appTopBeanItem.n_title);
						context.startActivity(intent);
					}
				}
			});
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}

	/**
	 * 执行轮播图切换任务
	 */
	class RunnableTask implements Runnable
	{

		@Override
		public void run()
		{
			// Wraps to the first page after the last: with 4 URLs and currentPosition 3 the result
			// is 0. An empty imageUrlList makes the modulo throw ArithmeticException.
			currentPosition = (currentPosition + 1) % imageUrlList.size();

			// The page change itself happens in handleMessage, not here.
			handler.obtainMessage().sendToTarget();

		}

	}

}
