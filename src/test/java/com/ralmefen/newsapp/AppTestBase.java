/*
 * Shared base for the Robolectric tests. It starts one local news server per JVM and puts its
 * address into the newsapp.server system property. Helpers open MainActivity and wait for its
 * list, and a proxy switch diverts or cuts matching HTTP requests while a Runnable runs. Other
 * helpers search the visible TextViews of a view tree. Waiting goes through idleUntil, which
 * advances the main Looper's clock and also sleeps in real time so that background network work
 * can finish.
 */
package com.ralmefen.newsapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 测试基类：在本机启动新闻服务端替身，把 newsapp.server 指向它；主线程 Looper 的推进与界面文字的读取。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static NewsServer server;

	@BeforeClass
	public static void startServer() {
		// 每个 Robolectric 沙箱各有一份静态字段：整个 JVM 只起一个服务端，newsapp.server 一经设定不再改
		if (server == null && System.getProperty("newsapp.server") == null) {
			// Port 0 asks for any free port; the chosen one is read back through port() to build
			// the property value.
			server = NewsServer.start(0);
			System.setProperty("newsapp.server", "http://127.0.0.1:" + server.port());
		}
	}

	/** 像 WelcomeUI 那样打开 MainActivity，等到新闻列表出现 */
	public static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View root = main.getWindow().getDecorView();
		// Allows up to 15 s of wall-clock time for the first list to arrive from the server.
		assertTrue("新闻列表没有出现", idleUntil(() -> root.findViewById(R.id.tv_title) != null, 15000));
		return main;
	}

	/** 断网：所有连接都连不上 */
	public static int offline(Runnable r) {
		return answer("", null, r);
	}

	/**
	 * 地址含 part 的请求在 r 运行期间改由本机另一个服务端答复 200 与 body（body 为 null 时连不上），
	 * 其余请求照常；返回这样的请求有几次
	 */
	public static int answer(String part, String body, Runnable r) {
		HttpServer fake = null;
		// Port 1 stays only when body is null; that unreachable proxy target is what makes
		// matching requests fail.
		int port = 1;
		if (body != null) {
			try {
				fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			fake.createContext("/", ex -> {
				ex.getRequestBody().readAllBytes();
				// A length of -1 tells HttpServer there is no body, which an empty string needs;
				// otherwise the exact byte count is declared.
				ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
				ex.getResponseBody().write(b);
				ex.close();
			});
			fake.start();
			port = fake.getAddress().getPort();
		}
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
		AtomicInteger hits = new AtomicInteger();
		ProxySelector old = ProxySelector.getDefault();
		// The default selector is replaced for the whole JVM, so this affects clients that consult
		// ProxySelector; the old one is restored in finally even when r throws.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI u) {
				if (!u.toString().contains(part)) {
					return Collections.singletonList(Proxy.NO_PROXY);
				}
				// Counts each selection for a matching URI; this count is what answer returns.
				hits.incrementAndGet();
				return Collections.singletonList(proxy);
			}

			public void connectFailed(URI u, SocketAddress a, IOException e) {
			}
		});
		try {
			r.run();
		} finally {
			ProxySelector.setDefault(old);
			if (fake != null) {
				fake.stop(0);
			}
		}
		return hits.get();
	}

	/** 推进主线程（时钟每次前进 50 毫秒），直到条件成立（最多 timeoutMs 毫秒），返回条件是否成立 */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Each pass advances the simulated clock by 50 ms and runs due main-thread tasks. The
			// timeout is measured in real time, so idleUntil(() -> false, 500) acts as a
			// half-second pause that still lets posted work run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// The short real sleep gives background threads, such as network calls, time to
				// post their results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static boolean idleUntil(BooleanSupplier condition) {
		return idleUntil(condition, 10000);
	}

	/** 视图树中所有可见 TextView 的文字 */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// An INVISIBLE or GONE view ends the walk for its whole subtree; empty TextViews add
		// nothing.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** 视图树中显示这段文字的第一个视图 */
	public static View findText(View v, String text) {
		// Depth-first search that returns the first match in child order. Matching is by
		// substring, so a short text also matches any longer text containing it, and EditTexts
		// count as TextViews.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
