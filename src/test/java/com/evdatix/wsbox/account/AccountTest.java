/*
 * Drives the account screens against the test backend and checks both what the user sees and what
 * the backend stores. Each test builds activities with Robolectric and types and taps through the
 * ScreenTestBase helpers. It uses waitFor for replies that arrive off the main thread, then reads
 * toasts, prefs through DatasUtil, and the backend's users and code maps. Texted codes are read
 * from api(), so a test can type a wrong code first and then the right one. The backend is reset
 * before each test, so a changed password does not carry over.
 */
package com.evdatix.wsbox.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.wsbox.activity.FeedBackActivity;
import com.evdatix.wsbox.activity.ForgotPassWordActivity;
import com.evdatix.wsbox.activity.HelpActivity;
import com.evdatix.wsbox.activity.LoginActivity;
import com.evdatix.wsbox.activity.MainActivity;
import com.evdatix.wsbox.activity.PassWordChangedActivity;
import com.evdatix.wsbox.activity.RegisterActivity;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.MD5Utils;
import com.evdatix.wssucaik.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stub.backend.Backend;

/** Register, log in, reset and change the password, feedback, help. */
public class AccountTest extends ScreenTestBase {

	/**
	 * Linear search of the backend's users by phone; null means no account, which is how a refused
	 * registration is checked.
	 */
	private static JSONObject account(String phone) {
		for (JSONObject u : backend.users) {
			if (u.optString("Phone").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** Taps "get code" and waits for the countdown on the button. */
	private static void getCode(Activity a, int buttonId) {
		click(a, buttonId);
		Button b = a.findViewById(buttonId);
		// The countdown text on the button shows that the code request came back; the button stays
		// unclickable while it runs.
		waitFor(() -> b.getText().toString().endsWith("秒后可重发"));
		assertFalse(b.isClickable());
	}

	/** The register screen with the phone and the password typed twice. */
	private static RegisterActivity registerForm(String phone) {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.register_name, phone);
		type(reg, R.id.register_password1, "abc123");
		type(reg, R.id.register_password2, "abc123");
		return reg;
	}

	@Test
	public void registerWithTheTextedCode() {
		RegisterActivity reg = registerForm("13900000009");
		getCode(reg, R.id.getCheckNum);

		// A wrong code first: the screen must toast, and no account may appear.
		type(reg, R.id.register_check_num, "1");
		click(reg, R.id.register_button);
		waitFor(() -> "验证码错误".equals(toast()));
		assertNull(account("13900000009"));

		// The code the backend generated for this phone, read from its map.
		type(reg, R.id.register_check_num, "" + api().registerCodes.get("13900000009"));
		click(reg, R.id.register_button);
		waitFor(reg::isFinishing);
		assertEquals("注册成功，请登录", toast());
		assertEquals(MD5Utils.toMd5("abc123"), account("13900000009").optString("LoginPwd"));
		assertTrue(signIn("13900000009", "abc123").isFinishing());
	}

	@Test
	public void registerRefusesATakenPhoneAndAsksBeforeGivingUp() {
		// The phone is already taken, so the code request is refused and no code is recorded.
		RegisterActivity reg = registerForm("13800000001");
		click(reg, R.id.getCheckNum);
		waitFor(() -> "该手机号已注册".equals(toast()));
		assertTrue(api().registerCodes.isEmpty());

		// Back is consumed and opens a confirm dialog: button2 cancels and keeps the screen, while
		// the title's left button followed by button1 leaves.
		assertTrue(reg.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		dialogClick(R.id.dialog_button2);
		assertFalse(reg.isFinishing());
		click(reg, R.id.register_left_button);
		dialogClick(R.id.dialog_button1);
		assertTrue(reg.isFinishing());
	}

	@Test
	public void loginLandsOnTheHomeScreenLoggedIn() {
		// Tapping the mine tab while logged out starts LoginActivity; that intent is reused so
		// login runs as it would from home.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		click(home.get(), R.id.bottom_four_bt);
		Intent toLogin = shadowOf(home.get()).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.login_name, "13800000002");
		type(login, R.id.login_password1, "654321");
		click(login, R.id.login_button);
		waitFor(login::isFinishing);
		assertNull(shadowOf(login).getNextStartedActivity());

		// The prefs are filled from the signed-in account, including RegisterDate, which
		// AppTestBase.login does not set.
		assertEquals(2, DatasUtil.getUserInfoInt(login, "Id"));
		assertEquals("阿商", DatasUtil.getUserInfo(login, "NickName"));
		assertEquals("北京", DatasUtil.getUserInfo(login, "City"));
		assertEquals(3, DatasUtil.getUserInfoInt(login, "Industry_Id"));
		assertEquals("2016-03-05 11:00:00", DatasUtil.getUserInfo(login, "RegisterDate"));
		assertEquals(MD5Utils.toMd5("654321"), DatasUtil.getUserInfo(login, "PassWord"));
		// The icon check follows a pause and resume of home.
		home.pause().resume();
		ImageView icon = home.get().findViewById(R.id.main_login_img);
		assertEquals(R.drawable.main_dl_yes, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void loginRefusals() {
		// Each refusal is checked by its toast: wrong password, empty phone, a 10-digit phone, and
		// an 11-digit phone not starting with 1.
		assertFalse(signIn("13800000001", "000000").isFinishing());
		assertEquals("账号或密码错误", toast());
		assertFalse(DatasUtil.isLogin(signIn("", "123456")));
		assertEquals("用户名和密码不能为空", toast());
		signIn("1380000000", "123456");
		assertEquals("手机号码格式不正确", toast());
		assertFalse(DatasUtil.isLogin(signIn("23800000001", "123456")));
		assertEquals("手机号码格式不正确", toast());
		// An account reply without Province must end in the failure toast, with the screen still
		// open and no login stored.
		backend.user(1).remove("Province");
		LoginActivity login = signIn("13800000001", "123456");
		assertEquals("登录失败，请稍后再试", toast());
		assertFalse(login.isFinishing() || DatasUtil.isLogin(login));
	}

	@Test
	public void forgottenPasswordIsReset() {
		ForgotPassWordActivity forgot = Robolectric.buildActivity(ForgotPassWordActivity.class).setup().visible().get();
		type(forgot, R.id.forgot_phone_number, "13800000001");
		getCode(forgot, R.id.forgot_getCheckNum);
		type(forgot, R.id.reset_psw1, "newpass");
		type(forgot, R.id.reset_psw2, "newpass");
		type(forgot, R.id.forgot_check_num, "1");
		click(forgot, R.id.forgot_button);
		waitFor(() -> "验证码错误".equals(toast()));
		type(forgot, R.id.forgot_check_num, "" + api().resetCodes.get("13800000001"));
		click(forgot, R.id.forgot_button);
		waitFor(forgot::isFinishing);
		assertEquals("密码重置成功，请牢记密码并登陆！", toast());

		// After the reset the old password is refused.
		assertFalse(signIn("13800000001", "123456").isFinishing());
		assertEquals("账号或密码错误", toast());
		assertTrue(signIn("13800000001", "newpass").isFinishing());
	}

	@Test
	public void resetShowsAFailedServer() {
		ForgotPassWordActivity forgot = Robolectric.buildActivity(ForgotPassWordActivity.class).setup().get();
		type(forgot, R.id.forgot_phone_number, "13800000001");
		getCode(forgot, R.id.forgot_getCheckNum);
		// From here the reset endpoint answers 500; the code request above already succeeded, so
		// only the reset fails and the screen must stay.
		backend.route("POST", "/Api/V1.0/Account/ResetPassword", r -> Backend.Response.text(500, "text/plain", "down"));
		type(forgot, R.id.forgot_check_num, "" + api().resetCodes.get("13800000001"));
		type(forgot, R.id.reset_psw1, "newpass");
		type(forgot, R.id.reset_psw2, "newpass");
		click(forgot, R.id.forgot_button);
		waitFor(() -> "网络连接失败".equals(toast()));
		assertFalse(forgot.isFinishing());
	}

	@Test
	public void backOnResetAsksAndStays() {
		ForgotPassWordActivity forgot = Robolectric.buildActivity(ForgotPassWordActivity.class).setup().visible().get();
		// Down and up are both sent, as a real back press does; the dialog must appear and the
		// screen stay until button1 confirms.
		forgot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		forgot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog().isShowing());
		assertFalse(forgot.isFinishing());
		dialogClick(R.id.dialog_button1);
		assertTrue(forgot.isFinishing());
	}

	@Test
	public void changedPasswordLogsOut() {
		login(1, "123456");
		PassWordChangedActivity change = Robolectric.buildActivity(PassWordChangedActivity.class).setup().get();
		type(change, R.id.old_pw, "123456");
		type(change, R.id.new_pw, "abcdef");
		type(change, R.id.new_pw2, "abcdef");
		click(change, R.id.change_password_button);
		waitFor(change::isFinishing);
		assertEquals("密码修改成功，请重新登录", toast());
		// Changing the password logs out and opens login; Phone is cleared too, unlike the
		// mine-tab logout in StartTest.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		assertFalse(DatasUtil.isLogin(change));
		assertEquals("", DatasUtil.getUserInfo(change, "Phone"));
		assertEquals(MD5Utils.toMd5("abcdef"), account("13800000001").optString("LoginPwd"));
		assertTrue(signIn("13800000001", "abcdef").isFinishing());
		// No log line may carry either password's MD5 hash.
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			assertFalse(l.msg, l.msg.contains(MD5Utils.toMd5("123456")) || l.msg.contains(MD5Utils.toMd5("abcdef")));
		}
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		login(1, "123456");
		PassWordChangedActivity change = Robolectric.buildActivity(PassWordChangedActivity.class).setup().get();
		type(change, R.id.old_pw, "1234567");
		type(change, R.id.new_pw, "abcdef");
		type(change, R.id.new_pw2, "abcdef");
		click(change, R.id.change_password_button);
		// Checked without waiting, so this refusal comes from the stored hash on the device, not
		// from a backend reply.
		assertEquals("输入的旧密码不正确", toast());

		// changed meanwhile on another phone: the server refuses the old one
		account("13800000001").put("LoginPwd", MD5Utils.toMd5("999999"));
		type(change, R.id.old_pw, "123456");
		click(change, R.id.change_password_button);
		// Now the local check passes and the server's refusal is shown, while the user stays
		// logged in.
		waitFor(() -> "原密码错误".equals(toast()));
		assertTrue(DatasUtil.isLogin(change));
		assertFalse(change.isFinishing());
	}

	@Test
	public void feedbackIsSentAfterTheConfirmDialog() {
		login(2, "654321");
		FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(fb, R.id.feedback_edit, "希望增加视频分类");
		// The counter shows 200 minus the 8 characters typed: 192.
		assertEquals("可输入字数：192", ((TextView) fb.findViewById(R.id.share_text_num)).getText().toString());
		click(fb, R.id.announce);
		// Nothing is sent until the confirm dialog's button1 is tapped.
		assertTrue(api().feedback.isEmpty());
		dialogClick(R.id.dialog_button1);
		waitFor(fb::isFinishing);
		assertEquals("发表意见和建议成功", toast());
		assertEquals(2, api().feedback.get(0).optInt("UserId"));
		assertEquals("希望增加视频分类", api().feedback.get(0).optString("Content"));
	}

	@Test
	public void feedbackStopsAt200Characters() {
		login(1, "123456");
		FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText edit = fb.findViewById(R.id.feedback_edit);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			text.append('好');
		}
		edit.setText(text);
		edit.setSelection(200);
		assertEquals("可输入字数：0", ((TextView) fb.findViewById(R.id.share_text_num)).getText().toString());
		// At 200 characters an insertion is refused with a toast, and the text stays as it was.
		edit.getText().insert(edit.getSelectionStart(), "多");
		assertEquals("可用字数以使用完毕", toast());
		assertEquals(text.toString(), edit.getText().toString());

		// Empty feedback is refused with a toast before any dialog.
		type(fb, R.id.feedback_edit, "");
		click(fb, R.id.announce);
		assertEquals("发表内容不能为空！", toast());
	}

	@Test
	public void mineRowsOpenTheirScreens() {
		login(1, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.bottom_four_bt);
		click(main, R.id.mine_change_password);
		assertEquals(PassWordChangedActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.mine_feedback);
		assertEquals(FeedBackActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.mine_help);
		Intent toHelp = shadowOf(main).getNextStartedActivity();
		// Help gets the help URL in its intent, and the help screen loads that same URL into its
		// WebView.
		assertEquals(ServicePort.GET_HELP_URL, toHelp.getStringExtra("Url"));

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, toHelp).setup().get();
		assertEquals("帮助", ((TextView) help.findViewById(R.id.include_title)).getText().toString());
		assertEquals(ServicePort.GET_HELP_URL, shadowOf((android.webkit.WebView) help.findViewById(R.id.help_webview)).getLastLoadedUrl());
		click(help, R.id.include_title_lb);
		assertTrue(help.isFinishing());
	}

