package com.bravilia.qianbao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;

import com.bravilia.qianbao.app.chatparity.UnreadManager;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.BaseParser;
import com.bravilia.qianbao.parser.UserIdParser;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StatusDispatcher;
import com.bravilia.qianbao.wxapi.WXApiProvider;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

/** What the job tests share: the stand-in up with login state reset, a looper wait, a login, the next screen. */
public final class Jobs {
	public static final String PHONE = "13800138000", PASSWORD = "123456";

	private Jobs() {
	}

	/**
	 * Starts the stand-in (once per JVM) and forgets the login of an earlier test. The app's singletons (prefs,
	 * toast, database, unread events, WeChat) start anew in this test's application, and the screens of earlier
	 * tests no longer hear login events; WeChat is not installed.
	 */
	@SuppressWarnings("deprecation")
	public static ApiServer start() throws Exception {
		// Must come first: it returns the running server, and the resets below assume it is up.
		ApiServer server = ApiServer.start();
		// Each of these classes must keep a static field named "instance". A rename makes
		// getDeclaredField throw NoSuchFieldException, and every test fails here.
		for (Class<?> single : new Class<?>[] {PrefsStore.class, IconTitleToast.class, ParityDatabase.class,
				UnreadManager.class, WXApiProvider.class}) {
			Field instance = single.getDeclaredField("instance");
			instance.setAccessible(true);
			// A static field takes null as its target, so this clears the singleton for this
			// test's application.
			instance.set(null, null);
		}
		// A static list. Clearing it keeps screens of earlier tests from reacting to this test's
		// login events.
		Field status = StatusDispatcher.class.getDeclaredField("listeners");
		status.setAccessible(true);
		((List<?>) status.get(null)).clear();
		WXAPIFactory.setWeChatInstalled(false);
		// The server tells logins apart by this session. Clearing it makes each test start logged
		// out on the server as well as in prefs.
		HttpClient.clearSession();
		// A countdown (CountdownButton's Timer) of an earlier test would go on posting to this test's looper.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// This matches java.util.Timer's default thread names, so any other unnamed Timer in
			// the JVM is stopped too.
			if (thread.getName().startsWith("Timer-")) {
				thread.stop();
			}
		}
		return server;
	}

	/** Sends the app's requests to a closed port, where each fails as without a network; start() ends it. */
	public static void offline() throws Exception {
		// Port 0 takes a free port. Closing it at once leaves a port where nothing listens, so
		// requests are refused quickly.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("api.base", "http://127.0.0.1:" + closed.getLocalPort());
		closed.close();
	}

	/** The text of the app's own toast (IconTitleToast) while it is shown, else null. */
	public static String toast() {
		// Idle first, so a toast posted by the last click is already attached.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Field instance = IconTitleToast.class.getDeclaredField("instance"), view = IconTitleToast.class.getDeclaredField("view");
			instance.setAccessible(true);
			view.setAccessible(true);
			// A toast counts as shown only while its view has a parent. A toast never made, or
			// already hidden, gives null.
			View shown = instance.get(null) == null ? null : (View) view.get(instance.get(null));
			return shown == null || shown.getParent() == null ? null
					: ((TextView) shown.findViewById(R.id.toast_title)).getText().toString();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper until the condition holds, for at most 20 s. */
	public static void await(String what, Callable<Boolean> done) throws Exception {
		// The condition is checked once more after the deadline, so a success in the last round
		// still passes.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call() && System.currentTimeMillis() < end) {
			// The app's callbacks run on the main looper. The 5 ms sleep lets the network threads
			// move on between rounds.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue("timed out waiting for " + what, done.call());
	}

	/** Sends a request as the app does (HttpClient.send) and waits for its answer. */
	public static ApiResponse call(String url, RequestParams params, BaseParser parser) throws Exception {
		// A one-element array, because the lambda and the callback need an effectively final
		// holder.
		final ApiResponse[] answer = new ApiResponse[1];
		HttpClient.send(params, new ResponseHandler(RuntimeEnvironment.getApplication(), url, 1, null, parser, keep(answer)));
		// A failure also fills answer[0], so this wait ends on any answer, not only a good one.
		await(url, () -> answer[0] != null);
		return answer[0];
	}

	/** A callback that keeps the answer, success or failure, in answer[0]. */
	public static ResponseCallback keep(final ApiResponse[] answer) {
		return new ResponseCallback() {
			@Override
			public void onSuccessful(ApiResponse response) {
				answer[0] = response;
			}

			@Override
			public void onFailure(ApiResponse response) {
				answer[0] = response;
			}
		};
	}

	/** Logs in on the server and keeps the login as LoginActivity does (LoginSession). */
	public static void login(String phone, String password) throws Exception {
		RequestParams params = new RequestParams();
		params.put("user_name", phone);
		params.put("password", password);
		ApiResponse answer = call(ApiUrls.loginUrl, params, new UserIdParser());
		assertTrue("login failed: " + answer.errorMsg, answer.success);
		LoginSession session = new LoginSession();
		session.setUserId((String) answer.data);
		session.setUserName(phone);
		LoginSession.login(RuntimeEnvironment.getApplication(), session);
	}

	/** Calls a method of the server's Ledger (the one model of orders and money), as its endpoints do. */
	public static Object ledger(ApiServer server, String name, Object... args) throws Exception {
		// This relies on ApiServer's private field "ledger". It takes the first declared method
		// with that name and argument count, and argument types are not checked.
		Field field = ApiServer.class.getDeclaredField("ledger");
		field.setAccessible(true);
		Object ledger = field.get(server);
		for (Method method : ledger.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
				method.setAccessible(true);
				return method.invoke(ledger, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Builds the screen that the activity started last, from the intent it started. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the intent, so a second call gives the next one or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
		// setup() takes the screen through create, start and resume, so its views and listeners
		// are live.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
