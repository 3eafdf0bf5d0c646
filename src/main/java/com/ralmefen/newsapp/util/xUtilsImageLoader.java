/*
 * Wraps an xUtils BitmapUtils set up with a disk cache directory, one placeholder drawable for
 * both loading and failure, and RGB_565 decoding. display passes each request to BitmapUtils with
 * a callback that fades the finished bitmap in over a transparent layer. getInstance creates one
 * shared loader on its first call and returns that same object afterwards, so only the first
 * caller's context is used.
 */
package com.ralmefen.newsapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.app.AppApplication;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * Description:使用第三方开源框架xUtils（android工具类开源项目）加载图片
 */
public class xUtilsImageLoader {

  private static xUtilsImageLoader instance;
  private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);
  private BitmapUtils bitmapUtils;

  public xUtilsImageLoader(Context context) {
    // A null context falls back to the application object.
    context = context == null ? AppApplication.getApplication() : context;
    String diskCachePath = "/sdcard/forward/diskCachePath";
    bitmapUtils = new BitmapUtils(context, diskCachePath);
    bitmapUtils.configDefaultLoadingImage(R.drawable.home_scroll_default);
    bitmapUtils.configDefaultLoadFailedImage(R.drawable.home_scroll_default);
    // RGB_565 stores 2 bytes per pixel and has no alpha, half of ARGB_8888's 4 bytes.
    bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

  }

  //单例模式
  public static xUtilsImageLoader getInstance(Context context) {
    if (instance == null) {
      instance = new xUtilsImageLoader(context);
    }
    return instance;
  }

  /**
   * An instance made with this constructor has no BitmapUtils, so getBitmapUtils returns null and
   * display cannot load anything.
   */
  public xUtilsImageLoader() {
  }

  public BitmapUtils getBitmapUtils() {
    return bitmapUtils;
  }

  /**
   * 控制淡入淡出显示图片
   *
   * @param imageView
   * @param bitmap
   */
  private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {

    // Layer 0 is transparent and layer 1 is the bitmap, so startTransition cross-fades from
    // nothing to the image over 200 ms.
    final TransitionDrawable transitionDrawable = new TransitionDrawable(
            new Drawable[] { TRANSPARENT_DRAWABLE,
                    new BitmapDrawable(imageView.getResources(), bitmap) });
    imageView.setImageDrawable(transitionDrawable);
    transitionDrawable.startTransition(200);
  }

  /**
   * 使用bitmapUtils加载图片，加载完成后在CustomBitmapLoadCallBack中淡入显示
   *
   * @param imageView
   * @param uri
   */
  public void display(ImageView imageView, String uri) {
    //加载图片
    bitmapUtils.display(imageView, uri, new CustomBitmapLoadCallBack());

  }

  public class CustomBitmapLoadCallBack
          extends DefaultBitmapLoadCallBack<ImageView> {

    /**
     * Replaces the default handling of a finished load, so the bitmap reaches the ImageView
     * through the fade rather than being set directly.
     */
    @Override
    public void onLoadCompleted(ImageView container, String uri,
                                Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
      fadeInDisplay(container, bitmap);
    }

    @Override
    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

    }

    @Override
    public void onLoading(ImageView container, String uri,
                          BitmapDisplayConfig config, long total, long current) {

    }

  }

}
