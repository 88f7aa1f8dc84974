package com.bravilia.qianbao.network.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.BaseParser;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Carries a request's URL and, on the answer, runs its parser, marks the ApiResponse with the
 * request's type and extra, and hands it to the callback on the main thread.
 */
public class ResponseHandler extends TextHttpResponseHandler {
	private final Context context;
	private final String url;
	private final int type;
	private final Object extra;
	private final BaseParser parser;
	private final ResponseCallback callback;

	public ResponseHandler(Context context, String url, int type, Object extra, BaseParser parser,
			ResponseCallback callback) {
		this.context = context;
		this.url = url;
		this.type = type;
		this.extra = extra;
		this.parser = parser;
		this.callback = callback;
	}

	public final Context getContext() {
		return context;
	}

	public final String getUrl() {
		return url;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String body) {
		// A 2xx answer still goes to onFailure when the envelope is not success.
		deliver(parse(body));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
		// Without a body (the network failed) the response keeps errorCode -100.
		ApiResponse response = parse(body);
		// Forced false so an error status is never delivered as success, whatever the body says.
		response.success = false;
		deliver(response);
	}

	private ApiResponse parse(String body) {
		ApiResponse response;
		try {
			// Without a parser only the envelope is read.
			response = (parser != null ? parser : new EnvelopeParser()).parseInBackground(body);
		} catch (JSONException e) {
			e.printStackTrace();
			// A body that is not JSON still gives a response, so the callback always runs.
			response = new ApiResponse();
		}
		// Set after parsing so even the fallback response carries the request's type and extra.
		response.type = type;
		response.extra = extra;
		return response;
	}

	private void deliver(final ApiResponse response) {
		// Already on the main thread: dispatch at once rather than posting.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dispatch(response);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dispatch(response);
				}
			});
		}
	}

	private void dispatch(ApiResponse response) {
		if (response.success) {
			callback.onSuccessful(response);
		} else {
			callback.onFailure(response);
		}
	}

	/**
	 * Reads only the envelope; data stays null.
	 */
	private static final class EnvelopeParser extends BaseParser {
		@Override
		protected Object parseInfo(String data) {
			return null;
		}
	}
}
