/*
 * Drives the account screens as a user would, through Device taps and typing, against the shared
 * server. It checks both what the screens show and the server's own view, through direct calls.
 * Field checks are expected as immediate toasts; server answers are waited for as toasts or screen
 * changes. Fresh mobile numbers keep the registrations apart, and one number is expected to be in
 * the seed data already.
 */
package com.sytaro.zhaietong.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.sytaro.zhaietong.AppTestBase;
import com.sytaro.zhaietong.activity.BindActivity;
import com.sytaro.zhaietong.activity.ForgetPasswordActivity;
import com.sytaro.zhaietong.activity.LeadPageActivity;
import com.sytaro.zhaietong.activity.LoginActivity;
import com.sytaro.zhaietong.activity.MainMapActivity;
import com.sytaro.zhaietong.activity.RegisterActivity;
import com.sytaro.zhaietong.activity.SystemSetActivity;
import com.sytaro.zhaietong.activity.UserContractActivity;
import com.sytaro.zhaietong.common.MyApplication;
import com.sytaro.zhaietong.start.AppStart;
import com.sytaro.zhaietong.start.Device;
import com.sytaro.zhaietong.utils.ACache;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/** Account jobs: launch, register, login, forgot password, third-party login, bind phone, log out. */
public class AccountsTest extends AppTestBase {

	private static ACache cache() {
		return MyApplication.getInstance().getAcache();
	}

	/** Taps and expects this toast at once (a field check). */
	private void refused(String button, String toast) {
		device.tap(button);
		// Read without waiting, so the toast must come from a check made before any request.
		assertEquals(toast, device.toast());
	}

	/** Taps "get code" and waits for the countdown to start. */
	private void getCode(String button) {
		device.tap(button);
		// During the countdown the button shows text such as "59s ", with a trailing space, and
		// stays disabled.
		waitFor(() -> device.text(button).matches("\\d+s "));
		assertFalse(device.view(button).isEnabled());
	}

	private void waitFor(java.util.function.BooleanSupplier condition) {
		// Puts device.show() in the failure message.
		assertTrue(device.show(), device.waitFor(10, condition));
	}

	private List<Class<?>> screens() {
		return device.screens().stream().map(Object::getClass).collect(Collectors.toList());
	}

	private static String login(String mobile, String password) throws Exception {
		// Returns only the server's error code, where "0000" is success.
		return call("user/user_login.etask", "mobile=" + mobile + "&password=" + password).getString("error");
	}

	@Test
	public void launchShowsLeadPagesOnceThenSplashToLoginOrMap() throws Exception {
		// A first launch shows three lead pages, with the start button only on the last one.
		device = new Device(LeadPageActivity.class);
		assertTrue(device.show().contains("(page 1 of 3)"));
		assertNull(device.find("立即体验"));
		device.swipe();
		device.swipe();
		device.tap("立即体验");
		assertTrue(device.current() instanceof LoginActivity);
		// The lead screen records that the pages were seen, so a second launch skips them.
		assertEquals("one", cache().getAsString("isFirst"));

		device = new Device(LeadPageActivity.class);
		assertTrue(device.current() instanceof LeadPageActivity);
		// No page counter this time; the screen then moves on to login by itself.
		assertFalse(device.show().contains("page"));
		waitForScreen(LoginActivity.class);

		JSONObject user = newUser(LAT, LON);
		// With an id and token cached, the launch goes to the map instead of to login.
		cache().put("id", user.getString("id"));
		cache().put("token", user.getString("token"));
		device = new Device(LeadPageActivity.class);
		waitForScreen(MainMapActivity.class);
	}

