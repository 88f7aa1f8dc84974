package com.bravilia.qianbao.network;

import android.content.Context;

import com.bravilia.qianbao.network.http.RangeFileAsyncHttpResponseHandler;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

/**
 * Sends the app's requests to the URL that each ResponseHandler carries, over one loopj
 * AsyncHttpClient whose cookie store keeps the login session. get is a GET; send, request,
 * sendRequest, post and checkUpgrade are POSTs. The system property api.base (e.g.
 * http://127.0.0.1:8080), when set, takes the place of each URL's scheme and host.
 */
public final class HttpClient {
	private static final AsyncHttpClient client = new AsyncHttpClient();
	private static PersistentCookieStore cookieStore;
	private static Context cookieContext;

	public static void send(RequestParams params, ResponseHandler handler) {
		post(params, handler);
	}

	public static void request(RequestParams params, ResponseHandler handler) {
		post(params, handler);
	}

	public static void sendRequest(RequestParams params, ResponseHandler handler) {
		post(params, handler);
	}

	public static void checkUpgrade(RequestParams params, ResponseHandler handler) {
		post(params, handler);
	}

	public static void post(RequestParams params, ResponseHandler handler) {
		// Cookies are attached before every send so the session goes with each request.
		useCookies(handler.getContext());
		client.post(handler.getContext(), apiUrl(handler.getUrl()), params, handler);
	}

	public static void get(RequestParams params, ResponseHandler handler) {
		useCookies(handler.getContext());
		client.get(handler.getContext(), apiUrl(handler.getUrl()), params, handler);
	}

	public static void download(Context context, String url, RangeFileAsyncHttpResponseHandler handler) {
		useCookies(context);
		client.get(context, apiUrl(url), handler);
	}

	public static void cancelRequests(Context context) {
		// true lets requests already running be interrupted, not just dropped.
		client.cancelRequests(context, true);
	}

	/** Drops the login session (its cookies). */
	public static synchronized void clearSession() {
		if (cookieStore != null) {
			cookieStore.clear();
		}
	}

	/** The cookies live in the preferences of the running application. */
	private static synchronized void useCookies(Context context) {
		Context app = context.getApplicationContext();
		// A new store only when the application context changes, so repeated requests share one
		// cookie store.
		if (app != cookieContext) {
			cookieContext = app;
			cookieStore = new PersistentCookieStore(app);
			client.setCookieStore(cookieStore);
		}
	}

	static String apiUrl(String url) {
		String base = System.getProperty("api.base");
		int scheme = url.indexOf("://");
		// With no override, or a URL without a scheme, the URL passes through unchanged.
		if (base == null || base.length() == 0 || scheme < 0) {
			return url;
		}
		// A URL with nothing after the host maps to the bare base.
		int path = url.indexOf('/', scheme + 3);
		return base.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
	}
}
