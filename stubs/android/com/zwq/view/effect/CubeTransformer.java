/*
 * 替身（stand-in）：CubeTransformer 翻页特效。ViewPager 的 PageTransformer：
 * 每页绕着与相邻页相接的那条竖边转动，像立方体的两个面一样翻过去。
 */
package com.zwq.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CubeTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View page, float position) {
		if (position <= -1 || position >= 1) {
			// 看不见的页复原
			page.setRotationY(0);
			return;
		}
		// 左边的页绕右边转，右边的页绕左边转
		page.setPivotX(position < 0 ? page.getWidth() : 0);
		page.setPivotY(page.getHeight() * 0.5f);
		page.setRotationY(90f * position);
	}
}
