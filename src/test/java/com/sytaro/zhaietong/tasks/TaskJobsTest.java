/*
 * Runs each task job the way a user would, from posting on the map through grabbing, paying,
 * closing and evaluating. Setup goes straight to the server with post, call and paid, and the
 * screen under test is opened with main, go or the drawer. Outcomes are checked in the UI and
 * again through server calls. The task status values the tests assert go "1" once taken, "2" once
 * paid, "3" once closed and "4" once cancelled.
 */
package com.sytaro.zhaietong.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.activity.EditTaskActivity;
import com.sytaro.zhaietong.activity.MainMapActivity;
import com.sytaro.zhaietong.activity.MyEvaluationListActivity;
import com.sytaro.zhaietong.activity.OrderDetailActivity;
import com.sytaro.zhaietong.activity.OrderGotActivity;
import com.sytaro.zhaietong.activity.OrderSentActivity;
import com.sytaro.zhaietong.activity.PayOrderActivity;
import com.sytaro.zhaietong.activity.PaySuccessActivity;
import com.sytaro.zhaietong.activity.PingLunActivity;
import com.sytaro.zhaietong.start.AppStart;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/** One test per task job, as a user runs it. */
public class TaskJobsTest extends TaskTestBase {

	@Test
	public void postFromTheMap() throws Exception {
		JSONObject u = user(), other = user();
		main(u);
		device.tap("tv_send");
		waitForScreen(EditTaskActivity.class);
		assertEquals(ADDRESS, device.text("tv_position"));
		device.tap("tv_more_type");
		row("家政保洁");
		assertEquals("家政保洁", device.text("tv_service_chosen"));
		device.tap("tv_service_date");
		// Confirming the date dialog without changes keeps its preset time; that label is kept to
		// compare with the saved servicetime.
		dialogOk();
		String start = device.text("tv_service_date");
		device.tap("tv_choose_price");
		device.type("tv_order_price", "50");
		device.tap("btn_order_price");
		assertEquals("50", device.text("tv_order_price"));
		device.type("tv_demand", "帮我打扫房间");
		// Pointing the HTTPS proxy at port 1 makes the post fail to connect. The finally block
		// restores the proxy, so the same form can then be submitted again.
		System.setProperty("https.proxyPort", "1"); // the network is down: the post fails, the form stays usable
		try {
			device.tap("btn_commit_order");
			waitForToast("网络异常");
		} finally {
			AppStart.proxyTo(server);
		}
		device.tap("btn_commit_order");
		waitForToast("发布订单成功");
		waitForScreen(MainMapActivity.class);
		JSONObject t = call("task/task_otherTasks.etask", auth(other) + "&keyword=家政保洁&page=1").getJSONArray("datas").getJSONObject(0);
		assertEquals("帮我打扫房间", t.getString("taskdetail"));
		assertEquals(ADDRESS, t.getString("address"));
		// The screen shows the time without seconds, and the server stores it with ":00" appended.
		assertEquals(start + ":00", t.getString("servicetime"));
		// The price typed as "50" comes back from the server with two decimals, as "50.00".
		assertEquals("50.00", t.getString("money"));
		assertEquals(lat, t.getDoubleValue("latitude"), 1e-6);
		assertEquals(u.getString("id"), t.getString("userId"));
	}

	@Test
	public void voiceTask() throws Exception {
		JSONObject u = user(), other = user();
		main(u);
		// A one-second hold counts as too short and stays on the map; a hold of 2.1 seconds
		// records the task and opens the form.
		device.hold("tv_voice_send", 1);
		waitForToast("时间过短");
		assertTrue(device.current() instanceof MainMapActivity);
		device.hold("tv_voice_send", 2.1);
		waitForScreen(EditTaskActivity.class);
		// A voice task's form has no typed demand field.
		assertNull(device.find("tv_demand"));
		// The recording is read before playback so its bytes can be compared with the uploaded
		// file.
		byte[] sound = Files.readAllBytes(Paths.get(Constant.VOICE_PATH)); // what the microphone heard
		device.tap("iv_naba");
		playing(Constant.VOICE_PATH);
		device.tap("tv_choose_price");
		device.type("tv_order_price", "30");
		device.tap("btn_order_price");
		device.tap("tv_service_date");
		dialogOk();
		device.tap("btn_commit_order");
		waitForToast("发布订单成功");
		String name = call("task/task_myTasks.etask", auth(u) + "&page=1").getJSONArray("datas").getJSONObject(0).getString("videoname");
		// The uploaded sound is fetched from the resource base and must match the recording byte
		// for byte.
		try (InputStream in = new URL(RES + name).openStream()) {
			assertArrayEquals(sound, in.readAllBytes());
		}
		// the other user hears it in the grab list and in the detail
		main(other);
		grabList();
		// The grab list, the taken list and the sent list each build the sound's address from
		// their own base, so each one is checked separately.
		hear(rowOf(u.getString("nickname")).findViewById(R.id.iv_media), "https://www.server.example/etaskresource/" + name);
		row(u.getString("nickname"));
		waitForScreen(OrderDetailActivity.class);
		waitForText("抢单");
		device.tap("iv_naba");
		playing(RES + name);
		// once taken, the taker hears it among the taken orders and the poster among the sent ones
		device.tap("抢单");
		waitForScreen(OrderGotActivity.class);
		hear(rowOf(u.getString("nickname")).findViewById(R.id.iv_media), "https://www.resource-host.example/etaskresource/" + name);
		main(u);
		drawer("ll_menu_qiangdan");
		waitForScreen(OrderSentActivity.class);
		// The sent list has no detail text to match on, so its row is found by its price, 30 shown
		// with two decimals.
		hear(rowOf("￥30.00").findViewById(R.id.iv_media), "https://www.resource-host.example/etaskresource/" + name);
	}