	@Test
	public void registerWithCodeOpensLogin() throws Exception {
		device = new Device(LoginActivity.class);
		device.tap("tv_register");
		waitForScreen(RegisterActivity.class);
		String mobile = newMobile();
		device.type("et_phone_number", mobile);
		getCode("tv_get_code");
		// "59s " trims to "59s" and parses as 59. After 1.5 more seconds the number must be lower.
		int left = Integer.parseInt(device.text("tv_get_code").trim().replace("s", ""));
		device.pause(1.5);
		assertTrue(Integer.parseInt(device.text("tv_get_code").trim().replace("s", "")) < left);
		device.type("et_input_code", sms(mobile));
		// A password with a space, "&" and "+", which a raw form body would split or change.
		// Logging in with it afterwards shows it reached the server whole.
		device.type("et_password", "abc 1&2+");
		device.tap("btn_register_commit");
		waitForScreen(LoginActivity.class);
		// Registration leaves a single LoginActivity, not the registration screen stacked over the
		// earlier login.
		assertEquals(List.of(LoginActivity.class), screens());
		assertEquals("注册成功", device.toast());
		device.type("et_name", mobile);
		device.type("et_password", "abc 1&2+");
		device.tap("btn_commit");
		waitForScreen(MainMapActivity.class);
	}

	@Test
	public void registerChecksEachFieldAndShowsAgreement() throws Exception {
		device = new Device(RegisterActivity.class);
		device.type("et_phone_number", "12345");
		refused("tv_get_code", "非法手机号");
		refused("btn_register_commit", "非法手机号");
		// A number the seeded server already has, so the server refuses the code request.
		device.type("et_phone_number", "13800000001");
		device.tap("tv_get_code");
		waitForToast("该手机号已注册");
		String mobile = newMobile();
		device.type("et_phone_number", mobile);
		// Each step fixes one more field, so the checks are reached in turn: phone, empty
		// password, length, then code.
		refused("btn_register_commit", "用户名和密码不能为空");
		device.type("et_password", "12345");
		refused("btn_register_commit", "密码长度为6-12位");
		device.type("et_password", "123456");
		// Refused at once, since no code has been requested yet.
		refused("btn_register_commit", "验证码不正确");
		getCode("tv_get_code");
		device.type("et_input_code", "x" + sms(mobile));
		device.tap("btn_register_commit");
		waitForToast("验证码不正确"); // the server checks the code: the app never gets it
		device.type("et_input_code", sms(mobile));
		((CheckBox) device.view("is_agree")).setChecked(false);
		refused("btn_register_commit", "您还未同意用户协议");
		// Login fails (not "0000") after all these refusals, so no account was made.
		assertEquals("0001", login(mobile, "123456"));

		device.tap("tv_userContact");
		assertTrue(device.current() instanceof UserContractActivity);
		assertEquals("用户协议", device.text("tv_title"));
		// The agreement page loads a URL ending in /userprotocol.html.
		assertTrue(shadowOf((WebView) device.view("wb_user_contract")).getLastLoadedUrl().endsWith("/userprotocol.html"));
	}

	@Test
	public void loginCachesTheAccountAndOpensTheMap() throws Exception {
		JSONObject user = newUser(LAT, LON);
		device = new Device(LoginActivity.class);
		refused("btn_commit", "账号不能为空");
		device.type("et_name", user.getString("mobile"));
		refused("btn_commit", "密码不能为空");
		device.type("et_password", "654321");
		device.tap("btn_commit");
		waitForToast("用户名或密码错误");
		assertTrue(device.current() instanceof LoginActivity);
		device.type("et_password", "123456");
		System.setProperty("http.proxyPort", "1"); // the app's calls go over TLS alone: plain HTTP leads nowhere
		try {
			device.tap("btn_commit");
			waitForScreen(MainMapActivity.class);
		} finally {
			// Gives the app its server back, even when the login fails.
			AppStart.proxyTo(server);
		}
		assertEquals(user.getString("id"), cache().getAsString("id"));
		assertEquals(user.getString("mobile"), cache().getAsString("username"));
		// The password is cached as an empty string, not kept.
		assertEquals("", cache().getAsString("password"));
		assertTrue(device.waitFor(10, () -> !ShadowLog.getLogsForTag("更新经纬度----->").isEmpty()));
		// The location update's log lines must not contain the token.
		assertTrue(ShadowLog.getLogsForTag("更新经纬度----->").stream().noneMatch(l -> l.msg.contains(cache().getAsString("token"))));
		// The token cached by the login still works with the server.
		assertEquals("0000", call("user/user_getUserInfo.etask", "userId=" + cache().getAsString("id")
				+ "&token=" + cache().getAsString("token")).getString("error"));
	}

