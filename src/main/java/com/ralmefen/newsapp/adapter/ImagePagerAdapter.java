/*
 * Pager adapter for the image viewer: instantiateItem builds a zoomable TouchImageView per URL,
 * loads it with BitmapUtils and adds it to the pager, and setPrimaryItem tells ImageShowViewPager
 * which page is showing. A tap on any image shows or hides the caption, toolbar and title bar
 * together.
 */
package com.ralmefen.newsapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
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

	public ImagePagerAdapter(Context context, ArrayList<String> imgsUrl,
			RelativeLayout textContent, RelativeLayout toolBar, RelativeLayout titleBar) {
		this.context = context;
		this.imgsUrl = imgsUrl;
		this.textContent = textContent;
		this.toolBar = toolBar;
		this.titleBar = titleBar;
		// One BitmapUtils per adapter, made from the given context and shared by all pages.
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null URL list gives zero pages.
		return imgsUrl == null ? 0 : imgsUrl.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView imageView = new TouchImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// TouchImageView单击时调用performClick，这里切换三个栏的显示
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleBars();
			}
		});
		// The image loads from the URL into the view while the empty page is already shown.
		bitmapUtils.display(imageView, imgsUrl.get(position));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page key is the view, so removing it from the pager frees the page.
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Other containers get nothing; ImageShowViewPager reads mCurrentView on each touch.
		super.setPrimaryItem(container, position, object);
		// ImageShowViewPager每次触摸都要读取当前显示的图片
		if (container instanceof ImageShowViewPager) {
			((ImageShowViewPager) container).mCurrentView = (TouchImageView) object;
		}
	}

	/**
	 * 显示/隐藏三个栏，以第一个不为null的栏的当前状态为准，三者保持一致
	 */
	private void toggleBars() {
		// The first non-null bar sets the state; for example, with no caption and a visible
		// toolbar, all bars become GONE.
		RelativeLayout first = textContent != null ? textContent : (toolBar != null ? toolBar : titleBar);
		if (first == null) {
			return;
		}
		// Every bar gets the same value, so bars that drifted apart line up again on the next tap.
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
