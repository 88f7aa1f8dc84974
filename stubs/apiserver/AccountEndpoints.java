/*
 * The API server stand-in's endpoints of the start and account jobs: system config, upgrade check
 * (and the APK it serves), login, user info, house type, registration with SMS pins, and the login
 * and wallet (pay) passwords. See ApiServer.
 */
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Call;
import apiserver.ApiServer.Endpoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AccountEndpoints {
	/** Pin types: what the pin of a send_pin request is for. */
	private static final String REGISTER = "0", CHANGE_LOGIN = "1", SET_PAY = "2", CHANGE_PAY = "3",
			FIND_LOGIN = "4", FIND_PAY = "5";

	static void register(final ApiServer server) throws JSONException, IOException {
		JSONArray seedUsers = server.seed.optJSONArray("users");
		for (int i = 0; seedUsers != null && i < seedUsers.length(); i++) {
			JSONObject user = seedUsers.getJSONObject(i);
			server.users.put(user.getString("phone"), user);
		}
		final JSONObject upgrade = server.seed.getJSONObject("upgrade");
		final String apkPath = "/download/qianbao-" + upgrade.getString("update_version") + ".apk";
		server.serveFile(apkPath, apk(upgrade));

		server.route("/system/get_system_config/", new Endpoint() {
			@Override
			public Object answer(Call call) {
				return server.seed.optJSONObject("system");
			}
		});
		server.route("/system/check_android_upgrade/", new Endpoint() {
			@Override
			public Object answer(Call call) throws JSONException {
				return new JSONObject(upgrade.toString()).put("apk_url", server.base() + apkPath);
			}
		});
		server.route("/user/login/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject user = existing(server, call.need("user_name"));
				if (!user.optString("password").equals(call.param("password"))) {
					throw new ApiError(ApiServer.WRONG_PASSWORD, "密码错误");
				}
				call.login(user);
				return new JSONObject().put("user_id", user.getString("user_id"));
			}
		});
		server.route("/user/get_user_info/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject user = call.needUser();
				return new JSONObject().put("detail", new JSONObject()
						.put("covered_area", user.optString("covered_area"))
						.put("house_type", user.optString("house_type"))
						.put("user_phone", user.getString("phone"))
						.put("wallet_passwd_set", user.optString("pay_password").length() > 0 ? 1 : 0)
						.put("pay_flag", user.optInt("pay_flag")));
			}
		});
		server.route("/user/set_user_info/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject user = call.needUser();
				user.put("house_type", call.need("house_type")).put("covered_area", call.need("covered_area"));
				return new JSONObject().put("house_type", user.get("house_type")).put("covered_area",
						user.get("covered_area"));
			}
		});
		server.route("/user/check_user_exist/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				free(server, call.need("user_name"));
				return new JSONObject();
			}
		});
		server.route("/user/send_pin/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.need("phone_num"), type = call.need("type");
				if (REGISTER.equals(type)) {
					free(server, phone);
				} else if (FIND_LOGIN.equals(type) || FIND_PAY.equals(type)) {
					existing(server, phone);
				} else if (CHANGE_LOGIN.equals(type) || SET_PAY.equals(type) || CHANGE_PAY.equals(type)) {
					if (!phone.equals(call.needUser().getString("phone"))) {
						throw new ApiError(ApiServer.NOT_LOGGED_IN, "请先登录");
					}
				} else {
					throw new ApiError(ApiServer.MISSING_PARAM, "验证码类型错误");
				}
				// The pin goes out by "SMS" (ApiServer.lastPin), not in the answer.
				server.issuePin(phone, type);
				return new JSONObject();
			}
		});
		server.route("/user/check_pin/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				checkPin(server, call, call.need("phone_num"), call.need("type"), false);
				return new JSONObject();
			}
		});
		server.route("/user/register/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				String phone = call.need("user_name"), password = call.need("password");
				free(server, phone);
				checkPin(server, call, phone, REGISTER, true);
				long id = 10000;
				for (JSONObject other : server.users.values()) {
					id = Math.max(id, other.optLong("user_id"));
				}
				JSONObject user = new JSONObject().put("user_id", String.valueOf(id + 1)).put("phone", phone)
						.put("password", password);
				server.users.put(phone, user);
				call.login(user);
				return new JSONObject().put("user_id", user.getString("user_id"));
			}
		});
		server.route("/user/forget_password/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				return setPassword(server, call, existing(server, call.need("user_name")), FIND_LOGIN, "password");
			}
		});
		server.route("/wallet/forget_password/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				// The wallet's own reset screen sends no user_name: the logged-in user's then.
				String phone = call.param("user_name");
				JSONObject user = phone == null || phone.length() == 0 ? call.needUser() : existing(server, phone);
				return setPassword(server, call, user, FIND_PAY, "pay_password");
			}
		});
		server.route("/user/change_password/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject user = call.needUser();
				oldPassword(user, call, "password");
				return setPassword(server, call, user, CHANGE_LOGIN, "password");
			}
		});
		server.route("/wallet/check_password_set/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				return new JSONObject().put("is_set", call.needUser().optString("pay_password").length() > 0 ? "1" : "0");
			}
		});
		server.route("/wallet/set_password/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject user = call.needUser();
				checkPin(server, call, user.getString("phone"), SET_PAY, true);
				user.put("pay_password", call.need("password"));
				return new JSONObject();
			}
		});
		server.route("/wallet/change_password/", new Endpoint() {
			@Override
			public Object answer(Call call) throws ApiError, JSONException {
				JSONObject user = call.needUser();
				if (user.optString("pay_password").length() == 0) {
					throw new ApiError(ApiServer.PAY_PASSWORD_NOT_SET, "请先设置支付密码");
				}
				if (call.param("old_password") != null) {
					oldPassword(user, call, "pay_password");
				}
				return setPassword(server, call, user, CHANGE_PAY, "pay_password");
			}
		});
	}

	static JSONObject existing(ApiServer server, String phone) throws ApiError {
		JSONObject user = server.users.get(phone);
		if (user == null) {
			throw new ApiError(ApiServer.NO_SUCH_USER, "用户不存在");
		}
		return user;
	}

	private static void free(ApiServer server, String phone) throws ApiError {
		if (server.users.containsKey(phone)) {
			throw new ApiError(ApiServer.USER_EXISTS, "该手机号已注册");
		}
	}

	/** The pin sent must be the one issued for the phone and type; a used pin is gone. */
	private static void checkPin(ApiServer server, Call call, String phone, String type, boolean use) throws ApiError {
		String key = phone + "/" + type;
		String pin = server.pins.get(key);
		if (pin == null || !pin.equals(call.need("pin_code"))) {
			throw new ApiError(ApiServer.WRONG_PIN, "验证码错误");
		}
		if (use) {
			server.pins.remove(key);
		}
	}

	private static void oldPassword(JSONObject user, Call call, String field) throws ApiError {
		if (!user.optString(field).equals(call.need("old_password"))) {
			throw new ApiError(ApiServer.WRONG_PASSWORD, "原密码错误");
		}
	}

	private static Object setPassword(ApiServer server, Call call, JSONObject user, String pinType, String field)
			throws ApiError, JSONException {
		String password = call.need("new_password");
		checkPin(server, call, user.getString("phone"), pinType, true);
		user.put(field, password);
		return new JSONObject();
	}

	/** A small zip that stands for the APK of the newer version. */
	private static byte[] apk(JSONObject upgrade) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("assets/version.txt"));
		zip.write((upgrade.optString("update_show_version") + "\n" + upgrade.optString("apk_description") + "\n")
				.getBytes(StandardCharsets.UTF_8));
		zip.close();
		return bytes.toByteArray();
	}
}