	@Test
	public void loginReadsALongChineseReplyAndOneWithoutCharset() throws Exception {
		// A nickname of 2 + 11×40 = 442 characters, each multi-byte in UTF-8, must come back
		// whole.
		String nick = "1号" + "微商小王子的护肤品小店".repeat(40);
		backend.user(2).put("NickName", nick);
		LoginActivity login = signIn("13800000002", "654321");
		assertTrue(login.isFinishing());
		assertEquals(nick, DatasUtil.getUserInfo(login, "NickName"));

		// A reply whose Content-Type has no charset must still be read, so that the Chinese
		// message shows.
		backend.route("POST", "/Api/V1.0/Account/SignIn",
				r -> Backend.Response.text(200, "application/json", "{\"Code\":5,\"Message\":\"账号或密码错误\"}"));
		signIn("13800000001", "123456");
		assertEquals("账号或密码错误", toast());
	}

	@Test
	public void registerSendsAChineseInviteCodeIntact() {
		RegisterActivity reg = registerForm("13900000009");
		getCode(reg, R.id.getCheckNum);
		type(reg, R.id.register_check_num, "" + api().registerCodes.get("13900000009"));
		// A Chinese invite code must reach the backend unchanged.
		type(reg, R.id.register_Invite_code, "小王");
		click(reg, R.id.register_button);
		waitFor(reg::isFinishing);
		assertEquals("小王", account("13900000009").optString("InviteCode"));
	}
}
