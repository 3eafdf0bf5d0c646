/*
 * Hosts the main screen on a SlidingMenu with menus on both sides: onCreate sets the content
 * layout and creates empty frames for the left and right menus, and onPostCreate fills the three
 * frames with fragments in a fixed order before loading the news-center data. Other classes reach
 * the fragments through the getters, and onDestroy releases the audio player through AudioPager.
 */
package com.ralmefen.newsapp;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.ralmefen.newsapp.base.BaseFragment;
import com.ralmefen.newsapp.fragment.MenuFragment;
import com.ralmefen.newsapp.fragment.MenuRightFragment;
import com.ralmefen.newsapp.pager.AudioPager;
import com.ralmefen.newsapp.pager.NewCenterPager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面：内容是首页（新闻中心），左侧栏是栏目菜单，右侧栏是个人中心
 */
public class MainActivity extends SlidingFragmentActivity {
	private HomeFragment homeFragment;
	private MenuFragment menuFragment;
	private MenuRightFragment menuRightFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 内容
		setContentView(R.layout.activity_main);
		// 左侧栏
		FrameLayout menuFrame = new FrameLayout(this);
		// The id lets the transaction in onPostCreate place MenuFragment in this frame.
		menuFrame.setId(R.id.menu_frame);
		setBehindContentView(menuFrame);
		// 右侧栏
		FrameLayout menuRightFrame = new FrameLayout(this);
		menuRightFrame.setId(R.id.menu_right_frame);
		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setSecondaryMenu(menuRightFrame);
		// An open menu leaves two fifths of the screen width of content showing, for example 432
		// px on a 1080 px wide screen.
		slidingMenu.setBehindOffset(getResources().getDisplayMetrics().widthPixels * 2 / 5);
		// Swiping opens a menu only from the screen edge margin, leaving swipes elsewhere to the
		// content.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	/**
	 * 侧边栏的视图挂到窗口之后再放 Fragment。先放首页并立即执行：右侧栏要用首页标题栏设置的
	 * BasePager.imgbtn_right_photo；三个都有视图之后才加载栏目数据（它要调用左侧栏的 initMenu）。
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		homeFragment = new HomeFragment();
		fm.beginTransaction().replace(R.id.main_content, homeFragment, "HOME").commit();
		// Builds the home fragment's view now instead of on a later loop pass, so its title bar
		// exists before the menus are created.
		fm.executePendingTransactions();
		menuFragment = new MenuFragment();
		menuRightFragment = new MenuRightFragment();
		fm.beginTransaction().replace(R.id.menu_frame, menuFragment, "MENU")
				.replace(R.id.menu_right_frame, menuRightFragment, "MENU_RIGHT").commit();
		// Both menu views now exist, which the data load below needs.
		fm.executePendingTransactions();
		// Loading only here, and not in HomeFragment.initData, keeps it after all three fragments
		// have views.
		homeFragment.getNewCenterPager().initData();
	}

	public HomeFragment getHomeFragment() {
		return homeFragment;
	}

	public MenuFragment getMenuFragment() {
		return menuFragment;
	}

	public MenuRightFragment getMenuRightFragment() {
		return menuRightFragment;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// 释放音频播放器
		AudioPager.onDestroy();
		super.onDestroy();
	}

	/**
	 * 首页：装着新闻中心页面
	 */
	public static class HomeFragment extends BaseFragment {
		private NewCenterPager newCenterPager;

		@Override
		public View initView() {
			// newCenterPager is created with the view, so getNewCenterPager returns null until
			// initView has run.
			newCenterPager = new NewCenterPager(context);
			return newCenterPager.getRootView();
		}

		@Override
		public void initData() {
			// 数据由 MainActivity 在侧边栏建好之后加载
		}

		public NewCenterPager getNewCenterPager() {
			return newCenterPager;
		}
	}
}
