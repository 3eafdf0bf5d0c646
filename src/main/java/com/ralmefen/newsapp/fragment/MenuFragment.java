/*
 * Builds the left slide menu's list of section titles and keeps track of which row is selected.
 * initMenu must run after initView, because it uses the injected ListView; it fills in eight
 * default titles when handed an empty list and attaches the adapter and click handler. A click
 * records the position in currentPosition, redraws the rows so that row is highlighted, switches
 * MainActivity's news pager to that index and closes the sliding menu. onResume pushes the stored
 * position to the pager again, so the pager and the menu show the same section.
 */
package com.ralmefen.newsapp.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.newsapp.MainActivity;
import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.adapter.HMAdapter;
import com.ralmefen.newsapp.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment {
	private static final String tag="MenuFragment";
	@ViewInject(R.id.lv_menu_news_center)
	private ListView lv_menu_news_center;
	private List<String> titleList=new ArrayList<String>();
	private MyAdapter myAdapter;
	/**
	 * Index of the highlighted row; it starts at 0, the first title, and is shared by the click
	 * handler, onResume and getView.
	 */
	private int currentPosition=0;
	@Override
	public View initView() {
		view=View.inflate(context, R.layout.layout_left_menu, null);
		// Injection fills lv_menu_news_center from the inflated layout, so the ListView is null
		// until this has run.
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void initData() {
	}
	
	@Override
	public void onResume() {
		((MainActivity)context).getHomeFragment().getNewCenterPager().switchPager(currentPosition);
		super.onResume();
	}
	
	/**
	 * titleList becomes the caller's list itself. When that list is empty, the eight defaults are
	 * appended to the caller's list too.
	 */
	public void initMenu(final List<String> titles) {
		this.titleList=titles;
		String s1="新闻";
		String s2="图片";
		String s3="调查";
		String s4="数据";
		String s5="报告";
		String s6="搜索";
		String s7="推荐";
		String s8="音频";
		// The adapter is created only once; on later calls the existing adapter is told to redraw.
		if (myAdapter==null) {
			if (titles.size()==0) {
				titles.add(s1);
				titles.add(s2);
				titles.add(s3);
				// s5 is added before s4, so index 3 shows "报告" and index 4 shows "数据"; getView's
				// icon cases follow these indices.
				titles.add(s5);
				titles.add(s4);
				titles.add(s6);
				titles.add(s7);
				titles.add(s8);
			}
			myAdapter=new MyAdapter(titles,context);
			lv_menu_news_center.setAdapter(myAdapter);
		}else {
			myAdapter.notifyDataSetChanged();
		}
		// Each call sets a new listener, which replaces the one set before.
		lv_menu_news_center.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				currentPosition=position;
				// Redrawing makes getView compare each row against the new currentPosition, which
				// moves the red highlight.
				myAdapter.notifyDataSetChanged();
				((MainActivity)context).getHomeFragment().getNewCenterPager().switchPager(position);
				slidingMenu.toggle();
			}
		});
	}

	class MyAdapter extends HMAdapter<String>{

		public MyAdapter(List<String> dataList, Context context) {
			super(dataList, context);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows reuse recycled views; the holder is stored in the view's tag so the two child
			// lookups happen only when a row is first inflated.
			ViewHolder viewHolder=null;
			if (convertView==null) {
				viewHolder=new ViewHolder();
				convertView=View.inflate(context,R.layout.layout_item_menu, null);
				viewHolder.iv_menu_item=(ImageView) convertView.findViewById(R.id.iv_menu_item);
				viewHolder.tv_menu_item=(TextView) convertView.findViewById(R.id.tv_menu_item);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// Text comes from the adapter's own list, the one that gives the row count.
			viewHolder.tv_menu_item.setText(list.get(position));
			// The icon pair is chosen by row index, not by title text, so reordering titleList
			// changes which text goes with which icon.
			switch (position) {
			case 0:
				// The selected row gets the pressed or red icon and red text; every other row gets
				// the normal icon and white text. Example: with currentPosition 2, row 2 shows
				// left_vote_pressed and rows 0, 1 and 3 to 6 show their normal icons.
				if (position==currentPosition) {
					viewHolder.iv_menu_item.setImageResource(R.drawable.left_news_pressed);
					viewHolder.tv_menu_item.setTextColor(context.getResources().getColor(R.color.red));
				}else {
					viewHolder.iv_menu_item.setImageResource(R.drawable.left_news_normal);
					viewHolder.tv_menu_item.setTextColor(Color.WHITE);
				}
				break;
			case 1:
				if (position==currentPosition) {
					viewHolder.iv_menu_item.setImageResource(R.drawable.left_picture_pressed);
					viewHolder.tv_menu_item.setTextColor(context.getResources().getColor(R.color.red));
				}else {
					viewHolder.iv_menu_item.setImageResource(R.drawable.left_picture_normal);
					viewHolder.tv_menu_item.setTextColor(Color.WHITE);
				}
				break;
			case 2:
				if (position==currentPosition) {
					viewHolder.iv_menu_item.setImageResource(R.drawable.left_vote_pressed);
					viewHolder.tv_menu_item.setTextColor(context.getResources().getColor(R.color.red));
				}else {
					viewHolder.iv_menu_item.setImageResource(R.drawable.left_vote_normal);
					viewHolder.tv_menu_item.setTextColor(Color.WHITE);
				}
				break;
			case 3:
				if (position==currentPosition) {
					viewHolder.iv_menu_item.setImageResource(R.drawable.report_red);
					viewHolder.tv_menu_item.setTextColor(context.getResources().getColor(R.color.red));
				}else {
					viewHolder.iv_menu_item.setImageResource(R.drawable.report_whit);
					viewHolder.tv_menu_item.setTextColor(Color.WHITE);
				}
				break;
			case 4:
				if (position==currentPosition) {
					viewHolder.iv_menu_item.setImageResource(R.drawable.left_report_red_nom);
					viewHolder.tv_menu_item.setTextColor(context.getResources().getColor(R.color.red));
				}else {
					viewHolder.iv_menu_item.setImageResource(R.drawable.left_report_red);
					viewHolder.tv_menu_item.setTextColor(Color.WHITE);
				}
				break;
			case 5:
				if (position==currentPosition) {
					viewHolder.iv_menu_item.setImageResource(R.drawable.search_red);
					viewHolder.tv_menu_item.setTextColor(context.getResources().getColor(R.color.red));
				}else {
					viewHolder.iv_menu_item.setImageResource(R.drawable.search_whit);
					viewHolder.tv_menu_item.setTextColor(Color.WHITE);
				}
				break;
			case 6:
				if (position==currentPosition) {
					viewHolder.iv_menu_item.setImageResource(R.drawable.recommand_red);
					viewHolder.tv_menu_item.setTextColor(context.getResources().getColor(R.color.red));
				}else {
					viewHolder.iv_menu_item.setImageResource(R.drawable.recommand_white);
					viewHolder.tv_menu_item.setTextColor(Color.WHITE);
				}
				break;
			// Indices 7 and above, such as the eighth default title, take this branch, which sets
			// neither an image nor a text colour.
			default:
				break;
			}
			return convertView;
		}
		class ViewHolder{
			ImageView iv_menu_item;
			TextView tv_menu_item;
		}
		
	}
}
