/*
 * Gives a look at the first screen without a device. The only checks are that WelcomeUI hands off
 * to MainActivity and that news content appears, each within 15 seconds; text, menu items and a
 * screenshot are then written out.
 */
package com.ralmefen.newsapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动命令：在本机启动新闻服务端替身，用 Robolectric 代替手机启动 WelcomeUI，
 * 等它经过闪屏与版本检查进入 MainActivity、新闻列表出现后，打印屏幕上的内容并保存截图。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Robolectric.buildActivity(WelcomeUI.class).setup();
		final Intent[] next = new Intent[1];
		// WelcomeUI's splash and version check run on the main looper, so it is advanced until the
		// Intent for the next screen appears.
		assertTrue("WelcomeUI 没有进入主页面", idleUntil(() -> {
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null;
		}, 15000));
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		final View root = main.getWindow().getDecorView();
		// Ready means at least one news title view exists and no loading text is left anywhere on
		// screen.
		assertTrue("新闻列表没有出现", idleUntil(() -> root.findViewById(R.id.tv_title) != null && findText(root, "加载中") == null, 15000));
		System.out.println("== 屏幕上的文字：");
		print(root);
		System.out.println("== 左侧菜单：");
		ListView menu = (ListView) main.getMenuFragment().view.findViewById(R.id.lv_menu_news_center);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			System.out.println("  " + menu.getAdapter().getItem(i));
		}
		// Measured and laid out by hand at 720x1280 px, which is the configured 360x640 dp at
		// xhdpi's 2x density, so the drawing has the screen's size.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/startapp.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== 截图：" + png);
	}

	/** 打印屏幕上看得见的文字（滑到屏幕外的页面不算） */
	private static void print(View v) {
		// Views scrolled out of the window have no global visible rect, so their text and their
		// children are skipped.
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
