// Stand-in for the xUtils library: HTTP requests and file downloads made with HttpURLConnection
// on a small shared background pool, with the answers delivered on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

	/** 网络请求和图片加载共用的后台线程池 */
	static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "xutils-stand-in");
		t.setDaemon(true);
		return t;
	});

	/** GET 应答的内存缓存：url → 应答 */
	private static final Map<String, CachedAnswer> CACHE = new HashMap<String, CachedAnswer>();

	private static class CachedAnswer {
		final String body;
		final Map<String, List<String>> headers;
		final long expiresAt;

		CachedAnswer(String body, Map<String, List<String>> headers, long expiresAt) {
			this.body = body;
			this.headers = headers;
			this.expiresAt = expiresAt;
		}
	}

	private int timeout = 15 * 1000;
	private long cacheExpiry = 0;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** GET 应答在内存中保留的毫秒数，不设置时不缓存 */
	public void configDefaultHttpCacheExpiry(long expiry) {
		this.cacheExpiry = expiry;
	}

	/**
	 * Returns nothing, whereas the library's send gives back a handler that can cancel the
	 * request. Once started, a request here always runs to its end, and onLoading is never called
	 * for it.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		start(callBack);
		EXECUTOR.execute(() -> {
			String cacheKey = method == HttpRequest.HttpMethod.GET && cacheExpiry > 0 ? url : null;
			if (cacheKey != null) {
				CachedAnswer cached;
				synchronized (CACHE) {
					cached = CACHE.get(cacheKey);
				}
				if (cached != null && cached.expiresAt > System.currentTimeMillis()) {
					success(callBack, new ResponseInfo<String>(cached.body, cached.headers));
					return;
				}
			}
			HttpURLConnection conn = null;
			try {
				conn = open(url);
				conn.setRequestMethod(method.name());
				if (params != null) {
					for (String[] header : params.getHeaders()) {
						conn.addRequestProperty(header[0], header[1]);
					}
					HttpEntity entity = params.getBodyEntity();
					String contentType = params.getContentType();
					if (contentType == null && entity != null && entity.getContentType() != null) {
						contentType = entity.getContentType().getValue();
					}
					if (contentType != null) {
						conn.setRequestProperty("Content-Type", contentType);
					}
					if (entity != null && method != HttpRequest.HttpMethod.GET) {
						conn.setDoOutput(true);
						OutputStream out = conn.getOutputStream();
						try {
							entity.writeTo(out);
						} finally {
							out.close();
						}
					}
				}
				int code = conn.getResponseCode();
				if (code >= 200 && code < 300) {
					String body = readString(conn.getInputStream(), conn.getContentType());
					Map<String, List<String>> headers = conn.getHeaderFields();
					if (cacheKey != null) {
						synchronized (CACHE) {
							CACHE.put(cacheKey, new CachedAnswer(body, headers, System.currentTimeMillis() + cacheExpiry));
						}
					}
					success(callBack, new ResponseInfo<String>(body, headers));
				} else {
					failure(callBack, code, conn);
				}
			} catch (Exception e) {
				failure(callBack, new HttpException(e), String.valueOf(e.getMessage()));
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		});
	}

	/**
	 * Like send, this gives back no handler, unlike the library, so a download here can be neither
	 * paused nor cancelled.
	 */
	public void download(String url, String target, RequestCallBack<File> callBack) {
		download(url, target, false, false, callBack);
	}

	/**
	 * 下载到 target。autoResume：文件已存在时用 Range 头接着下载（服务器不支持时重新下载）；
	 * autoRename：应答头 Content-Disposition 给出文件名时，以该名字存在同一目录。
	 */
	public void download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		start(callBack);
		EXECUTOR.execute(() -> {
			HttpURLConnection conn = null;
			try {
				File file = new File(target);
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				long existing = autoResume && file.isFile() ? file.length() : 0;
				conn = open(url);
				if (existing > 0) {
					conn.setRequestProperty("Range", "bytes=" + existing + "-");
				}
				int code = conn.getResponseCode();
				if (code < 200 || code >= 300) {
					failure(callBack, code, conn);
					return;
				}
				boolean append = existing > 0 && code == 206;
				long current = append ? existing : 0;
				long length = conn.getContentLengthLong();
				long total = length >= 0 ? current + length : -1;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, append);
				try {
					byte[] buffer = new byte[8192];
					long lastReport = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						current += n;
						long now = System.currentTimeMillis();
						if (total > 0 && (now - lastReport >= 100 || current == total)) {
							lastReport = now;
							loading(callBack, total, current);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				if (total <= 0 && current > 0) {
					loading(callBack, current, current);
				}
				if (autoRename) {
					String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
					if (name != null) {
						File renamed = new File(file.getParentFile(), name);
						if (!renamed.equals(file) && file.renameTo(renamed)) {
							file = renamed;
						}
					}
				}
				success(callBack, new ResponseInfo<File>(file, conn.getHeaderFields()));
			} catch (Exception e) {
				failure(callBack, new HttpException(e), String.valueOf(e.getMessage()));
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		});
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		return conn;
	}

	/** 地址中的非 ASCII 字符（如中文关键字）和空格按 UTF-8 百分号编码 */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); ) {
			int cp = url.codePointAt(i);
			i += Character.charCount(cp);
			if (cp > 0x7f || cp == ' ') {
				for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
			} else {
				sb.appendCodePoint(cp);
			}
		}
		return sb.toString();
	}

	private static String readString(InputStream in, String contentType) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		String charset = "UTF-8";
		if (contentType != null) {
			Matcher m = Pattern.compile("charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
			if (m.find()) {
				charset = m.group(1);
			}
		}
		try {
			return bytes.toString(charset);
		} catch (IOException e) {
			return bytes.toString("UTF-8");
		}
	}

	private static String fileNameOf(String disposition) {
		if (disposition == null) {
			return null;
		}
		Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
		if (!m.find()) {
			return null;
		}
		String name = new File(m.group(1).trim()).getName();
		return name.isEmpty() || name.equals("..") ? null : name;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void start(final RequestCallBack<?> callBack) {
		if (callBack == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callBack.onStart();
		} else {
			post(callBack::onStart);
		}
	}

	private static void loading(final RequestCallBack<?> callBack, final long total, final long current) {
		if (callBack != null) {
			post(() -> callBack.onLoading(total, current, false));
		}
	}

	private static <T> void success(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
		if (callBack != null) {
			post(() -> callBack.onSuccess(info));
		}
	}

	private static void failure(RequestCallBack<?> callBack, int code, HttpURLConnection conn) {
		String msg = null;
		try {
			msg = conn.getResponseMessage();
		} catch (IOException ignored) {
		}
		if (msg == null) {
			msg = "HTTP " + code;
		}
		failure(callBack, new HttpException(code, msg), msg);
	}

	private static void failure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		if (callBack != null) {
			post(() -> callBack.onFailure(error, msg));
		}
	}
}
