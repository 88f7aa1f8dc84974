/*
 * Checks the account flows' refusals under Robolectric, against a fresh ApiServer from Jobs.start,
 * and reuses AccountJobsTest's helpers to reach each screen. Each refusal is seen as a toast
 * through says. The test then checks that the screen stayed open and that the server or local
 * login state stayed unchanged. Some messages come from the app's string resources, others are
 * text in the server's reply.
 */
package com.bravilia.qianbao.app.login;

import static com.bravilia.qianbao.Jobs.toast;
import static com.bravilia.qianbao.app.login.AccountJobsTest.account;
import static com.bravilia.qianbao.app.login.AccountJobsTest.after;
import static com.bravilia.qianbao.app.login.AccountJobsTest.loginFromAccountTab;
import static com.bravilia.qianbao.app.login.AccountJobsTest.settings;
import static com.bravilia.qianbao.app.login.AccountJobsTest.text;
import static com.bravilia.qianbao.app.login.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import apiserver.ApiServer;

import com.bravilia.qianbao.Jobs;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.MainTabActivity;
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
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The rules and failures the account jobs rest on: the code's own checks and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
	private ApiServer server;

	@Before
	public void start() throws Exception {
		server = Jobs.start();
	}

	/** Clicks and waits for the app's toast to say the message. */
	private static void says(Activity screen, int button, final String message) throws Exception {
		screen.findViewById(button).performClick();
		Jobs.await(message, () -> message.equals(toast()));
	}

	@Test
	public void loginNeedsNameAndPasswordAndShowsServersRefusal() throws Exception {
		final LoginActivity login = loginFromAccountTab();
		type(login, R.id.nameText, Jobs.PHONE);
		// Only the name is filled, so the app refuses with its own resource string.
		says(login, R.id.loginBtn, login.getString(R.string.login_no_username_pwd));
		type(login, R.id.passwdText, "wrong");
		says(login, R.id.loginBtn, "密码错误");
		assertFalse(login.isFinishing());
		assertFalse(PrefsStore.getInstance(login).isLogin());
		// Nothing was started, so the failed login leaves the user on this screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registrationRefusesTakenPhoneWrongPinAndUnconfirmedPassword() throws Exception {
		String phone = "13700000212";
		LoginActivity login = loginFromAccountTab();
		login.findViewById(R.id.registBtn).performClick();
		RegistActivity regist = Jobs.next(login, RegistActivity.class);
		// An empty phone is refused with the app's own prompt before any pin is sent.
		says(regist, R.id.sendreqbtn, regist.getString(R.string.regist_input_telephone));
		type(regist, R.id.nameText, Jobs.PHONE);
		// Jobs.PHONE is the seeded account, so the server refuses it as taken.
		says(regist, R.id.sendreqbtn, "该手机号已注册");

		type(regist, R.id.nameText, phone);
		says(regist, R.id.sendreqbtn, regist.getString(R.string.regist_success_getvcode));
		String pin = server.lastPin(phone);
		// Picks a code sure to differ from the real one: "000001" when the real pin is "000000",
		// otherwise "000000".
		type(regist, R.id.codeText, pin.equals("000000") ? "000001" : "000000");
		says(regist, R.id.nextBtn, "验证码错误");
		assertNull(shadowOf(regist).getNextStartedActivity());

		type(regist, R.id.codeText, pin);
		regist.findViewById(R.id.nextBtn).performClick();
		SetPasswdActivity passwd = after(regist, SetPasswdActivity.class);
		type(passwd, R.id.passwdText, "abc123");
		type(passwd, R.id.passwd2text, "abc124");
		says(passwd, R.id.registBtn, passwd.getString(R.string.regist_confirm_password_error));
		// A mismatched confirmation stops registration before the server has a user for this
		// phone.
		assertFalse(server.users.containsKey(phone));
	}

	@Test
	public void forgottenPasswordOfUnknownPhoneShowsServersMessage() throws Exception {
		LoginActivity login = loginFromAccountTab();
		login.findViewById(R.id.findpwBtn).performClick();
		RegistActivity regist = Jobs.next(login, RegistActivity.class);
		type(regist, R.id.nameText, "13700000213");
		says(regist, R.id.sendreqbtn, "用户不存在");
		// No pin was recorded for an unknown phone.
		assertNull(server.lastPin("13700000213"));
	}

	@Test
	public void loginPasswordChangeChecksConfirmationAndOldPassword() throws Exception {
		String phone = "13700000214";
		account(server, phone, "old214", "", "两居室");
		SetInfoActivity settings = settings(phone, "old214");
		settings.findViewById(R.id.login_pass_layout).performClick();
		ModifyPassVcodeActivity vcode = Jobs.next(settings, ModifyPassVcodeActivity.class);
		// Pressing next without a pin is refused with the app's own prompt.
		says(vcode, R.id.nextBtn, vcode.getString(R.string.regist_input_pincode));
		AccountJobsTest.pin(vcode, server, phone);
		ModifyPassActivity modify = after(vcode, ModifyPassActivity.class);
		type(modify, R.id.oldpasswdtext, "wrong");
		type(modify, R.id.passwdText, "new214");
		type(modify, R.id.passwd2text, "new215");
		// Both the confirmation and the old password are wrong here. The confirmation mismatch is
		// the one reported first, and only after it is fixed does the server's old-password
		// refusal show.
		says(modify, R.id.registBtn, modify.getString(R.string.regist_confirm_password_error));
		type(modify, R.id.passwd2text, "new214");
		says(modify, R.id.registBtn, "原密码错误");
		// Neither refusal changed the stored password.
		assertEquals("old214", server.users.get(phone).getString("password"));
	}

	/** A pin counts only for what it was sent for; a failed change keeps the pay password. */
	@Test
	public void payPasswordChangeNeedsItsOwnPinAndTheOldPassword() throws Exception {
		String phone = "13700000215";
		JSONObject user = account(server, phone, "pw215", "121212", "两居室");
		SetInfoActivity settings = settings(phone, "pw215");
		settings.findViewById(R.id.login_pass_layout).performClick();
		ModifyPassVcodeActivity vcode = Jobs.next(settings, ModifyPassVcodeActivity.class);
		says(vcode, R.id.sendreqbtn, vcode.getString(R.string.regist_success_getvcode));
		// This pin was sent for the login-password change; the settings screen is then used again
		// while that screen stays open.
		String loginPin = server.lastPin(phone);

		settings.findViewById(R.id.pay_pass_layout).performClick();
		PinCodeActivity pin = after(settings, PinCodeActivity.class);
		type(pin, R.id.codeText, loginPin);
		// The login-password pin is refused on the pay-password screen.
		says(pin, R.id.nextBtn, "验证码错误");
		AccountJobsTest.pin(pin, server, phone);
		WalletAlterPassword alter = after(pin, WalletAlterPassword.class);
		type(alter, R.id.new_pwd1, "343434");
		type(alter, R.id.new_pwd2, "343434");
		// An empty old password is refused with the app's own resource string.
		says(alter, R.id.sendBtn, alter.getString(R.string.regist_confirm_old_password_empty));
		type(alter, R.id.old_pwd, "999999");
		says(alter, R.id.sendBtn, "设置支付密码失败");
		assertFalse(alter.isFinishing());
		// user is the object put into server.users, so it shows the server's state, still
		// unchanged.
		assertEquals("121212", user.getString("pay_password"));
	}

	@Test
	public void houseTypeNeedsBothChoicesBeforeSending() throws Exception {
		String phone = "13700000216";
		JSONObject user = account(server, phone, "pw216", "", "");
		LoginActivity login = loginFromAccountTab();
		type(login, R.id.nameText, phone);
		type(login, R.id.passwdText, "pw216");
		login.findViewById(R.id.loginBtn).performClick();
		SetHouseTypeActvity house = after(login, SetHouseTypeActvity.class);
		// With no choice made, the house type is asked for first; the covered area is asked for
		// once a type is chosen.
		says(house, R.id.sendBtn, house.getString(R.string.tips_show_house_type));
		house.findViewById(R.id.house_type1).performClick();
		says(house, R.id.sendBtn, house.getString(R.string.tips_show_covered));
		assertFalse(house.isFinishing());
		assertEquals("", user.getString("house_type"));
	}

	@Test
	public void updateCheckWithoutNewerVersionSaysSo() throws Exception {
		JSONObject upgrade = server.seed.getJSONObject("upgrade");
		String offered = upgrade.getString("update_version");
		// A version of "1" yields the no-newer-version message; the finally block puts the seed's
		// value back.
		upgrade.put("update_version", "1");
		try {
			SetInfoActivity settings = settings(Jobs.PHONE, Jobs.PASSWORD);
			says(settings, R.id.check_update_layout, settings.getString(R.string.common_upgrade_hasnot_version));
		} finally {
			upgrade.put("update_version", offered);
		}
	}

	/** The wallet's figures are drawn around their decimal point, also where the locale writes a comma. */
	@Test
	public void walletFiguresShowInACommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma, so a figure formatted by the locale
		// would fail the pattern below.
		Locale.setDefault(Locale.GERMANY);
		try {
			Jobs.login(Jobs.PHONE, Jobs.PASSWORD);
			MainTabActivity main = AccountJobsTest.mainTab();
			main.findViewById(R.id.tab_layout5).performClick();
			main.findViewById(R.id.wallet_layout).performClick();
			final SetMyJiajuActivity wallet = Jobs.next(main, SetMyJiajuActivity.class);
			// Waits for the balance to move off its initial "0.00" before checking its form.
			Jobs.await("balance", () -> !text(wallet, R.id.usedmoneytxt).equals("0.00"));
			assertTrue(text(wallet, R.id.usedmoneytxt), text(wallet, R.id.usedmoneytxt).matches("\\d+\\.\\d\\d"));
		} finally {
			// Restores the default locale so later tests run with it.
			Locale.setDefault(locale);
		}
	}
}