	/** From the main map to the grab list: grab mode, then 抢单 in the drawer. */
	void grabList() {
		// The first drawer tap switches the user to grab mode, and the second opens the grab list.
		drawer("ll_change_user_pat");
		drawer("ll_menu_qiangdan");
	}

	int rows(int listId) {
		ListView list = ((PullToRefreshListView) device.current().findViewById(listId)).getRefreshableView();
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	void waitRows(int listId, int n) {
		// The message reports the count at the moment of failure, which helps when paging stalls.
		assertTrue(rows(listId) + " rows, not " + n, device.waitFor(10, () -> rows(listId) == n));
	}

	@Test
	public void grabListPagesTakesAndOpens() throws Exception {
		JSONObject poster = user(), taker = user();
		// Index 0 stays unused, so ids[i] belongs to "任务i"; prices 11 to 21 make task 11 the
		// dearest.
		String[] ids = new String[12];
		for (int i = 1; i <= 11; i++) {
			ids[i] = post(poster, "" + (10 + i), "任务" + i);
		}
		main(taker);
		grabList();
		waitForText("任务11");
		waitRows(R.id.lv_order_list, 10);
		device.pull("lv_order_list", true);
		waitRows(R.id.lv_order_list, 11);
		// Changing the sort reloads from the first page, so the count drops back from 11 to 10.
		device.tap("radio_good_first");
		waitRows(R.id.lv_order_list, 10);
		((PullToRefreshListView) device.view("lv_order_list")).getRefreshableView().setSelection(0);
		row("任务11");
		waitForScreen(OrderDetailActivity.class);
		waitForText("抢单");
		device.back();
		// The grab button inside the row takes the task without opening the detail, then moves to
		// the taken orders.
		rowOf("任务10").findViewById(R.id.tv_order_qingdan).performClick();
		waitForToast("抢单成功");
		waitForScreen(OrderGotActivity.class);
		assertEquals("1", task(poster, ids[10]).getString("status"));
		assertEquals(taker.getString("id"), task(poster, ids[10]).getString("takeUserId"));
	}

	@Test
	public void takerGrabsInTheDetail() throws Exception {
		JSONObject poster = user(), taker = user();
		String id = post(poster, "20", "修水管");
		main(taker);
		// Type 1 opens the detail as a taker, so the grab button is offered.
		go(OrderDetailActivity.class, "desireId", id, "type", 1);
		waitForText("抢单");
		assertEquals("修水管", device.text("tv_request"));
		assertEquals("¥20.00", device.text("tv_order_price"));
		device.tap("抢单");
		waitForScreen(OrderGotActivity.class);
		assertEquals("1", task(poster, id).getString("status"));
	}

	@Test
	public void posterCancelsPaysClosesAndDials() throws Exception {
		JSONObject poster = user(), taker = user();
		// The three tasks cover the three states whose poster actions are checked: open can be
		// cancelled, taken can be paid, and paid can be closed.
		String open = post(poster, "10", "遛狗"), taken = post(poster, "10", "买菜"), paid = post(poster, "10", "搬箱子");
		ok(call("task/task_takeTask.etask", id(taker, taken)));
		paid(poster, taker, paid);
		main(poster);
		go(OrderDetailActivity.class, "desireId", open, "type", 0);
		device.tap(waitButton("取消订单"));
		waitForToast("取消成功");
		waitForScreen(MainMapActivity.class);
		assertEquals("4", task(poster, open).getString("status"));
		go(OrderDetailActivity.class, "desireId", taken, "type", 0);
		device.tap(waitButton("去付款"));
		waitForScreen(PayOrderActivity.class);
		device.back();
		go(OrderDetailActivity.class, "desireId", paid, "type", 0);
		device.tap(waitButton("完成"));
		waitForToast("订单已完成，请去评价");
		assertEquals("3", task(poster, paid).getString("status"));
		device.tap("iv_phone");
		// The phone button's call intent is the last one the app sent outside, and it dials the
		// taker's mobile.
		Intent dial = device.outside.get(device.outside.size() - 1);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + taker.getString("mobile"), dial.getDataString());
		device.tap(waitButton("去评价"));
		waitForScreen(PingLunActivity.class);
	}

