/*
 * Stand-in for the app's API server (api.mobileshop.example), which can't be reached here. A small
 * HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that runs inside the JVM of the tests
 * or of the start command. start() picks a free port and sets the system property api.base, which
 * network.HttpClient puts in place of the scheme and host of every ApiUrls URL.
 *
 * Every answer is the envelope that parser.BaseParser reads:
 *   {"result":"success"|"fail", "error_code":0|code, "error_msg":"", "data":{...}}
 * with data in the shape that the endpoint's parser reads. Answers are computed from what the app
 * sent and what the server keeps (accounts, SMS pins it issued, login sessions by cookie), seeded
 * from the plain data file stubs/apiserver/data.json (another file: system property api.data).
 * Endpoints live in *Endpoints classes by area, each with a register(ApiServer) that the
 * constructor calls.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ApiServer {
	/** Error codes of the envelope. */
	public static final int NOT_LOGGED_IN = 101, MISSING_PARAM = 102, NO_SUCH_USER = 103, WRONG_PASSWORD = 104,
			USER_EXISTS = 105, WRONG_PIN = 106, NO_SUCH_ENDPOINT = 404, PAY_PASSWORD_NOT_SET = 203;

	/** One endpoint: returns the data of a success, or throws ApiError for a failure. */
	public interface Endpoint {
		Object answer(Call call) throws ApiError, JSONException;
	}

	/** A failure answer: its code and message go into the envelope. */
	public static final class ApiError extends Exception {
		final int code;

		public ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static ApiServer running;

	/** The seed data file, as read at start. */
	public final JSONObject seed;
	/** Each user's orders, wallet and vouchers. */
	final Ledger ledger;
	/** Accounts by phone (login name). */
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** Pins issued, by phone + "/" + pin type, and the last one of each phone. */
	final Map<String, String> pins = new HashMap<String, String>();
	private final Map<String, String> lastPins = new HashMap<String, String>();
	/** Login sessions: cookie value to phone. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final SecureRandom random = new SecureRandom();
	private final HttpServer http;

	/**
	 * Starts the server once per JVM (class loader) on a free port of 127.0.0.1, or returns the one
	 * running; either way points api.base at it.
	 */
	public static synchronized ApiServer start() throws IOException, JSONException {
		if (running == null) {
			running = new ApiServer(new File(System.getProperty("api.data", "stubs/apiserver/data.json")));
		}
		System.setProperty("api.base", running.base());
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	private ApiServer(File data) throws IOException, JSONException {
		seed = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
		ledger = new Ledger(seed);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		AccountEndpoints.register(this);
		CoreEndpoints.register(this);
		PayEndpoints.register(this);
		ShopEndpoints.register(this);
		ChatEndpoints.register(this);
		http.start();
	}

	/** http://127.0.0.1:PORT */
	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The last SMS pin issued for a phone, or null: how a test reads its "SMS". */
	public synchronized String lastPin(String phone) {
		return lastPins.get(phone);
	}

	/** Answers the path (e.g. "/user/login/") with the endpoint. */
	public void route(String path, Endpoint endpoint) {
		routes.put(path, endpoint);
	}

	/** Serves bytes under a path (e.g. a download; a path ending in .html as a web page). */
	public void serveFile(String path, byte[] content) {
		files.put(path, content);
	}

	/** The item of a seed list (e.g. "shops") whose key has the value, or null. */
	JSONObject seedItem(String list, String key, String value) throws JSONException {
		JSONArray items = seed.optJSONArray(list);
		for (int i = 0; items != null && i < items.length(); i++) {
			if (items.getJSONObject(i).optString(key).equals(value)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** Issues a new pin of a type for a phone and keeps it. */
	synchronized String issuePin(String phone, String type) {
		String pin = String.format("%06d", random.nextInt(1000000));
		pins.put(phone + "/" + type, pin);
		lastPins.put(phone, pin);
		return pin;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] file = files.get(path);
		if (file != null) {
			reply(exchange, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", file);
			return;
		}
		JSONObject envelope = new JSONObject();
		int status = 200;
		try {
			Endpoint endpoint = routes.get(path);
			try {
				if (endpoint == null) {
					status = 404;
					throw new ApiError(NO_SUCH_ENDPOINT, "no such endpoint: " + path);
				}
				Object data;
				Call call = new Call(this, exchange);
				synchronized (this) {
					data = endpoint.answer(call);
				}
				envelope.put("result", "success").put("error_code", 0).put("error_msg", "")
						.put("data", data == null ? "" : data);
			} catch (ApiError e) {
				envelope.put("result", "fail").put("error_code", e.code).put("error_msg", e.getMessage())
						.put("data", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		reply(exchange, status, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** One request: its parameters (query, form or multipart), uploaded files and session. */
	public static final class Call {
		private final ApiServer server;
		private final HttpExchange exchange;
		public final Map<String, List<String>> params = new HashMap<String, List<String>>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Call(ApiServer server, HttpExchange exchange) throws IOException {
			this.server = server;
			this.exchange = exchange;
			addForm(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				addMultipart(body, type.substring(type.indexOf("boundary=") + 9));
			} else {
				addForm(new String(body, StandardCharsets.UTF_8));
			}
		}

		/** The first value of a parameter, or null. */
		public String param(String name) {
			List<String> values = params.get(name);
			return values == null || values.isEmpty() ? null : values.get(0);
		}

		/** A parameter that must be given. */
		public String need(String name) throws ApiError {
			String value = param(name);
			if (value == null || value.length() == 0) {
				throw new ApiError(MISSING_PARAM, "缺少参数 " + name);
			}
			return value;
		}

		/** The account of this request's login session, or null. */
		public JSONObject user() {
			String cookies = exchange.getRequestHeaders().getFirst("Cookie");
			if (cookies != null) {
				for (String cookie : cookies.split(";\\s*")) {
					if (cookie.startsWith("sessionid=")) {
						String phone = server.sessions.get(cookie.substring(10));
						if (phone != null) {
							return server.users.get(phone);
						}
					}
				}
			}
			return null;
		}

		public JSONObject needUser() throws ApiError {
			JSONObject user = user();
			if (user == null) {
				throw new ApiError(NOT_LOGGED_IN, "请先登录");
			}
			return user;
		}

		/** Opens a login session for the account and hands its cookie to the app. */
		public void login(JSONObject user) {
			String session = Long.toHexString(server.random.nextLong()) + Long.toHexString(server.random.nextLong());
			server.sessions.put(session, user.optString("phone"));
			exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/");
		}

		private void add(String name, String value) {
			List<String> values = params.get(name);
			if (values == null) {
				params.put(name, values = new ArrayList<String>());
			}
			values.add(value);
		}

		private void addForm(String form) throws IOException {
			if (form == null || form.length() == 0) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				add(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		private void addMultipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + boundary.replace("\"", ""))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0 || !part.contains("name=\"")) {
					continue;
				}
				String headers = part.substring(0, head);
				String name = headers.split("name=\"")[1].split("\"")[0];
				String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (headers.contains("filename=\"")) {
					files.put(name, bytes);
				} else {
					add(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
