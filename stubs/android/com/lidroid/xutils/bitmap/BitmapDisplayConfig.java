// Stand-in for the xUtils library: the settings of one BitmapUtils.display call (loading and
// failed images, bitmap format), handed to the load callback.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {
	public Drawable loadingDrawable;
	public Drawable loadFailedDrawable;
	public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
}