	String label(int id) {
		return ((TextView) device.current().findViewById(id)).getText().toString();
	}

	@Test
	public void sentOrdersFilterAndPage() throws Exception {
		JSONObject poster = user(), taker = user();
		String[] ids = new String[12];
		for (int i = 1; i <= 11; i++) {
			ids[i] = post(poster, "10", "单" + i);
		}
		// One task cancelled and one taken give the state filters a single match each.
		ok(call("task/task_cancelTask2.etask", id(poster, ids[1])));
		ok(call("task/task_takeTask.etask", id(taker, ids[2])));
		main(poster);
		drawer("ll_menu_qiangdan");
		waitForScreen(OrderSentActivity.class);
		waitRows(R.id.send_task_list, 10);
		device.pull("send_task_list", true);
		waitRows(R.id.send_task_list, 11);
		// Passing false to pull refreshes, so the list goes back to the first page of 10.
		device.pull("send_task_list", false);
		waitRows(R.id.send_task_list, 10);
		device.tap("order_state");
		device.tap("tv_state4");
		assertEquals("已取消", label(R.id.order_state));
		waitRows(R.id.send_task_list, 1);
		waitForText("单1");
		device.tap("order_state");
		device.tap("tv_state1");
		waitForText("单2");
		waitRows(R.id.send_task_list, 1);
		device.tap("select_time");
		device.tap("tv_week");
		assertEquals("近一周", label(R.id.select_time));
		waitRows(R.id.send_task_list, 1);
		row("单2");
		waitForScreen(OrderDetailActivity.class);
		waitForText("去付款");
	}

	@Test
	public void takenOrdersFilterAndPage() throws Exception {
		JSONObject poster = user(), taker = user();
		String[] ids = new String[12];
		for (int i = 1; i <= 11; i++) {
			ids[i] = post(poster, "5", "接" + i);
			// Tasks 2 to 11 are only taken and task 1 is paid, so the paid filter leaves exactly
			// one row.
			if (i > 1) {
				ok(call("task/task_takeTask.etask", id(taker, ids[i])));
			}
		}
		paid(poster, taker, ids[1]);
		main(taker);
		drawer("ll_change_user_pat");
		drawer("ll_mine_order");
		waitForScreen(OrderGotActivity.class);
		waitRows(R.id.lv_receive_task_list, 10);
		device.pull("lv_receive_task_list", true);
		waitRows(R.id.lv_receive_task_list, 11);
		device.tap("ll_order_state");
		device.tap("tv_state2");
		assertEquals("已付款", label(R.id.ll_order_state));
		waitRows(R.id.lv_receive_task_list, 1);
		device.tap("ll_selct_time");
		device.tap("tv_three_month");
		waitRows(R.id.lv_receive_task_list, 1);
		row("接1");
		waitForScreen(OrderDetailActivity.class);
		waitForText("接1");
	}

	@Test
	public void payWithCouponFromBalance() throws Exception {
		JSONObject poster = user(), taker = user();
		String id = post(poster, "10", "擦窗户");
		ok(call("task/task_takeTask.etask", id(taker, id)));
		ok(call("task/task_exchange.etask", auth(poster) + "&code=NEW10"));
		main(poster);
		go(PayOrderActivity.class, "desireId", id);
		waitForText("擦窗户");
		assertEquals("￥10.00", device.text("tv_money"));
		// The poster's balance is zero, so only the coupon can cover the price and take the total
		// to 0.
		assertEquals("¥0.00", device.text("tv_user_money"));
		waitForText("有1张优惠券可用");
		device.tap("ly_used_coupon");
		row("新人券\n2099-12-31");
		waitForScreen(PayOrderActivity.class);
		assertEquals("￥0.0", device.text("tv_total"));
		device.tap("btn_pay_next");
		waitForToast("支付成功");
		waitForScreen(OrderSentActivity.class);
		assertEquals("2", task(poster, id).getString("status"));
	}

