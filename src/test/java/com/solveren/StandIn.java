package com.solveren;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.solveren.activity.CategoryFirstActivity;
import com.solveren.activity.UILApplication;
import com.solveren.bean.Member;
import com.solveren.http.HttpRequestClient;
import com.solveren.ui.MainActivity;
import com.solveren.util.GloableParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import stubs.server.Backend;

/**
 * What the tests that reach the backend stand-in share: a fresh start, a signed-in member, and waiting while
 * the answers (which come on other threads, then on the main looper) arrive.
 */
public final class StandIn {

	/** How long a wait may last: generous, for runs on a loaded machine; a wait ends as soon as it holds. */
	private static final long BOUND_MS = 30000;

	private StandIn() {
	}

	/**
	 * The app's AsyncHttpClient pool, counting the calls handed to it, and those not yet done: a call is
	 * open from the moment it is sent until its answer has been posted to the main looper.
	 */
	private static final class CountingPool extends ThreadPoolExecutor {
		final AtomicInteger sent = new AtomicInteger();
		final AtomicInteger open = new AtomicInteger();

		CountingPool() {
			super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}

		@Override
		public void execute(Runnable call) {
			sent.incrementAndGet();
			open.incrementAndGet();
			super.execute(call);
		}

		@Override
		protected void afterExecute(Runnable call, Throwable thrown) {
			open.decrementAndGet();
		}
	}

	/**
	 * The stand-in as its data file has it, and the app's shared state as a fresh start leaves it (nobody
	 * signed in), whatever the tests before left.
	 */
	public static void fresh() {
		if (!(HttpRequestClient.getAsyncHttpClient().getThreadPool() instanceof CountingPool)) {
			HttpRequestClient.getAsyncHttpClient().setThreadPool(new CountingPool());
		}
		// calls that the test before left open end, and their answers are handled, before the state is reset
		answered();
		Backend.start();
		Backend.reset();
		GloableParams.session = "";
		GloableParams.memberId = "";
		GloableParams.member = null;
		GloableParams.loginType = "";
		GloableParams.loginBackUrl = null;
		GloableParams.orderId = null;
		GloableParams.isFirst = true;
		GloableParams.isBackground = false;
		GloableParams.nick = null;
		GloableParams.member_id = null;
		GloableParams.headerCookieStr = null;
		GloableParams.product_id = "";
		GloableParams.goods_id = "";
		GloableParams.productListId = null;
		GloableParams.productListIdArg = null;
		GloableParams.scontent = null;
		GloableParams.cat_id = null;
		GloableParams.cat_name = null;
		GloableParams.CategoryId = null;
		GloableParams.CategoryFirstName = null;
		GloableParams.fromWhere = null;
		GloableParams.image_default_url = null;
		GloableParams.productList = null;
		GloableParams.to_third_list = null;
		GloableParams.LoginAfterActivity = null;
		GloableParams.goWhere = CategoryFirstActivity.class;
		GloableParams.AddressManagerActivity = null;
		GloableParams.isFirstCart = true;
		UILApplication.addressManagerTag = null;
		MainActivity.currentSelect = 0;
	}

	/** Member 101 signed in on the newer calls (session s101), as LoginLocalActivity leaves it. */
	public static void signIn() {
		session("s101");
		GloableParams.session = "s101";
		GloableParams.memberId = "101";
		GloableParams.loginType = "lannevex";
		GloableParams.member = new Member();
		GloableParams.member.id = "101";
	}

	/** Member 101 (demo) signed in on the older calls (session cookie s1), as LoginActivity leaves it. */
	public static void signInOld() {
		session("s1");
		GloableParams.headerCookieStr = Backend.COOKIE + "=s1";
		GloableParams.member_id = "101";
		GloableParams.nick = "demo";
	}

	@SuppressWarnings("unchecked")
	private static void session(String id) {
		Map<String, Object> session = new HashMap<String, Object>();
		session.put("member_id", "101");
		((Map<String, Object>) Backend.state().get("sessions")).put(id, session);
	}

	/** What a WebView would show of url: the stand-in's answer as text. */
	public static String webPage(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Runs the main looper until done holds; fails after 30 s. */
	public static void waitFor(BooleanSupplier done) {
		waitFor("the condition", done);
	}

	/** Runs the main looper until done holds; fails after 30 s, naming what. */
	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + BOUND_MS;
		while (!done.getAsBoolean()) {
			assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			pause(10);
		}
	}

	/**
	 * Runs the main looper until the calls sent so far on the app's AsyncHttpClient, and those their answers
	 * send, have been answered and handled: what a user waits for before a tap.
	 */
	public static void answered() {
		CountingPool calls = (CountingPool) HttpRequestClient.getAsyncHttpClient().getThreadPool();
		waitFor("the answers to the calls sent", () -> {
			int sent = calls.sent.get();
			int threads = unnamedThreads();
			boolean none = calls.open.get() == 0 && !parsing(); // the answers of the calls done are posted by now
			ShadowLooper.idleMainLooper();
			// a call sent, or an answer handed to a parse thread, while the looper ran may be answered, or
			// posted, after it stopped: run it once more
			return none && calls.sent.get() == sent && unnamedThreads() == threads + 1;
		});
	}

	/** How many threads were made without a name ("Thread-N", loopj's parse threads among them), this probe included. */
	private static int unnamedThreads() {
		return Integer.parseInt(new Thread().getName().substring("Thread-".length()));
	}

	/**
	 * Whether an answer is being parsed: loopj's JSON handlers parse on a new thread of their own (a plain
	 * "Thread-N", blank while it starts), and post the result to the main looper only then.
	 */
	private static boolean parsing() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (!thread.getKey().getName().startsWith("Thread-")) {
				continue;
			}
			if (thread.getValue().length == 0) {
				return true;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith("com.loopj.android.http.BaseJsonHttpResponseHandler$")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the main looper for a moment: what a tap posted, and any answer already on its way. */
	public static void idle() {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			pause(10);
		}
	}

	/** Lets the AsyncTasks started so far (and those their results start) finish and deliver. */
	public static void settle() {
		for (int i = 0; i < 4; i++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			try {
				assertTrue("the AsyncTasks did not finish", done.await(BOUND_MS, TimeUnit.MILLISECONDS));
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			ShadowLooper.idleMainLooper();
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
