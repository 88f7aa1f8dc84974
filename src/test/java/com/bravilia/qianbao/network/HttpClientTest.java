/*
 * Sends login and follow-up requests through HttpClient, with a ResponseHandler that carries each
 * parser, to the ApiServer started before every test. The shared callback only stores the parsed
 * response in success or failure, and await then pumps the main looper until one of those fields
 * is set.
 */
package com.bravilia.qianbao.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.IsSetParser;
import com.bravilia.qianbao.parser.UserIdParser;

import apiserver.ApiServer;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Requests through HttpClient and ResponseHandler with the app's parsers, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
	/**
	 * These start null, and null means no answer yet; await relies on that, so a second request in
	 * one test must clear the field first.
	 */
	private ApiResponse success, failure;

	private final ResponseCallback callback = new ResponseCallback() {
		@Override
		public void onSuccessful(ApiResponse response) {
			success = response;
		}

		@Override
		public void onFailure(ApiResponse response) {
			failure = response;
		}
	};

	@Before
	public void startServer() throws Exception {
		ApiServer.start();
	}

	/**
	 * The type and name given to ResponseHandler come back unchanged as response.type and
	 * response.extra, which the first test checks.
	 */
	private void login(String name, String password, int type) {
		RequestParams params = new RequestParams();
		params.put("user_name", name);
		params.put("password", password);
		HttpClient.sendRequest(params, new ResponseHandler(RuntimeEnvironment.getApplication(), ApiUrls.loginUrl, type,
				name, new UserIdParser(), callback));
		await();
	}

	/**
	 * Polls for up to 20 seconds. Each round idles the Robolectric main looper so that callbacks
	 * posted to it run, and fails with "no answer" if neither field was set.
	 */
	private void await() {
		long end = System.currentTimeMillis() + 20000;
		while (success == null && failure == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		assertTrue("no answer", success != null || failure != null);
	}

	@Test
	public void loginFillsUserIdAndOpensSession() {
		login("13800138000", "123456", 1);
		assertNotNull(success);
		assertEquals("10001", success.data);
		assertEquals(1, success.type);
		assertEquals("13800138000", success.extra);

		// Without this reset, await would return at once on the login answer.
		success = null;
		// The request sends no user fields, so its success depends on the server still knowing the
		// user logged in just before. The check_password_set endpoint needs a logged-in user and
		// answers "0" while no pay password is set.
		HttpClient.request(new RequestParams(), new ResponseHandler(RuntimeEnvironment.getApplication(),
				ApiUrls.checkPasswordSetUrl, 2, null, new IsSetParser(), callback));
		await();
		assertNotNull("session kept", success);
		assertEquals("0", success.data);
	}

	@Test
	public void wrongPasswordReachesOnFailureWithServerMessage() {
		login("13800138000", "wrong", 1);
		assertNotNull(failure);
		assertFalse(failure.success);
		assertEquals(ApiServer.WRONG_PASSWORD, failure.errorCode);
		assertEquals("密码错误", failure.errorMsg);
	}

	@Test
	public void unreachableServerReachesOnFailureWithMinus100() throws Exception {
		// Port 0 lets the system pick a free port. Closing the socket at once leaves that port
		// with nothing listening, so the connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		// The test expects the client to take its base address from this property and to report
		// the refused connection as error code -100.
		System.setProperty("api.base", "http://127.0.0.1:" + port);
		login("13800138000", "123456", 1);
		assertNotNull(failure);
		assertEquals(-100, failure.errorCode);
	}
}
