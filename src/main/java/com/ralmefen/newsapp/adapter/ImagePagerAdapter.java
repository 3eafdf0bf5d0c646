package com.ralmefen.newsapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.ralmefen.newsapp.imageshow.ImageShowViewPager;
import com.ralmefen.newsapp.imageshow.TouchImageView;

import java.util.ArrayList;

/**
 * 图片浏览的ViewPager适配器：每页一个可缩放的TouchImageView，单击图片显示/隐藏说明、工具栏和标题栏
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> imgsUrl;
	/** 三个可隐藏的栏，可以为null */
	private RelativeLayout textContent;
	private RelativeLayout toolBar;
	private RelativeLayout titleBar;
	private BitmapUtils bitmapUtils;
	private GestureDetector gestureDetector;

	public ImagePagerAdapter(Context context, ArrayList<String> imgsUrl,
			RelativeLayout textContent, RelativeLayout toolBar, RelativeLayout titleBar) {
		this.context = context;
		this.imgsUrl = imgsUrl;
		this.textContent = textContent;
		this.toolBar = toolBar;
		this.titleBar = titleBar;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return imgsUrl == null ? 0 : imgsUrl.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView imageView = new TouchImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 单击（非双击）时切换三个栏的显示；返回false，缩放和拖动仍由TouchImageView自己处理
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getGestureDetector().onTouchEvent(event);
				return false;
			}
		});
		bitmapUtils.display(imageView, imgsUrl.get(position));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// ImageShowViewPager每次触摸都要读取当前显示的图片
		if (container instanceof ImageShowViewPager) {
			((ImageShowViewPager) container).mCurrentView = (TouchImageView) object;
		}
	}

	private GestureDetector getGestureDetector() {
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					toggleBars();
					return true;
				}
			});
		}
		return gestureDetector;
	}

	/**
	 * 显示/隐藏三个栏，以第一个不为null的栏的当前状态为准，三者保持一致
	 */
	private void toggleBars() {
		RelativeLayout first = textContent != null ? textContent : (toolBar != null ? toolBar : titleBar);
		if (first == null) {
			return;
		}
		int visibility = first.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		if (textContent != null) {
			textContent.setVisibility(visibility);
		}
		if (toolBar != null) {
			toolBar.setVisibility(visibility);
		}
		if (titleBar != null) {
			titleBar.setVisibility(visibility);
		}
	}
}