	@Test
	public void thirdPartyPayLeavesItUnpaid() throws Exception {
		JSONObject poster = user(), taker = user();
		String id = post(poster, "10", "取快递");
		ok(call("task/task_takeTask.etask", id(taker, id)));
		main(poster);
		go(PayOrderActivity.class, "desireId", id);
		waitForText("取快递");
		device.tap("cb_pay_wechat");
		device.tap("btn_pay_next");
		waitForToast("微信支付调起失败");
		// The first log line under this tag holds the payment request sent out. The fee is in
		// cents, so a price of 10 is sent as 1000, and the order number shown on screen must
		// match.
		String order = ShadowLog.getLogsForTag("orion").get(0).msg;
		assertTrue(order, order.contains("<out_trade_no>" + label(R.id.tv_orderId) + "</out_trade_no>")
				&& order.contains("<total_fee>1000</total_fee>"));
		assertTrue(device.current() instanceof PayOrderActivity);
		device.tap("cb_pay_alipay");
		device.tap("btn_pay_next");
		waitForToast("支付失败");
		assertTrue(device.current() instanceof PayOrderActivity);
		// Neither failed payment changes the task, which stays in the taken state "1".
		assertEquals("1", task(poster, id).getString("status"));
	}

	/** A task the poster paid and closed: its desireId. */
	String done(JSONObject poster, JSONObject taker, String detail) throws Exception {
		String id = post(poster, "10", detail);
		paid(poster, taker, id);
		// The task is closed only after it has been paid, which leaves it ready for evaluation.
		ok(call("task/task_closeTask.etask", id(poster, id)));
		return id;
	}

	void evaluate(int stars, String text) {
		((RatingBar) device.view("pinglun_rattingBar")).setRating(stars);
		device.type("et_pinglun_content", text);
		device.tap("btn_pinglun");
	}

	@Test
	public void posterEvaluatesTheTaker() throws Exception {
		JSONObject poster = user(), taker = user();
		String id = done(poster, taker, "修电脑");
		main(poster);
		// The evaluation screen needs the task's orderId and the user being evaluated.
		go(PingLunActivity.class, "orderId", task(poster, id).getString("orderId"), "toUserId", taker.getString("id"));
		evaluate(4, "服务很好，准时到达，非常满意");
		waitForToast("评论成功");
		waitForScreen(MainMapActivity.class);
		JSONArray got = call("user/user_getUserCommenttask.etask", auth(poster) + "&targetId=" + taker.getString("id") + "&page=1").getJSONArray("datas");
		assertEquals("服务很好，准时到达，非常满意", got.getJSONObject(0).getString("content"));
		assertEquals("4", got.getJSONObject(0).getString("star"));
	}

	@Test
	public void tasksStillToEvaluate() throws Exception {
		JSONObject poster = user(), taker = user();
		done(poster, taker, "待评任务");
		main(taker);
		drawer("ll_mine_order");
		waitForScreen(MyEvaluationListActivity.class);
		rowOf("待评任务").findViewById(R.id.iv_pinglun).performClick();
		device.settle();
		waitForScreen(PingLunActivity.class);
		assertEquals(poster.getString("nickname"), device.text("pinglun_username"));
		evaluate(5, "发布人很友好，说明清楚");
		waitForToast("评论成功");
		waitForScreen(MainMapActivity.class);
		drawer("ll_mine_order");
		waitForScreen(MyEvaluationListActivity.class);
		// An empty list is also what the screen shows before it loads, so the pause lets the load
		// finish before zero rows is accepted.
		device.pause(0.5);
		waitRows(R.id.lv_pinglun_list, 0);
	}

	@Test
	public void paySuccessScreen() throws Exception {
		JSONObject poster = user(), taker = user();
		String id = post(poster, "10", "送文件");
		paid(poster, taker, id);
		main(poster);
		go(PaySuccessActivity.class, "desireId", id);
		// The tag and the response text are the ones the pay-success screen logs once its request
		// has been answered; the buttons are tried only after that.
		assertTrue(device.waitFor(10, () -> ShadowLog.getLogsForTag("222222222222222").stream()
				.anyMatch(l -> l.msg.contains("\"error\":\"0000\""))));
		device.tap("btn_evaluate");
		waitForScreen(PingLunActivity.class);
		device.back();
		device.tap("btn_back_home");
		waitForScreen(MainMapActivity.class);
	}
}