	@Test
	public void forgotPasswordResetsIt() throws Exception {
		String mobile = newUser(LAT, LON).getString("mobile");
		device = new Device(LoginActivity.class);
		device.tap("tv_forgetPassword");
		waitForScreen(ForgetPasswordActivity.class);
		// Checks on this screen in turn: an invalid number for both buttons, then an unregistered
		// number refused by the server, then length, an empty code, and a code typed before one
		// was requested.
		device.type("et_find_phone_number", "1234");
		refused("get_code", "非法手机号");
		refused("btn_find_password", "非法手机号");
		device.type("et_find_phone_number", newMobile());
		device.tap("get_code");
		waitForToast("该手机号未注册");
		device.type("et_find_phone_number", mobile);
		device.type("et_find_password", "abc");
		refused("btn_find_password", "密码长度为6-12位");
		device.type("et_find_password", "newpass1");
		refused("btn_find_password", "验证码不能为空");
		device.type("input_code", "1");
		device.tap("btn_find_password");
		waitForToast("请先获取验证码");
		getCode("get_code");
		String other = newUser(LAT, LON).getString("mobile");
		call("task/task_lostPasswordTag.etask", "mobile=" + other); // its code goes to the other phone
		// The code sent to mobile, typed with the other number, must be refused, and the other
		// account's password stays unchanged.
		device.type("et_find_phone_number", other);
		device.type("input_code", sms(mobile));
		device.tap("btn_find_password");
		waitForToast("验证码不正确");
		assertEquals("0000", login(other, "123456"));
		device.type("et_find_phone_number", mobile);
		// With the right number back, the reset succeeds: the old password stops working and the
		// new one logs in.
		device.tap("btn_find_password");
		waitForScreen(LoginActivity.class);
		assertEquals("重置密码成功", device.toast());
		assertEquals("0001", login(mobile, "123456"));
		device.type("et_name", mobile);
		device.type("et_password", "newpass1");
		device.tap("btn_commit");
		waitForScreen(MainMapActivity.class);
	}

	@Test
	public void thirdPartyLoginOpensBindForNewAndMapForBound() throws Exception {
		device = new Device(LoginActivity.class);
		// Each row holds the button's view id, the thirdtype the server stores for that platform,
		// and the prefix of the generated third-party user name.
		String[][] buttons = { { "iv_qq_logo", "1", "QZone_" }, { "iv_qq_wechat", "3", "Wechat_" }, { "iv_qq_sinal", "2", "SinaWeibo_" } };
		JSONObject info = null;
		for (String[] b : buttons) {
			device.tap(b[0]);
			waitForScreen(BindActivity.class);
			info = call("user/user_getUserInfo.etask", "userId=" + cache().getAsString("id") + "&token="
					+ cache().getAsString("token")).getJSONObject("datas");
			assertEquals(b[1], info.getString("thirdtype"));
			assertTrue(info.getString("thirdusername").startsWith(b[2]));
			// A new third-party account has no mobile, which is why Bind opens.
			assertEquals("", info.getString("mobile"));
			device.back();
			assertTrue(device.current() instanceof LoginActivity);
		}
		String mobile = newMobile();
		call("task/task_getMobileTag.etask", "mobile=" + mobile);
		// Binds a number to the last account, the SinaWeibo one, directly through the server.
		call("task/task_bindMobile.etask", "mobile=" + mobile + "&password=123456&code=" + sms(mobile) + "&"
				+ "userId=" + info.getString("id") + "&token=" + info.getString("token"));
		// The same platform again: the account now has a mobile, so the map opens, and the cache
		// holds the bound number as username.
		device.tap("iv_qq_sinal");
		waitForScreen(MainMapActivity.class);
		assertEquals(info.getString("id"), cache().getAsString("id"));
		assertEquals(mobile, cache().getAsString("username"));
	}

