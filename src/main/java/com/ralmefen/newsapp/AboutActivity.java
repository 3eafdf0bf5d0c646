/*
 * Help screen: onCreate inflates the layout, paints the root with the theme color, sets the title,
 * hides the right-hand title button and makes the back button finish the activity, while onResume
 * and onPause report the session to MobclickAgent.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.newsapp.util.ThemeUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 使用帮助
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		RelativeLayout relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);
		// The background comes from ThemeUtil.Tdefault(), so this screen follows the current theme
		// like the other screens.
		relativelayout.setBackgroundColor(ThemeUtil.Tdefault());
		((TextView) findViewById(R.id.txt_title)).setText("使用帮助");
		((ImageButton) findViewById(R.id.imgbtn_text)).setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.imgbtn_left_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
