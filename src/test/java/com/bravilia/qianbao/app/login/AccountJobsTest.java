/*
 * Drives the app's account flows end to end under Robolectric, against the in-process ApiServer
 * that Jobs.start returns before each test. Screens are built, their views clicked or typed into,
 * and the next started screen is taken with Jobs.next. When that screen starts only after a server
 * reply, it is awaited with after instead. Each test then checks what the server stored in its
 * users map and what PrefsStore keeps locally. The static helpers are shared with
 * AccountRulesTest, which imports them.
 */
package com.bravilia.qianbao.app.login;

import com.bravilia.qianbao.app.pay.WalletTackoutActivity;
import android.widget.EditText;
import android.app.Dialog;
import static com.bravilia.qianbao.Jobs.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;

import com.bravilia.qianbao.Jobs;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.MainTabActivity;
import com.bravilia.qianbao.app.pay.WalletTackinActivity;
import com.bravilia.qianbao.app.setting.AboutActivity;
import com.bravilia.qianbao.app.setting.CustomerServiceActivity;
import com.bravilia.qianbao.app.setting.SetHouseTypeActvity;
import com.bravilia.qianbao.app.setting.SetInfoActivity;
import com.bravilia.qianbao.app.setting.SetMyJiajuActivity;
import com.bravilia.qianbao.app.wallet.PinCodeActivity;
import com.bravilia.qianbao.app.wallet.WalletAlterPassword;
import com.bravilia.qianbao.util.PrefsStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** J11-J17: login, registration, passwords, house type and settings, run through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Fresh from Jobs.start for each test; tests read and seed its users and seed objects
	 * directly.
	 */
	private ApiServer server;

	@Before
	public void start() throws Exception {
		server = Jobs.start();
	}
	/** A new account of the test's own, kept by the server as registration leaves it. */
	static JSONObject account(ApiServer server, String phone, String password, String payPassword, String houseType)
			throws Exception {
		// Ids start above the largest existing user_id, with 10000 as the floor. With only user
		// 10001 on the server the new account gets "10002", and with none it gets "10001". optLong
		// gives 0 for an absent id, which the floor absorbs.
		long id = 10000;
		for (JSONObject user : server.users.values()) {
			id = Math.max(id, user.optLong("user_id"));
		}
		// An empty house type also leaves covered_area empty, which the house-type tests use to
		// make login ask for both choices.
		JSONObject user = new JSONObject().put("user_id", String.valueOf(id + 1)).put("phone", phone)
				.put("password", password).put("pay_password", payPassword).put("house_type", houseType)
				.put("covered_area", houseType.isEmpty() ? "" : "60-90平米").put("pay_flag", 0);
		// Keyed by phone, so a second call with the same phone replaces the earlier account. The
		// returned object is the one put in the map, so tests can read server-side changes through
		// it.
		server.users.put(phone, user);
		return user;
	}

	/**
	 * The cast to TextView also covers EditText fields, which extend it.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The main tabs, as the launcher leaves them. */
	static MainTabActivity mainTab() {
		// setup runs the activity through create, start and resume, so its views and tabs are
		// ready to click.
		return Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	/** Waits until the screen has started its next screen, then builds it. */
	static <T extends Activity> T after(final Activity from, Class<T> expected) throws Exception {
		// peekNextStartedActivity leaves the intent in place, so it is still there for Jobs.next.
		// Polling is needed where the screen starts only after a server reply arrives.
		Jobs.await(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return Jobs.next(from, expected);
	}

	/** Logged in, the account tab's settings row. */
	static SetInfoActivity settings(String phone, String password) throws Exception {
		// Logs in before the tabs are built, then opens the account tab and its settings row.
		Jobs.login(phone, password);
		MainTabActivity main = mainTab();
		main.findViewById(R.id.tab_layout5).performClick();
		main.findViewById(R.id.set_layout).performClick();
		return Jobs.next(main, SetInfoActivity.class);
	}

	/** Sends the screen's SMS pin request, sees the button count down, types the pin the server sent and goes on. */
	static void pin(final Activity screen, ApiServer server, String phone) throws Exception {
		final TextView send = (TextView) screen.findViewById(R.id.sendreqbtn);
		send.performClick();
		// Waits for three signs together: the success toast, a button label ending in a number in
		// parentheses such as "(60)", and the button no longer clickable while it counts down.
		Jobs.await("pin sent", () -> screen.getString(R.string.regist_success_getvcode).equals(toast())
				&& send.getText().toString().matches(".*\\(\\d+\\)") && !send.isClickable());
		// server.lastPin gives the code the server recorded for this phone, so the test types what
		// a user would have received.
		type(screen, R.id.codeText, server.lastPin(phone));
		screen.findViewById(R.id.nextBtn).performClick();
	}

	/** Logged out, the account tab opens the login screen (on the first launch with registration on top). */
	static LoginActivity loginFromAccountTab() {
		MainTabActivity main = mainTab();
		main.findViewById(R.id.tab_layout5).performClick();
		LoginActivity login = Jobs.next(main, LoginActivity.class);
		// getNextStartedActivity removes this intent from the login screen, so later checks see
		// only what the test's own clicks start.
		Intent firstLaunch = shadowOf(login).getNextStartedActivity();
		assertEquals(RegistActivity.class.getName(), firstLaunch.getComponent().getClassName());
		return login;
	}

	@Test
	public void loginFromAccountTabKeepsUserInfoAndShowsTabs() throws Exception {
		final LoginActivity login = loginFromAccountTab();
		type(login, R.id.nameText, Jobs.PHONE);
		type(login, R.id.passwdText, Jobs.PASSWORD);
		login.findViewById(R.id.loginBtn).performClick();
		// The login screen finishing marks a successful login; the values checked below are those
		// of the seeded Jobs.PHONE account.
		Jobs.await("login", () -> login.isFinishing());

		PrefsStore prefs = PrefsStore.getInstance(login);
		assertTrue(prefs.isLogin());
		assertEquals(Jobs.PHONE, prefs.getLoginName());
		assertEquals("10001", prefs.getLoginId());
		assertEquals("三居室", prefs.prefs.getString("house_type", ""));
		MainTabActivity main = Jobs.next(login, MainTabActivity.class);
		main.findViewById(R.id.tab_layout5).performClick();
		assertEquals(Jobs.PHONE, text(main, R.id.user_telephone));
	}

	@Test
	public void registerWithSmsPinLogsInAndAsksForHouseType() throws Exception {
		final String phone = "13700000012";
		LoginActivity login = loginFromAccountTab();
		login.findViewById(R.id.registBtn).performClick();
		final RegistActivity regist = Jobs.next(login, RegistActivity.class);
		// operate 0 marks the registration path; the forgotten-password path reuses RegistActivity
		// with its own title.
		assertEquals(0, regist.getIntent().getIntExtra("operate", -1));
		type(regist, R.id.nameText, phone);
		pin(regist, server, phone);
		// after is used rather than Jobs.next, because the password screen starts only once the
		// server accepts the pin.
		final SetPasswdActivity passwd = after(regist, SetPasswdActivity.class);
		type(passwd, R.id.passwdText, "abc123");
		type(passwd, R.id.passwd2text, "abc123");
		passwd.findViewById(R.id.registBtn).performClick();
		Jobs.await("registered", () -> passwd.isFinishing());

		// The password reached the server, and the local login id matches the server's user_id for
		// this new account, which account() did not assign here.
		assertEquals("abc123", server.users.get(phone).getString("password"));
		PrefsStore prefs = PrefsStore.getInstance(passwd);
		assertTrue(prefs.isLogin());
		assertEquals(phone, prefs.getLoginName());
		assertEquals(server.users.get(phone).getString("user_id"), prefs.getLoginId());
		// The new account has no house type yet, so registration ends on the house-type screen.
		Jobs.next(passwd, SetHouseTypeActvity.class);
	}

	/** Nothing in the code opens the registration result page: started by its explicit intent. */
	@Test
	public void registrationResultPageLogsInAndReturnsToLogin() throws Exception {
		String phone = "13700000112";
		account(server, phone, "pw0112", "", "两居室");
		// The login name is stored before the page is built; the page's extras carry the phone it
		// shows and the password.
		PrefsStore.getInstance(RuntimeEnvironment.getApplication()).setLoginName(phone);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistResultActivity.class)
				.putExtra("phone", phone).putExtra("pwd", "pw0112");
		final RegistResultActivity result = Robolectric.buildActivity(RegistResultActivity.class, intent).setup().get();
		assertEquals(phone, text(result, R.id.regist_user));
		result.findViewById(R.id.nextBtn).performClick();
		Jobs.await("logged in", () -> result.isFinishing());
		Jobs.next(result, LoginActivity.class);
	}

	@Test
	public void forgottenLoginPasswordIsResetWithSmsPin() throws Exception {
		String phone = "13700000013";
		account(server, phone, "old013", "", "两居室");
		LoginActivity login = loginFromAccountTab();
		login.findViewById(R.id.findpwBtn).performClick();
		RegistActivity regist = Jobs.next(login, RegistActivity.class);
		// The same find-password title must appear on all three screens of the flow.
		String title = login.getString(R.string.regist_find_title);
		assertEquals(title, text(regist, R.id.titleview));
		type(regist, R.id.nameText, phone);
		pin(regist, server, phone);
		SetPasswdActivity passwd = after(regist, SetPasswdActivity.class);
		assertEquals(title, text(passwd, R.id.titleview));
		type(passwd, R.id.passwdText, "new013");
		type(passwd, R.id.passwd2text, "new013");
		passwd.findViewById(R.id.registBtn).performClick();
		SetPayPassFinishActivity done = after(passwd, SetPayPassFinishActivity.class);
		assertEquals(title, text(done, R.id.titleview));
		done.findViewById(R.id.nextBtn).performClick();
		// The last screen ends with RESULT_OK for its caller.
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());

		assertEquals("new013", server.users.get(phone).getString("password"));
		// Logs in with the new password as a final check.
		Jobs.login(phone, "new013");
	}

	@Test
	public void loginPasswordChangedFromSettings() throws Exception {
		String phone = "13700000014";
		account(server, phone, "old014", "", "两居室");
		SetInfoActivity settings = settings(phone, "old014");
		settings.findViewById(R.id.login_pass_layout).performClick();
		ModifyPassVcodeActivity vcode = Jobs.next(settings, ModifyPassVcodeActivity.class);
		pin(vcode, server, phone);
		ModifyPassActivity modify = after(vcode, ModifyPassActivity.class);
		type(modify, R.id.oldpasswdtext, "old014");
		type(modify, R.id.passwdText, "new014");
		type(modify, R.id.passwd2text, "new014");
		modify.findViewById(R.id.registBtn).performClick();
		SetPayPassFinishActivity done = after(modify, SetPayPassFinishActivity.class);
		assertEquals(done.getString(R.string.set_modifypass_title), text(done, R.id.titleview));

		assertEquals("new014", server.users.get(phone).getString("password"));
		Jobs.login(phone, "new014");
	}

	@Test
	public void payPasswordSetFromWalletWhenNoneThenTopUpOpens() throws Exception {
		String phone = "13700000015";
		// An empty pay password makes the wallet's top-up button lead first to setting one.
		account(server, phone, "pw015", "", "两居室");
		Jobs.login(phone, "pw015");
		MainTabActivity main = mainTab();
		main.findViewById(R.id.tab_layout5).performClick();
		main.findViewById(R.id.wallet_layout).performClick();
		SetMyJiajuActivity wallet = Jobs.next(main, SetMyJiajuActivity.class);
		wallet.findViewById(R.id.inbtn).performClick();
		SetPayPassVCodeActivity vcode = after(wallet, SetPayPassVCodeActivity.class);
		String title = wallet.getString(R.string.pay_setpaypass_title);
		assertEquals(title, text(vcode, R.id.titleview));
		// The no-pay-password hint is visible on this path.
		assertEquals(View.VISIBLE, vcode.findViewById(R.id.tv_no_pay_pass_hint).getVisibility());
		pin(vcode, server, phone);
		ModifyPassActivity modify = after(vcode, ModifyPassActivity.class);
		// No old password is typed, since the account has none yet.
		type(modify, R.id.passwdText, "135790");
		type(modify, R.id.passwd2text, "135790");
		modify.findViewById(R.id.registBtn).performClick();
		SetPayPassFinishActivity done = after(modify, SetPayPassFinishActivity.class);
		assertEquals(title, text(done, R.id.titleview));
		assertEquals("135790", server.users.get(phone).getString("pay_password"));

		done.findViewById(R.id.nextBtn).performClick();
		// Results are handed back from the innermost screen outward, as the stack would unwind.
		// After the last one, the wallet sees the password is set and starts top-up.
		returnResult(modify, done);
		returnResult(vcode, modify);
		returnResult(wallet, vcode);
		assertTrue(PrefsStore.getInstance(wallet).isCheckPassWord());
		Jobs.next(wallet, WalletTackinActivity.class);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void returnResult(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child's own starting intent lets the parent's shadow match the request it made, then
		// deliver the child's result code and data to it.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void payPasswordChangedWithOldOneFromSettings() throws Exception {
		String phone = "13700000025";
		// This account already has a pay password, so the flow changes it and asks for the old
		// one.
		account(server, phone, "pw025", "246810", "两居室");
		SetInfoActivity settings = settings(phone, "pw025");
		settings.findViewById(R.id.pay_pass_layout).performClick();
		PinCodeActivity pin = after(settings, PinCodeActivity.class);
		assertEquals("修改家居宝密码", text(pin, R.id.titleview));
		pin(pin, server, phone);
		final WalletAlterPassword alter = after(pin, WalletAlterPassword.class);
		type(alter, R.id.old_pwd, "246810");
		type(alter, R.id.new_pwd1, "112358");
		type(alter, R.id.new_pwd2, "112358");
		alter.findViewById(R.id.sendBtn).performClick();
		Jobs.await("changed", () -> alter.isFinishing());
		assertEquals("支付密码修改成功", toast());
		assertEquals("112358", server.users.get(phone).getString("pay_password"));
	}

	/** With no pay password, a withdrawal's refusal (203) offers to set one: the pin step of recovery (type 5). */
	@Test
	public void payPasswordRecoveredWithSmsPin() throws Exception {
		String phone = "13700000035";
		account(server, phone, "pw035", "", "两居室");
		Jobs.login(phone, "pw035");
		// Puts money on the account through Jobs.ledger, so the withdrawal screen has a balance to
		// draw 20 from.
		Jobs.ledger(server, "move", phone, 100.0, 0, "充值");
		MainTabActivity main = mainTab();
		main.findViewById(R.id.tab_layout5).performClick();
		main.findViewById(R.id.wallet_layout).performClick();
		SetMyJiajuActivity wallet = Jobs.next(main, SetMyJiajuActivity.class);
		wallet.findViewById(R.id.outbtn).performClick();
		WalletTackoutActivity out = Jobs.next(wallet, WalletTackoutActivity.class);
		// A non-null hint on the amount field marks that the screen has loaded its cash figure.
		Jobs.await("cash", () -> ((EditText) out.findViewById(R.id.wallet_out_money)).getHint() != null);
		type(out, R.id.wallet_out_money, "20");
		out.findViewById(R.id.rightText).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		((EditText) confirm.findViewById(R.id.password)).setText("000000");
		confirm.findViewById(R.id.payMoneybtn).performClick();
		Jobs.await("no pay password", () -> ShadowDialog.getLatestDialog().findViewById(R.id.wallet_confirm) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.wallet_confirm).performClick();
		PinCodeActivity pin = Jobs.next(out, PinCodeActivity.class);
		assertEquals("找回家居宝密码", text(pin, R.id.titleview));
		pin(pin, server, phone);
		final WalletAlterPassword alter = after(pin, WalletAlterPassword.class);
		// Recovery hides the old-password row, unlike the change flow.
		assertEquals(View.GONE, alter.findViewById(R.id.old_pwd_layout).getVisibility());
		type(alter, R.id.new_pwd1, "987654");
		type(alter, R.id.new_pwd2, "987654");
		alter.findViewById(R.id.sendBtn).performClick();
		Jobs.await("reset", () -> alter.isFinishing());
		assertEquals("设置支付密码成功", toast());
		assertEquals("987654", server.users.get(phone).getString("pay_password"));
	}

	@Test
	public void houseTypeChosenAfterLoginIsSavedAndTabsOpen() throws Exception {
		String phone = "13700000016";
		// An empty house type and area make login stop at the house-type screen instead of the
		// tabs.
		account(server, phone, "pw016", "", "");
		LoginActivity login = loginFromAccountTab();
		type(login, R.id.nameText, phone);
		type(login, R.id.passwdText, "pw016");
		login.findViewById(R.id.loginBtn).performClick();
		final SetHouseTypeActvity house = after(login, SetHouseTypeActvity.class);
		house.findViewById(R.id.house_type2).performClick();
		house.findViewById(R.id.covered_area3).performClick();
		house.findViewById(R.id.sendBtn).performClick();
		Jobs.await("saved", () -> house.isFinishing());

		// The labels are read back from the clicked views, so the assertions hold whatever text
		// the layout gives them.
		String houseType = text(house, R.id.house_type2), area = text(house, R.id.covered_area3);
		assertEquals(houseType, server.users.get(phone).getString("house_type"));
		assertEquals(area, server.users.get(phone).getString("covered_area"));
		assertEquals(houseType, PrefsStore.getInstance(house).prefs.getString("house_type", ""));
		Jobs.next(house, MainTabActivity.class);
	}

	@Test
	public void settingsShowVersionOfferUpdateOpenAboutAndLogOut() throws Exception {
		final SetInfoActivity settings = settings(Jobs.PHONE, Jobs.PASSWORD);
		// The version shown is the app's own; the offer's title is built from the seed's
		// update_show_version.
		assertEquals("1.0", text(settings, R.id.checkupdate_note));
		settings.findViewById(R.id.check_update_layout).performClick();
		final String offer = settings.getString(R.string.common_upgrade_title, server.seed.getJSONObject("upgrade")
				.getString("update_show_version"));
		Jobs.await("update offered", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.title) != null
				&& offer.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString()));
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.btn_left).performClick();
		// The left button only dismisses: the latest dialog is still the same prompt, so nothing
		// new was opened.
		assertFalse("cancel leaves the prompt", prompt.isShowing());
		assertEquals(prompt, ShadowDialog.getLatestDialog());

		settings.findViewById(R.id.set_about_layout).performClick();
		AboutActivity about = Jobs.next(settings, AboutActivity.class);
		about.findViewById(R.id.btn).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The about page dials its number directly with ACTION_CALL rather than opening the
		// dialer.
		assertEquals("tel:4000000000", call.getDataString());

		settings.findViewById(R.id.logout_layuout).performClick();
		assertEquals(settings.getString(R.string.set_dlg_logou_confirm),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		// The right button confirms logout, which finishes settings, clears the login state and
		// name, and returns to the tabs.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertTrue(settings.isFinishing());
		assertFalse(PrefsStore.getInstance(settings).isLogin());
		assertEquals("", PrefsStore.getInstance(settings).getLoginName());
		MainTabActivity main = Jobs.next(settings, MainTabActivity.class);
		main.findViewById(R.id.tab_layout5).performClick();
		// Once logged out, the account tab leads to the login screen again.
		Jobs.next(main, LoginActivity.class);
	}

	@Test
	public void customerServicePageFromAccountTabCallsAndCopies() throws Exception {
		Jobs.login(Jobs.PHONE, Jobs.PASSWORD);
		MainTabActivity main = mainTab();
		main.findViewById(R.id.tab_layout5).performClick();
		main.findViewById(R.id.rightText).performClick();
		CustomerServiceActivity service = Jobs.next(main, CustomerServiceActivity.class);
		service.findViewById(R.id.qq).performClick();
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the QQ view's text with surrounding whitespace trimmed.
		assertEquals(text(service, R.id.qq).trim(), clipboard.getText().toString());
		service.findViewById(R.id.phone).performClick();
		Intent call = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent dials the number exactly as the phone view shows it.
		assertEquals("tel:" + text(service, R.id.phone), call.getDataString());
	}
}