	@Test
	public void thirdPartyReloginInANewProcessKeepsItsPlatform() throws Exception {
		device = new Device(LoginActivity.class);
		device.tap("iv_qq_sinal");
		waitForScreen(BindActivity.class);
		String id = cache().getAsString("id");
		device.close();
		Field type = LoginActivity.class.getDeclaredField("THIRD_LOGIN_TYPE");
		type.setAccessible(true);
		type.set(null, 0); // the app's process started anew, with the account cached
		device = new Device(LoginActivity.class); // as the main screen opens it after a stale token
		waitForScreen(BindActivity.class);
		assertEquals(id, cache().getAsString("id"));
		// "2" is the SinaWeibo thirdtype from the table above, kept in the cache across the
		// restart.
		assertEquals("2", cache().getAsString("types"));
	}

	@Test
	public void bindPhoneOpensMapAndClosesLogin() throws Exception {
		device = new Device(LoginActivity.class);
		// Kept so the check below can confirm that binding also finishes the login screen under
		// Bind.
		LoginActivity login = (LoginActivity) device.current();
		device.tap("iv_qq_wechat");
		waitForScreen(BindActivity.class);
		device.type("et_phone_number", "555");
		refused("tv_get_code", "非法手机号");
		refused("btn_register_commit", "非法手机号");
		String mobile = newMobile();
		device.type("et_phone_number", mobile);
		refused("btn_register_commit", "用户名和密码不能为空");
		device.type("et_password", "12345");
		refused("btn_register_commit", "密码长度为6-12位");
		device.type("et_password", "bind123");
		refused("btn_register_commit", "验证码不正确");
		getCode("tv_get_code");
		device.type("et_input_code", sms(mobile));
		device.tap("btn_register_commit");
		waitForScreen(MainMapActivity.class);
		assertEquals("绑定成功", device.toast());
		assertTrue(login.isFinishing() || login.isDestroyed());
		// The bound number and password log in at the server.
		assertEquals("0000", login(mobile, "bind123"));
	}

	@Test
	public void logOutReturnsToLoginClearsCacheAndEndsToken() throws Exception {
		JSONObject user = newUser(LAT, LON);
		openAs(user, MainMapActivity.class);
		drawer("ll_system_set");
		waitForScreen(SystemSetActivity.class);
		device.tap("btn_exit");
		device.tap("tv_confirm");
		waitForScreen(LoginActivity.class);
		// Logging out empties every account key and sets types back to "0".
		for (String key : new String[] { "id", "token", "username", "password" }) {
			assertEquals("", cache().getAsString(key));
		}
		assertEquals("0", cache().getAsString("types"));
		// Polled, because the token may not be ended at the moment the login screen appears.
		waitFor(() -> {
			try {
				return "0003".equals(call("user/user_getUserInfo.etask", auth(user)).getString("error"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void staleTokenSendsScreensBackToLogin() throws Exception {
		JSONObject user = newUser(LAT, LON);
		openAs(user, MainMapActivity.class);
		openDrawer();
		// Waits until the drawer shows the phone number, so the first user-info request has
		// finished with the old token.
		waitFor(() -> !device.text("tv_phone_number").isEmpty());
		login(user.getString("mobile"), "123456"); // a login elsewhere ends this token
		device.tap("ll_coupon"); // the coupon list's answer goes through getDetailArray
		waitForScreen(LoginActivity.class);
		assertEquals("登录已失效，请重新登录", device.toast());
		assertEquals("", cache().getAsString("id"));

		user.put("token", "stale");
		openAs(user, MainMapActivity.class); // each of its requests is answered 0003
		waitForScreen(LoginActivity.class);
		device.pause(1);
		// Several requests failing with the stale token still leave a single login screen.
		assertEquals(List.of(LoginActivity.class), screens());
		assertEquals("", cache().getAsString("token"));
	}
}
