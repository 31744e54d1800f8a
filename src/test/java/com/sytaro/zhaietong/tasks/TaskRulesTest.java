/*
 * Checks, end to end through the app's screens and the server replacement, the rules that guard
 * posting, taking, cancelling, paying and evaluating tasks. Each test makes fresh users at its own
 * place and sets up server state with direct calls (post, take, pay, close). It then drives the
 * screens with the shared device and asserts the toast shown, the screen left open and, where it
 * matters, the status the server still reports. Status "0" is a task as posted and "1" one that
 * has been taken, as the assertions after a refused take and a refused cancel show.
 */
package com.sytaro.zhaietong.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;
import com.sytaro.zhaietong.activity.EditTaskActivity;
import com.sytaro.zhaietong.activity.MainMapActivity;
import com.sytaro.zhaietong.activity.OrderDetailActivity;
import com.sytaro.zhaietong.activity.PayOrderActivity;
import com.sytaro.zhaietong.activity.PingLunActivity;
import com.sytaro.zhaietong.activity.ServicePriceActivity;

import org.junit.Test;

import java.util.Collections;

/** The rules the task jobs rest on: field checks, and who may do what in which state. */
public class TaskRulesTest extends TaskTestBase {

	@Test
	public void postingNeedsAnAddress() throws Exception {
		JSONObject u = user();
		// An empty geocoder answer leaves the map without an address, so both ways to post, the
		// send button and the menu entry, are refused and the map stays open.
		shadowOf(SDKInitializer.geocoder()).setFromLocation(Collections.emptyList());
		main(u);
		waitForToast("抱歉，未能找到结果");
		device.tap("tv_send");
		waitForToast("对不起，请重新选择地址");
		device.tap("iv_right");
		device.tap("发布任务");
		assertEquals("对不起，请重新选择地址", device.toast());
		assertTrue(device.current() instanceof MainMapActivity);
		// A fresh place whose address the geocoder knows; the map has to be opened again for it to
		// look the address up.
		ownPlace();
		main(u);
		device.tap("iv_right");
		device.tap("发布任务");
		waitForScreen(EditTaskActivity.class);
		assertEquals(ADDRESS, device.text("tv_position"));
	}

	@Test
	public void postChecksEachField() throws Exception {
		JSONObject u = user();
		main(u);
		device.tap("tv_send");
		device.tap("btn_commit_order");
		assertEquals("请输入服务开始时间", device.toast());
		device.tap("tv_service_date");
		dialogOk();
		device.tap("btn_commit_order");
		assertEquals("请输入订单金额", device.toast());
		device.tap("tv_choose_price");
		// Zero is refused with its own toast. 1.5 is refused only by the screen staying open. 8 is
		// kept, as reopening the price screen shows.
		device.type("tv_order_price", "0");
		device.tap("btn_order_price");
		assertEquals("服务金额必须大于0", device.toast());
		device.type("tv_order_price", "1.5");
		device.tap("btn_order_price");
		assertTrue(device.current() instanceof ServicePriceActivity);
		device.type("tv_order_price", "8");
		device.tap("btn_order_price");
		device.tap("tv_choose_price");
		assertEquals("8", device.text("tv_order_price"));
		device.back();
		// A description of spaces only counts as none.
		device.type("tv_demand", "  ");
		device.tap("btn_commit_order");
		assertEquals("请输入任务说明", device.toast());
		assertTrue(device.current() instanceof EditTaskActivity);
		// None of the refused tries reached the server: the user still has no tasks at all.
		assertEquals(0, call("task/task_myTasks.etask", auth(u) + "&page=1").getJSONArray("datas").size());
	}

	@Test
	public void voiceUploadRefusedIsTold() throws Exception {
		JSONObject u = user();
		main(u);
		// A 2.1-second hold on the voice button is the voice way to post, and it must end on the
		// edit screen.
		device.hold("tv_voice_send", 2.1);
		waitForScreen(EditTaskActivity.class);
		device.tap("tv_choose_price");
		device.type("tv_order_price", "30");
		device.tap("btn_order_price");
		device.tap("tv_service_date");
		dialogOk();
		// Logging the same user in again through the server, after the form is filled, makes the
		// app's token stale, so the commit gets the login-expired toast and the form stays open.
		call("user/user_login.etask", "mobile=" + u.getString("mobile") + "&password=123456"); // on another phone
		device.tap("btn_commit_order");
		waitForToast("登录已失效，请重新登录");
		assertNotNull(device.find("btn_commit_order"));
	}

