// Stand-in for the xUtils library: loads pictures (http(s) url or file path) on the shared
// background pool, keeps them in a memory cache, and shows them in views on the main thread,
// with the configured loading image first and the failed image on error.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	private static class Cached {
		final Bitmap bitmap;
		final long time;

		Cached(Bitmap bitmap, long time) {
			this.bitmap = bitmap;
			this.time = time;
		}
	}

	/** 所有实例共用的内存缓存，按字节计，最多用八分之一的内存 */
	private static final LruCache<String, Cached> MEMORY_CACHE = new LruCache<String, Cached>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Cached value) {
			return value.bitmap.getByteCount();
		}
	};

	/** 每个控件最后一次要显示的地址，先前未完成的加载结果不再显示到它上面 */
	private static final Map<View, String> WANTED = new WeakHashMap<View, String>();

	private int loadingResId;
	private int loadFailedResId;
	private int connectTimeout = 15 * 1000;
	private long cacheExpiry = Long.MAX_VALUE;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
	}

	/** 只用内存缓存，diskCachePath 不使用 */
	public BitmapUtils(Context context, String diskCachePath) {
	}

	public void configDefaultLoadingImage(int resId) {
		this.loadingResId = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		this.loadFailedResId = resId;
	}

	public void configDefaultConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/** 内存缓存中的图片超过这个毫秒数后重新加载 */
	public void configDefaultCacheExpiry(long cacheExpiry) {
		this.cacheExpiry = cacheExpiry;
	}

	public void configDefaultBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public void clearCache() {
		MEMORY_CACHE.evictAll();
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
		final BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.loadingDrawable = drawable(container, loadingResId);
		config.loadFailedDrawable = drawable(container, loadFailedResId);
		config.bitmapConfig = bitmapConfig;
		synchronized (WANTED) {
			WANTED.put(container, uri);
		}
		if (TextUtils.isEmpty(uri)) {
			cb.onLoadFailed(container, uri, config.loadFailedDrawable);
			return;
		}
		final String key = uri + "#" + bitmapConfig;
		Cached cached = MEMORY_CACHE.get(key);
		if (cached != null && System.currentTimeMillis() - cached.time < cacheExpiry) {
			cb.onLoadCompleted(container, uri, cached.bitmap, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (config.loadingDrawable != null) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageDrawable(config.loadingDrawable);
			} else {
				container.setBackground(config.loadingDrawable);
			}
		}
		final int timeout = connectTimeout;
		// The callback's onLoading is never called, while xUtils reports download progress through
		// it. The whole stream is read into memory and decoded at its full size, without the
		// library's scaling to the view's size.
		HttpUtils.EXECUTOR.execute(() -> {
			Bitmap bitmap = null;
			try {
				byte[] bytes = read(uri, timeout);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = config.bitmapConfig;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			} catch (Exception e) {
				// 加载失败，显示失败图片
			}
			if (bitmap != null) {
				MEMORY_CACHE.put(key, new Cached(bitmap, System.currentTimeMillis()));
			}
			final Bitmap result = bitmap;
			new Handler(Looper.getMainLooper()).post(() -> {
				synchronized (WANTED) {
					if (!TextUtils.equals(WANTED.get(container), uri)) {
						return;
					}
					WANTED.remove(container);
				}
				if (result != null) {
					cb.onLoadCompleted(container, uri, result, config, BitmapLoadFrom.URI);
				} else {
					cb.onLoadFailed(container, uri, config.loadFailedDrawable);
				}
			});
		});
	}

	private static Drawable drawable(View view, int resId) {
		return resId == 0 ? null : view.getContext().getDrawable(resId);
	}

	private static byte[] read(String uri, int timeout) throws IOException {
		InputStream in;
		HttpURLConnection conn = null;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			conn = (HttpURLConnection) new URL(HttpUtils.encodeUrl(uri)).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout * 2);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				conn.disconnect();
				throw new IOException("HTTP " + code);
			}
			in = conn.getInputStream();
		} else {
			in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
