/*
 * Runs the app's main map screen, side drawer, people list and person page in Robolectric against
 * the server reached through call(), and checks both what the screens show and what the server
 * answers afterwards. Each test first moves the device with at(n, ...) to its own latitude, 0.4
 * degrees per n from LAT, so users made by one test fall outside another test's map and lists.
 * Server-side setup goes through the static helpers post, pay and served, which chain task
 * endpoints in the order the server accepts them: post, take, pay, close, comment. Screen steps go
 * through device and the AppTestBase helpers, and the map is read back through map() and marker().
 */
package com.sytaro.zhaietong.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sytaro.zhaietong.AppTestBase;
import com.sytaro.zhaietong.Moudle.MapPeople;
import com.sytaro.zhaietong.Moudle.PeopleMap;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.Service.LocationService;
import com.sytaro.zhaietong.activity.*;
import com.sytaro.zhaietong.common.MyApplication;
import com.sytaro.zhaietong.fragment.MapOrderFragment;
import com.sytaro.zhaietong.start.Device;
import com.sytaro.zhaietong.start.AppStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Main screen, map, people list and person page, as a user runs them; each test at its own place. */
public class HomeJobsTest extends AppTestBase {

	@Test
	public void drawerShowsAccountRowsOpenScreensBackTwiceExits() throws Exception {
		double lat = at(1, "上海市浦东新区世纪大道1号");
		JSONObject u = newUser(lat, LON);
		// The shared QR code file is a server file known to exist, so using it as the header image
		// gives the drawer avatar a real picture to load.
		String img = first(call("task/task_shareQRCode.etask", auth(u))).getString("fileAddress");
		call("user/user_updateUserInfo.etask", auth(u) + "&nickname=小王&headerimage=" + img);
		// Exchanging NEW10 once gives exactly one coupon, which the drawer shows as "1张".
		call("task/task_exchange.etask", auth(u) + "&code=NEW10");
		// u becomes the taker of one paid and closed 8.00 task, which is what the 8.00 balance
		// below reflects.
		served(u, 5);
		// The unread count is read from the server before the main screen opens, so the badge is
		// compared with the number the drawer should have loaded.
		String unread = first(call("task/task_mainInfo.etask", auth(u))).getString("unreadNum");
		openMain(u);
		openDrawer();
		waitForText("小王");
		assertEquals(u.getString("mobile"), device.text("tv_phone_number"));
		assertEquals("8.00", device.text("tv_balance"));
		assertEquals("1张", device.text("tv_custom_number"));
		// The badge has no id here; it is taken as the second child of the message row's parent,
		// so a layout change in that row breaks this lookup.
		TextView badge = (TextView) ((ViewGroup) device.view("text_messge").getParent()).getChildAt(1);
		assertEquals(unread, badge.getText().toString());
		ImageView head = (ImageView) device.view("iv_headimage");
		String uri = "https://www.app.example/etaskresource/" + img;
		// Passes only when the avatar is a bitmap that is also in the image loader's memory cache
		// under the full resource URI. This proves the header image was really loaded, not a
		// placeholder drawable.
		assertTrue(device.waitFor(10, () -> head.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils
				.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache())
				.contains(((BitmapDrawable) head.getDrawable()).getBitmap())));
		// Every message is marked read on the server, so when the drawer reloads after the trip to
		// the person screen, the badge must hide.
		for (Object m : call("user/user_getMyMessages.etask", auth(u)).getJSONArray("datas")) {
			call("task/task_read.etask", auth(u) + "&messageId=" + ((JSONObject) m).getString("id"));
		}
		opens("iv_headimage", PersonDataActivity.class);
		assertTrue(device.waitFor(10, () -> !badge.isShown()));
		// Row ids and screens alternate; ll_leftmoney and ll_mine_money_box both lead to the
		// wallet.
		opens( "ll_leftmoney", MyWalletActivity.class, "ll_coupon",
				CouponActivity.class, "ll_menu_qiangdan", OrderSentActivity.class, "ll_mine_order",
				MyEvaluationListActivity.class, "ll_mine_money_box", MyWalletActivity.class, "ll_mine_message",
				MyMessageActivity.class, "ll_feek_message", SuggestionActivity.class, "ll_system_set",
				SystemSetActivity.class, "ll_user_help", HelpActivity.class);
		// After the mode switch the same ll_mine_order row opens OrderGotActivity instead of
		// MyEvaluationListActivity, as checked next.
		device.tap("ll_change_user_pat");
		device.pause(1);
		openDrawer();
		opens("ll_mine_order", OrderGotActivity.class, "ll_mine_fenxiao", ShareActivity.class);
		Activity main = device.current();
		// The first back only shows the toast and keeps the main screen; the second one finishes
		// it, leaving no current activity.
		device.back();
		assertEquals("再按一次退出程序", device.toast());
		assertFalse(main.isFinishing());
		device.back();
		assertTrue(main.isFinishing());
		assertNull(device.current());
	}

	@Test
	public void userMapCentresOnPositionShowsPeopleAndOpensTheirPage() throws Exception {
		double lat = at(2, "杭州市西湖区湖滨路2号");
		// near stands 0.002 degrees from the device, within map range. u is registered a whole
		// degree away, so the centring checked below comes from the device position, not from u's
		// stored one.
		JSONObject near = newUser(lat + 0.002, LON);
		call("user/user_updateUserInfo.etask", auth(near) + "&nickname=老王");
		JSONObject u = newUser(lat + 1, LON);
		openMain(u);
		assertEquals(lat, map().getMapStatus().target.latitude, 1e-9);
		assertEquals(LON, map().getMapStatus().target.longitude, 1e-9);
		// u has no task yet, so the task state button is absent.
		assertNull(device.find("btn_order_type"));
		// The marker is looked up while the map is on screen, before the task editor covers it.
		Marker m = marker(near.getString("id"));
		device.tap("tv_send");
		waitForScreen(EditTaskActivity.class);
		// The task editor starts filled with the device's own address set by at().
		assertEquals("杭州市西湖区湖滨路2号", device.text("tv_position"));
		device.back();
		map().performMarkerClick(m);
		assertEquals("老王", device.text("pop_tv_name"));
		tapWindow();
		waitForScreen(PersonInformationActivity.class);
		waitForText("老王");
	}

	@Test
	public void grabModeShowsOpenTasksAndSwitchesBetweenMapAndLists() throws Exception {
		double lat = at(3, "南京市鼓楼区中山路3号");
		// Three tasks are posted at the same spot: an open one by p, one by u itself, and one by p
		// booked for z.
		JSONObject p = newUser(lat, LON), u = newUser(lat, LON), z = newUser(lat, LON);
		String open = post(p, lat, LON, "修水管", "");
		post(u, lat, LON, "我自己的", "");
		post(p, lat, LON, "只给别人", z.getString("id"));
		openMain(u);
		openDrawer();
		device.tap("ll_change_user_pat");
		device.pause(1);
		// In grab mode only p's open task may be on the map; u's own task and the one booked for z
		// must be left out.
		assertTrue(device.waitFor(10, () -> map().getMarkers().size() == 1 && open.equals(
				((MapPeople) map().getMarkers().get(0).getExtraInfo().getSerializable("bean")).getDesireId())));
		// The trailing spaces are part of the banner text the screen builds.
		waitForText(p.getString("nickname") + "发布了订单快去接单           ");
		map().performMarkerClick(map().getMarkers().get(0));
		assertEquals("修水管", device.text("tv_conten_view"));
		assertEquals("¥8.00", device.text("tv_money"));
		tapWindow();
		waitForScreen(OrderDetailActivity.class);
		waitForText("抢单");
		device.back();
		// btn_get_order shows the task list. Each iv_right tap after it toggles between list and
		// map: list, map, list, map.
		device.tap("btn_get_order");
		device.pause(1);
		waitForText("全部订单");
		waitForText("修水管");
		device.tap("iv_right");
		device.pause(1);
		assertNull(device.find("全部订单"));
		waitForText("抢单");
		device.tap("iv_right");
		device.pause(1);
		waitForText("全部订单");
		device.tap("iv_right");
		device.pause(1);
		openDrawer();
		// Switching back to the other mode restores the people map, where iv_right toggles to the
		// people list ("精挑提问") and back to PeopleMap markers.
		device.tap("ll_change_user_pat");
		device.pause(1);
		waitForText("发布任务");
		device.tap("iv_right");
		device.pause(1);
		waitForText("精挑提问");
		device.tap("iv_right");
		device.pause(1);
		assertNull(device.find("精挑提问"));
		assertTrue(device.waitFor(10, () -> !map().getMarkers().isEmpty()
				&& map().getMarkers().get(0).getExtraInfo().getSerializable("bean") instanceof PeopleMap));
	}

	@Test
	public void myLatestTaskLeadsToPayFinishAndEvaluate() throws Exception {
		double lat = at(4, "苏州市姑苏区人民路4号");
		JSONObject x = newUser(lat, LON), u = newUser(lat, LON);
		// Logging in through the screen makes the app register this device for pushes, which the
		// take below depends on.
		loginMain(u);
		device.tap("tv_send");
		fillTask("换灯泡", "6");
		waitForScreen(MainMapActivity.class);
		// x is the only other user near the place, so the notified count goes from 0 to 1.
		waitForText("您的任务已通知0人");
		waitForText("您的任务已通知1人");
		String id = first(call("task/task_myTasks.etask", auth(u))).getString("desireId");
		assertEquals("换灯泡", first(call("task/task_myTasks.etask", auth(u))).getString("taskdetail"));
		call("task/task_takeTask.etask", auth(x) + "&desireId=" + id); // a push tells this device
		// The task state button follows the task through the server: taken shows pay, paid shows
		// finish, closed shows evaluate.
		waitForText("去付款");
		device.tap("btn_order_type");
		waitForScreen(PayOrderActivity.class);
		pay(u, id);
		device.back();
		waitForText("去完成");
		device.tap("btn_order_type");
		waitForScreen(OrderDetailActivity.class);
		call("task/task_closeTask.etask", auth(u) + "&desireId=" + id);
		device.back();
		waitForText("去评价");
		device.tap("btn_order_type");
		waitForScreen(PingLunActivity.class);
	}

	@Test
	public void taskPostedNearbyOnAnotherPhoneIsPushedAndReloadsPositionAndMarkers() throws Exception {
		double lat = at(5, "无锡市梁溪区中山路5号");
		JSONObject a = newUser(lat, LON), u = newUser(lat, LON), c = newUser(lat + 0.3, LON);
		loginMain(u);
		// Waiting for a's marker makes sure the first map load is over before the move.
		marker(a.getString("id"));
		// Once c's task is pushed, the map reloads from the new position 0.3 degrees north. There
		// c is the only user around, because a and u stay at the old spot.
		AppStart.place(lat + 0.3, LON, "无锡市新吴区长江路5号");
		post(c, lat, LON, "取快递", "");
		assertTrue(device.waitFor(10, () -> map().getMarkers().size() == 1
				&& c.getString("id").equals(((PeopleMap) map().getMarkers().get(0).getExtraInfo().getSerializable("bean")).getUserId())));
	}

	@Test
	public void locationServiceSendsPositionAndAddressUsedForDistances() throws Exception {
		double lat = at(6, "常州市天宁区延陵路6号");
		JSONObject u = newUser(lat + 1, LON), c = newUser(lat + 0.3, LON);
		// u is registered a degree away, so before the screen runs c does not see u at 0.0km.
		assertFalse(listed(c, "", u));
		openMain(u);
		assertTrue(device.services.stream().anyMatch(s -> s instanceof LocationService));
		// The device moves onto c's position with a new address. Idling the main looper three
		// minutes lets any timed report of the location service run.
		AppStart.place(lat + 0.3, LON, "常州市武进区平江路8号");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		// Matching keyword 平江路 at distance 0.0km shows that the server got both the new position
		// and the new address.
		assertTrue(device.waitFor(10, () -> listed(c, "平江路", u)));
	}

	@Test
	public void peopleListFiltersSearchesPagesAndOpensPerson() throws Exception {
		double lat = at(7, "宁波市海曙区中山路7号");
		List<JSONObject> people = new ArrayList<>();
		// Eleven people 0.001 degrees apart make more than one page of ten.
		for (int i = 0; i < 11; i++) {
			people.add(newUser(lat + 0.001 * i, LON));
		}
		JSONObject good = people.get(5), skilled = people.get(8), u = newUser(lat, LON);
		served(good, 5);
		call("user/user_updateUserInfo.etask", auth(skilled) + "&skill=修电脑");
		openMain(u);
		device.tap("iv_right");
		assertTrue(device.waitFor(10, () -> rows("lv_people_list") == 10));
		// A pull with true loads the next page (11 rows); a pull with false refreshes back to the
		// first page of 10.
		device.pull("lv_people_list", true);
		assertTrue(device.waitFor(10, () -> rows("lv_people_list") == 11));
		device.pull("lv_people_list", false);
		assertTrue(device.waitFor(10, () -> rows("lv_people_list") == 10));
		device.tap("radio_good_first"); // the hidden order list has one too
		// good is the only person with a rating, five stars from served, so the good-first order
		// puts it on top.
		assertTrue(device.waitFor(10, () -> good.getString("nickname").equals(firstRow("lv_people_list"))));
		// This filter keeps only people with a skill, so just skilled remains and its skill text
		// shows.
		device.tap("精挑提问");
		assertTrue(device.waitFor(10, () -> rows("lv_people_list") == 1));
		waitForText("修电脑");
		device.tap("全部");
		assertTrue(device.waitFor(10, () -> rows("lv_people_list") == 10));
		// Focusing the search field shows the cancel button the steps below rely on.
		device.view("et_search_ground").requestFocus();
		waitForText("取消");
		device.type("et_search_ground", "没有这个人");
		waitForText("暂无消息");
		device.type("et_search_ground", skilled.getString("nickname"));
		assertTrue(device.waitFor(10, () -> rows("lv_people_list") == 1));
		// iv_delete only clears the text; 取消 also clears it and hides itself. Both bring back the
		// full first page.
		device.tap("iv_delete");
		assertEquals("", device.text("et_search_ground"));
		assertTrue(device.waitFor(10, () -> rows("lv_people_list") == 10));
		device.type("et_search_ground", skilled.getString("nickname"));
		assertTrue(device.waitFor(10, () -> rows("lv_people_list") == 1));
		device.tap("取消");
		assertEquals("", device.text("et_search_ground"));
		assertNull(device.find("取消"));
		assertTrue(device.waitFor(10, () -> rows("lv_people_list") == 10));
		device.type("et_search_ground", skilled.getString("nickname"));
		assertTrue(device.waitFor(10, () -> rows("lv_people_list") == 1));
		// The short pause lets the filtered list lay out its row before tv_task_name is tapped.
		device.pause(0.2);
		device.tap("tv_task_name");
		waitForScreen(PersonInformationActivity.class);
		waitForText(skilled.getString("nickname"));
	}

	@Test
	public void personPageShowsRatingsCommentsAndBooksThatPerson() throws Exception {
		double lat = at(8, "嘉兴市南湖区中山路8号");
		JSONObject t = newUser(lat + 0.002, LON), other = newUser(lat, LON), u = newUser(lat, LON);
		// One three-star and ten five-star services: the page shows 90% and 11 services, and its
		// rating bar still shows 5.
		for (int i = 0; i < 11; i++) {
			served(t, i == 0 ? 3 : 5);
		}
		openMain(u);
		map().performMarkerClick(marker(t.getString("id")));
		tapWindow();
		waitForScreen(PersonInformationActivity.class);
		waitForText("90%");
		assertEquals("11次", device.text("tv_friend0"));
		assertEquals("0次", device.text("tv_friend1"));
		assertEquals(5f, ((RatingBar) device.view("ratingBar_view")).getRating(), 0);
		assertTrue(device.waitFor(10, () -> rows("listView") == 10));
		device.pull("listView", true);
		assertTrue(device.waitFor(10, () -> rows("listView") == 11));
		// btn_date posts a task booked for t, so only t is notified.
		device.tap("btn_date");
		fillTask("陪诊", "9");
		waitForScreen(MainMapActivity.class);
		assertEquals("发布订单成功", device.toast());
		waitForText("您的任务已通知1人");
		JSONObject task = first(call("task/task_myTasks.etask", auth(u)));
		assertEquals("陪诊", task.getString("taskdetail"));
		String id = task.getString("desireId");
		// The booking is exclusive: other does not see the task and its take is refused, while t
		// sees bookYou "1" and its take succeeds.
		assertTrue(call("task/task_otherTasks.etask", auth(other)).getJSONArray("datas").isEmpty());
		assertEquals("0010", call("task/task_takeTask.etask", auth(other) + "&desireId=" + id).getString("error"));
		assertEquals("1", first(call("task/task_otherTasks.etask", auth(t))).getString("bookYou"));
		assertEquals("0000", call("task/task_takeTask.etask", auth(t) + "&desireId=" + id).getString("error"));
	}

	@Test
	public void staleLoginOnTheMainScreenGoesBackToLogin() throws Exception {
		JSONObject u = newUser(LAT, LON);
		// A token the server does not know makes the main screen's first request answer as logged
		// out.
		u.put("token", "stale");
		openAs(u, MainMapActivity.class);
		waitForScreen(LoginActivity.class);
		assertEquals("登录已失效，请重新登录", device.toast());
		// the closed map takes no more pushes
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
				new Intent(MapOrderFragment.MESSAGE_RECEIVED_ACTION)));
	}

	@Test
	public void mapTellsWhenTheAnswerIsNoJson() throws Exception {
		openMain(newUser(at(9, "苏州市姑苏区人民路9号"), LON));
		openDrawer();
		// Waiting for the drawer's phone number lets the screen's first requests finish while
		// answers are still JSON.
		assertTrue(device.waitFor(10, () -> !device.text("tv_phone_number").isEmpty()));
		withPageForEveryAnswer(() -> {
			// Only this request runs while every answer is replaced by a page, so the toast must
			// come from the grab mode map request.
			device.tap("ll_change_user_pat"); // grab mode: the map asks for the tasks around
			device.pause(1);
			waitForToast("网络异常");
			return null;
		});
	}

	// --- helpers ---

	/** Puts the device at this test's own place (far from the others' users); its latitude. */
	private static double at(int n, String address) {
		// 0.4 degrees per test number keeps every test's users outside the other tests' ranges.
		double lat = LAT + 0.4 * n;
		AppStart.place(lat, LON, address);
		return lat;
	}

	private static JSONObject first(JSONObject answer) {
		return answer.getJSONArray("datas").getJSONObject(0);
	}

	/** Posts a task through the server (booked when book is a user id); its id. */
	private static String post(JSONObject poster, double lat, double lon, String detail, String book) throws Exception {
		// An empty book posts an open task. The id is read back as the first row of the poster's
		// task list.
		call("task/task_postTask.etask", auth(poster) + "&task.money=8&task.taskdetail=" + detail + "&task.longitude="
				+ lon + "&task.latitude=" + lat + "&bookUserId=" + book);
		return first(call("task/task_myTasks.etask", auth(poster))).getString("desireId");
	}

	/** The poster pays a taken task with a fresh coupon. */
	private static void pay(JSONObject poster, String id) throws Exception {
		// A fresh NEW10 is exchanged first, so the poster's first coupon in the list is always
		// usable.
		call("task/task_exchange.etask", auth(poster) + "&code=NEW10");
		String coupon = first(call("task/task_getCouponList.etask", auth(poster))).getString("couponId");
		String order = first(call("task/task_payInfo.etask", auth(poster) + "&desireId=" + id)).getString("orderId");
		call("task/task_pay.etask", auth(poster) + "&orderId=" + order + "&couponId=" + coupon);
	}

	/** A far-away poster's task the taker served: paid, closed and rated with these stars. */
	private static void served(JSONObject taker, int star) throws Exception {
		// The poster is placed at (-20, 20), far from every test's place, so these tasks never
		// show on a test's map or lists.
		JSONObject poster = newUser(-20, 20);
		String id = post(poster, -20, 20, "送水", "");
		call("task/task_takeTask.etask", auth(taker) + "&desireId=" + id);
		pay(poster, id);
		call("task/task_closeTask.etask", auth(poster) + "&desireId=" + id);
		// The taker's first taken task is taken to be this one, so its order can be rated.
		String order = first(call("task/task_mytakeTasks.etask", auth(taker))).getString("orderId");
		call("user/user_addcommenttask.etask", auth(poster) + "&orderId=" + order + "&star=" + star + "&content=准时到达，服务很好");
	}

	/** Whether the viewer's people list (keyword) shows the user at distance 0.0km. */
	private static boolean listed(JSONObject viewer, String keyword, JSONObject user) {
		try {
			JSONArray rows = call("task/task_getServants.etask", auth(viewer) + "&keyword=" + keyword).getJSONArray("datas");
			// A row counts only when it is this user at exactly "0.0km", that is, at the viewer's
			// own position.
			return rows.stream().anyMatch(r -> ((JSONObject) r).getString("userid").equals(user.getString("id"))
					&& "0.0km".equals(((JSONObject) r).getString("distance")));
		} catch (Exception e) {
			// Any call failure is turned into an AssertionError, so callers, including waitFor
			// lambdas, need no throws clause, and a failed call fails the test.
			throw new AssertionError(e);
		}
	}

	private void openMain(JSONObject user) {
		openAs(user, MainMapActivity.class);
		// The pause lets the map's first loads run before the test reads it.
		device.pause(1);
	}

	private BaiduMap map() {
		// Throws unless the current screen holds the map view.
		return ((MapView) device.current().findViewById(R.id.map_view)).getMap();
	}

	private Marker marker(String userId) {
		// A one-element array is used because the lambda cannot assign a local. If several markers
		// match, the last one is kept.
		Marker[] found = new Marker[1];
		device.waitFor(10, () -> {
			for (Marker m : map().getMarkers()) {
				Object bean = m.getExtraInfo().getSerializable("bean");
				if (bean instanceof PeopleMap && userId.equals(((PeopleMap) bean).getUserId())) {
					found[0] = m;
				}
			}
			return found[0] != null;
		});
		// waitFor's result is ignored so that this assertion can name the missing user.
		assertNotNull("no marker for " + userId, found[0]);
		return found[0];
	}

	/** A tap on the shown info window (the map view's child). */
	private void tapWindow() {
		MapView view = (MapView) device.current().findViewById(R.id.map_view);
		// The shown info window is taken to be the map view's last child.
		view.getChildAt(view.getChildCount() - 1).performClick();
		device.settle();
	}

	/** Logs in on the login screen, as the user does (the app sends this device's push id); the map opens. */
	private void loginMain(JSONObject user) {
		device = new Device(LoginActivity.class);
		device.type("et_name", user.getString("mobile"));
		device.type("et_password", "123456");
		device.tap("btn_commit");
		waitForScreen(MainMapActivity.class);
		// The token this login created is copied back into user, so later auth(user) calls use it.
		user.put("token", MyApplication.getInstance().getAcache().getAsString("token"));
		device.pause(1);
	}

	/** Each drawer row (id) opens its screen; back returns to the main screen. */
	private void opens(Object... rowsAndScreens) {
		// Entries alternate row id and expected screen; an odd count ends with an out-of-bounds
		// error.
		for (int i = 0; i < rowsAndScreens.length; i += 2) {
			device.tap((String) rowsAndScreens[i]);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) rowsAndScreens[i + 1];
			waitForScreen(screen);
			device.back();
			waitForScreen(MainMapActivity.class);
		}
	}

	/** Fills the task posting screen (start time, price, text) and posts it. */
	private void fillTask(String detail, String price) {
		waitForScreen(EditTaskActivity.class);
		device.tap("tv_service_date");
		// Confirming the date picker keeps its preset start time.
		device.tap("确定");
		device.tap("tv_choose_price");
		waitForScreen(ServicePriceActivity.class);
		device.type("tv_order_price", price);
		device.tap("btn_order_price");
		waitForScreen(EditTaskActivity.class);
		device.type("tv_demand", detail);
		device.tap("btn_commit_order");
	}

	private ListView list(String id) {
		return ((PullToRefreshListView) device.view(id)).getRefreshableView();
	}

	private int rows(String id) {
		ListView lv = list(id);
		// Pull-to-refresh lists add header and footer views, which are not data rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private String firstRow(String id) {
		device.pause(0.2);
		ListView lv = list(id);
		// The first data row's child index is the header count minus the first visible position.
		// It is null while nothing is laid out.
		View row = lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
		return row == null ? null : ((TextView) row.findViewById(R.id.tv_task_name)).getText().toString();
	}
}
