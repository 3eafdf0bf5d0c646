/*
 * Turns the cached THEME number into a background colour value. The values 0 to 4 map to white,
 * beige, green, purple and a dark-brown colour resource. Colours are resolved through an
 * application context that is captured once when the class loads.
 */
package com.ralmefen.newsapp.util;

import android.content.Context;

import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.app.AppApplication;

/**
 * 获取背景颜色
 *
 */

public class ThemeUtil {
   static Context context;
   static{
	   context= AppApplication.getApplication();
   }
	public static int Tdefault(){
		int themeNum = CacheUtils.getInt(AppApplication.getApplication(), "THEME",0);
		// Any theme number outside 0 to 4 falls to default, which leaves this at 0 and returns it.
		int themeBackground=0;
		switch(themeNum){
		//白色
		case 0:
			themeBackground = context.getResources().getColor(R.color.white);
			break;
		//米色 	
		case 1:
			themeBackground = context.getResources().getColor(R.color.BackgroundBrownColor);
			break;
		//青色	
		case 2:
			themeBackground = context.getResources().getColor(R.color.BackgrounGreen);
			break;
		//紫色	
		case 3:
			themeBackground = context.getResources().getColor(R.color.Backgrounpurple);
			break;	
		//赫	
		case 4:
			themeBackground = context.getResources().getColor(R.color.BackgrounHe);
			break;
		default:
			break;
		}
		return themeBackground;
	}
}