	@Test
	public void onlyAnOpenTaskOfAnotherCanBeTaken() throws Exception {
		JSONObject poster = user(), taker = user(), other = user();
		String id = post(poster, "10", "浇花"), gone = post(poster, "10", "喂猫");
		main(taker);
		go(OrderDetailActivity.class, "desireId", id, "type", 1);
		waitForText("抢单");
		// Another user takes the task while its detail screen is open, so the button is still
		// there but the server refuses the tap; the app then returns to the main map.
		ok(call("task/task_takeTask.etask", id(other, id)));
		device.tap("抢单");
		waitForToast("该任务已被抢");
		waitForScreen(MainMapActivity.class);
		// Taken before its detail opens: the detail screen itself reports it and leaves, with no
		// tap needed.
		ok(call("task/task_takeTask.etask", id(other, gone)));
		go(OrderDetailActivity.class, "desireId", gone, "type", 1);
		waitForToast("该任务已被抢");
		waitForScreen(MainMapActivity.class);
		main(poster);
		String own = post(poster, "10", "自己的");
		go(OrderDetailActivity.class, "desireId", own, "type", 1);
		device.tap(waitButton("抢单"));
		waitForToast("不能抢自己发布的任务");
		assertTrue(device.current() instanceof OrderDetailActivity);
		// The refused take of one's own task leaves it as posted.
		assertEquals("0", task(poster, own).getString("status"));
	}

	@Test
	public void onlyAnOpenTaskCanBeCancelled() throws Exception {
		JSONObject poster = user(), taker = user();
		String id = post(poster, "10", "洗车");
		main(poster);
		go(OrderDetailActivity.class, "desireId", id, "type", 0);
		waitForText("取消订单");
		// The take made through the server after the screen loaded makes the shown cancel button
		// stale.
		ok(call("task/task_takeTask.etask", id(taker, id)));
		device.tap("取消订单");
		waitForToast("订单当前状态不能取消");
		assertTrue(device.current() instanceof OrderDetailActivity);
		assertEquals("1", task(poster, id).getString("status"));
	}

	@Test
	public void balancePayRefusedWhenShort() throws Exception {
		JSONObject poster = user(), taker = user();
		String id = post(poster, "20", "修门锁");
		ok(call("task/task_takeTask.etask", id(taker, id)));
		main(poster);
		go(PayOrderActivity.class, "desireId", id);
		waitForText("修门锁");
		device.tap("btn_pay_next");
		// A new user's balance does not cover 20, so balance payment is refused and the task stays
		// taken and unpaid.
		waitForToast("余额不足，请先充值");
		assertTrue(device.current() instanceof PayOrderActivity);
		assertEquals("1", task(poster, id).getString("status"));
	}

	@Test
	public void evaluationNeedsTenCharactersAndIsGivenOnce() throws Exception {
		JSONObject poster = user(), taker = user();
		String id = post(poster, "10", "贴瓷砖");
		paid(poster, taker, id);
		ok(call("task/task_closeTask.etask", id(poster, id)));
		String order = "orderId=" + task(poster, id).getString("orderId");
		// The first evaluation goes straight to the server with two characters of content, so the
		// ten-character minimum is only the app's own check.
		ok(call("user/user_addcommenttask.etask", "fromUserId=" + poster.getString("id") + "&token="
				+ poster.getString("token") + "&toUserId=" + taker.getString("id") + "&" + order + "&content=很好&star=5"));
		main(poster);
		go(PingLunActivity.class, "orderId", task(poster, id).getString("orderId"), "toUserId", taker.getString("id"));
		((RatingBar) device.view("pinglun_rattingBar")).setRating(3);
		device.tap("btn_pinglun");
		assertEquals("请输入评论内容", device.toast());
		device.type("et_pinglun_content", "还行吧还行吧");
		device.tap("btn_pinglun");
		// Six characters fail the minimum and the screen stays open.
		assertEquals("评论内容不能少于10个字", device.toast());
		assertTrue(device.current() instanceof PingLunActivity);
		// Eleven characters pass the app's check, so this one reaches the server, which refuses a
		// second evaluation of the order; the app then returns to the main map.
		device.type("et_pinglun_content", "第二次评价这个订单看看");
		device.tap("btn_pinglun");
		waitForToast("该订单已评价");
		waitForScreen(MainMapActivity.class);
	}
}
