/*
 * Base for job tests run under Robolectric. The first class to run starts one server replacement
 * from a seed file and points the app at it, and the static field keeps that server for all later
 * classes. Before each test the device is placed at a fixed spot, and after it the opened Device
 * is closed. The helpers call the server directly to make users and read SMS codes, put a user
 * into the app's cache and Constant, and wait for text, toasts or screens. Each wait fails with
 * the device's shown state.
 */
package com.sytaro.zhaietong;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.common.MyApplication;
import com.sytaro.zhaietong.start.AppStart;
import com.sytaro.zhaietong.start.Device;
import com.sytaro.zhaietong.start.Microphone;
import com.sytaro.zhaietong.utils.ACache;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import stubserver.AppServer;

/**
 * Job tests: the app under Robolectric against the server replacement, started once in-process,
 * with the device at a fixed place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public abstract class AppTestBase {
	/**
	 * Latitude then longitude in degrees, given to AppStart.place and used by subclasses for
	 * newUser.
	 */
	public static final double LAT = 31.2304, LON = 121.4737;
	public static final String ADDRESS = "上海市黄浦区人民大道200号";
	/**
	 * Static, so every test class shares one server and its users.
	 */
	protected static AppServer server;
	private static final Random random = new Random();
	protected Device device;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			// Port 0 lets the system choose a free port.
			server = AppServer.start(0, "stubs/seed.json");
			AppStart.proxyTo(server);
		}
	}

	@Before
	public void placeDevice() {
		AppStart.place(LAT, LON, ADDRESS);
	}

	/** The app's location clients and services end with the test, so none answers into the next one. */
	@After
	public void closeApp() {
		if (device != null) {
			// Only a Device stored in this field is closed. A test that opens nothing leaves it
			// null.
			device.close();
		}
	}

	/** Posts to the server as the app does (raw form body) and gives the parsed answer. */
	public static JSONObject call(String path, String params) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST. The params go out as given and
		// unencoded, like GetPostUtil.sendPost's body. A non-2xx answer makes getInputStream
		// throw, so the caller gets an exception rather than JSON.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-server.example/etask/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(params.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return JSONObject.parseObject(bytes.toString("UTF-8"));
		}
	}

	/** A mobile number no user has yet. */
	public static String newMobile() {
		// nextInt gives 0 to 99999999, padded to 8 digits. 4567, for example, gives "13900004567",
		// which is always 11 digits and accepted by ADIWebUtils.isPhone.
		return "139" + String.format("%08d", random.nextInt(100000000));
	}

	/** A user registered through the server; its id, token and mobile, logged in at the given place. */
	public static JSONObject newUser(double lat, double lon) throws Exception {
		String mobile = newMobile();
		// The code request comes first so that sms can read a code for register. Login then gives
		// the id and token that the location update needs.
		call("task/task_getMobileTag.etask", "mobile=" + mobile);
		call("user/user_register.etask", "mobile=" + mobile + "&password=123456&code=" + sms(mobile));
		JSONObject user = call("user/user_login.etask", "mobile=" + mobile + "&password=123456").getJSONObject("datas");
		call("task/task_updateLonAndLat.etask", "userId=" + user.getString("id") + "&token=" + user.getString("token")
				+ "&userAddress.bulongitude=" + lon + "&userAddress.bulatitude=" + lat);
		return user;
	}

	/** The code the server sent to the phone by SMS (the user reads it there). */
	@SuppressWarnings("unchecked")
	public static String sms(String mobile) throws Exception {
		// The codes are in a private smsCodes map inside AppServer's private api object, reached
		// by reflection.
		Field api = AppServer.class.getDeclaredField("api");
		api.setAccessible(true);
		Object a = api.get(server);
		Field codes = a.getClass().getDeclaredField("smsCodes");
		codes.setAccessible(true);
		// Reads while holding the api object's monitor, so the read is ordered with any update
		// made under that same lock.
		synchronized (a) {
			return ((Map<String, String>) codes.get(a)).get(mobile);
		}
	}

	/**
	 * Runs the steps while every call of the app is answered with a web page instead of the
	 * server's JSON (as a Wi-Fi login page answers), then gives the app its server back.
	 */
	protected static void withPageForEveryAnswer(Callable<?> steps) throws Exception {
		// A second server without seed data, used only for its HTTP server.
		AppServer portal = AppServer.start(0, null);
		Field field = AppServer.class.getDeclaredField("http");
		field.setAccessible(true);
		HttpServer http = (HttpServer) field.get(portal);
		// Dropping the root context and adding a new one makes every path answer 200 with the same
		// HTML page.
		http.removeContext("/");
		http.createContext("/", ex -> {
			byte[] page = "<html><body>请先登录无线网络</body></html>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, page.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(page);
			}
		});
		AppStart.proxyTo(portal);
		try {
			steps.call();
		} finally {
			AppStart.proxyTo(server);
			portal.stop();
		}
	}

	/** The user's id and token as a screen sends them. */
	public static String auth(JSONObject user) {
		return "userId=" + user.getString("id") + "&token=" + user.getString("token");
	}

	/**
	 * Leaves the cache as a login does and the id and token where the main screen keeps them for
	 * the others (Constant), then opens the screen.
	 */
	protected Device openAs(JSONObject user, Class<? extends Activity> screen) {
		// Screens read the id and token from Constant, so both Constant and the cache are filled
		// before the Device opens.
		Constant.USER_ID = user.getString("id");
		Constant.USER_TOKEN = user.getString("token");
		ACache cache = MyApplication.getInstance().getAcache();
		cache.put("id", user.getString("id"));
		cache.put("token", user.getString("token"));
		cache.put("username", user.getString("mobile"));
		cache.put("password", "123456");
		cache.put("types", Integer.valueOf(0));
		device = new Device(screen);
		return device;
	}

	/** Opens the main screen's drawer, as its left button does. */
	protected void openDrawer() {
		device.tap("tv_left_m");
		device.pause(1);
	}

	/** Opens the main screen's drawer and taps the row there. */
	protected void drawer(String row) {
		openDrawer();
		device.tap(row);
	}

	/** Waits until the text is shown on the top window. */
	protected void waitForText(String text) {
		// Gives up at waitFor's limit of 10 and fails with device.show() in the message.
		if (!device.waitFor(10, () -> device.find(text) != null)) {
			throw new AssertionError("not shown: " + text + "\n" + device.show());
		}
	}

	/** Waits until the given toast is the latest one. */
	protected void waitForToast(String text) {
		if (!device.waitFor(10, () -> text.equals(device.toast()))) {
			throw new AssertionError("toast " + text + " not shown, latest: " + device.toast() + "\n" + device.show());
		}
	}

	/** Waits until the given screen is on top. */
	protected void waitForScreen(Class<? extends Activity> screen) {
		if (!device.waitFor(10, () -> screen.isInstance(device.current()))) {
			throw new AssertionError("not on " + screen.getSimpleName() + "\n" + device.show());
		}
	}
}
