/*
 * Looks up an image by URL, first in a static in-memory LRU cache, then in a cache-dir file named
 * by the URL's MD5. On a miss it queues a download on a shared pool of three threads.
 * getImageBitmap returns at once, with null on a miss. The download stores the bitmap in memory
 * and the raw bytes on disk, then posts it with the row position to the handler so the caller can
 * redraw that row. Both caches are static, so every instance shares their entries.
 */
package com.ralmefen.newsapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;

import com.ralmefen.newsapp.app.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片三级缓存：内存(LruCache) -> 本地文件(缓存目录) -> 网络。
 * 网络下载完成后保存到内存和本地，并通过handler发送消息：what=100，obj=图片，arg1=条目位置
 */
public class ImageCacheUtils {

	public static final int SUCCESS = 100;

	/** 内存缓存，所有实例共用，占最大内存的1/8 */
	private static final LruCache<String, Bitmap> memoryCache =
			new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// The limit is counted in bytes: a 256MB heap gives 32MB, and a 1000x1000
					// ARGB_8888 bitmap costs 4000 row bytes times 1000 rows, or 4,000,000.
					return value.getRowBytes() * value.getHeight();
				}
			};

	/** 下载线程池 */
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(3);

	private Context context;
	private Handler handler;

	public ImageCacheUtils(Context context, Handler handler) {
		// A null context falls back to the application object, which has the same cache directory.
		this.context = context == null ? AppApplication.getApplication() : context;
		this.handler = handler;
	}

	/**
	 * 取图片：内存或本地有则直接返回；否则返回null，并在后台下载，完成后发消息给handler
	 */
	public Bitmap getImageBitmap(String url, int position) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		File file = getCacheFile(url);
		if (file != null && file.exists()) {
			// A file that exists but fails to decode falls through to a new download, which
			// overwrites it.
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
				return bitmap;
			}
		}
		threadPool.execute(new DownloadTask(url, position));
		return null;
	}

	/** 本地缓存文件：缓存目录下以url的md5命名 */
	private File getCacheFile(String url) {
		File dir = new File(context.getCacheDir(), "images");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, md5(url));
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking turns a negative byte into 0 to 255 so that each byte prints as two hex
				// digits; -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}

	/**
	 * 下载图片，保存到本地和内存，再通知handler
	 */
	private class DownloadTask implements Runnable {
		private String url;
		private int position;

		DownloadTask(String url, int position) {
			this.url = url;
			this.position = position;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.setRequestMethod("GET");
				// A non-200 response ends the task without sending a message.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return;
				}
				// 读出原始数据解码，并原样保存到本地文件
				File file = getCacheFile(url);
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				is.close();
				byte[] data = out.toByteArray();
				// Decoded from the buffered bytes, so those same bytes can be written to disk
				// without a second request.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				if (file != null) {
					saveToFile(file, data);
				}
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = SUCCESS;
					msg.obj = bitmap;
					msg.arg1 = position;
					// The message is handled on the handler's own thread, not on this pool thread.
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void saveToFile(File file, byte[] data) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(data);
			} catch (IOException e) {
				e.printStackTrace();
				// A partly written file is removed so a later lookup cannot decode a truncated
				// image.
				file.delete();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
}
