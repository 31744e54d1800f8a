/*
 * End-to-end checks of the profile screens, each driving the app through the device helper from
 * AppTestBase against the stub server and then reading the saved result back with call(). Every
 * test creates its own user with newUser and opens a screen with openAs. The helpers at the bottom
 * do three jobs: they find intents the app sent outside, answer those as an outside screen would,
 * and tell whether a waiting dialog still covers the screen. One test swaps the shared server
 * field and the app's proxy for a seeded server, and it puts both back in a finally block so later
 * tests reach the normal server again.
 */
package com.sytaro.zhaietong.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sytaro.zhaietong.AppTestBase;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.activity.HelpActivity;
import com.sytaro.zhaietong.activity.MainMapActivity;
import com.sytaro.zhaietong.activity.MyFenXiaoActivity;
import com.sytaro.zhaietong.activity.MyMessageActivity;
import com.sytaro.zhaietong.activity.OrderDetailActivity;
import com.sytaro.zhaietong.activity.OrderSentActivity;
import com.sytaro.zhaietong.activity.PersonDataActivity;
import com.sytaro.zhaietong.activity.PersonMessageActivity;
import com.sytaro.zhaietong.activity.ShareActivity;
import com.sytaro.zhaietong.activity.SuggestionActivity;
import com.sytaro.zhaietong.activity.SystemSetActivity;
import com.sytaro.zhaietong.activity.UserContractActivity;
import com.sytaro.zhaietong.start.AppStart;
import com.sytaro.zhaietong.utils.ImageLoaderConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.AppServer;

/** Personal data, messages, feedback, invite and its earnings, help, agreement, settings. */
public class ProfileJobsTest extends AppTestBase {

	@Test
	public void personalDataIsEditedSavedAndShownInTheDrawer() throws Exception {
		JSONObject u = newUser(LAT, LON);
		openAs(u, MainMapActivity.class);
		openDrawer();
		// The drawer's head image is captured only once the user name has loaded, so the later
		// inequality check really sees a reload and not the first fill.
		assertTrue(device.waitFor(10, () -> device.text("tv_username").length() > 0));
		Drawable drawerHead = ((ImageView) on(R.id.iv_headimage)).getDrawable();
		device.tap("iv_headimage");
		waitForScreen(PersonDataActivity.class);
		// Before any nickname is set, the name row shows the mobile number the user was created
		// with.
		assertEquals(u.getString("mobile"), device.text("et_name"));
		edit("ll_name", "小王");
		edit("ll_age", "30");
		device.tap("ll_sex");
		device.tap("sex_f");
		edit("ll_skill", "修电脑");
		// the picture: from the gallery, or from the camera; either goes to the crop
		device.tap("iv_log_top");
		device.tap("bt_local");
		// The gallery path: the app asks for content, gets the picked file back, and must pass
		// that same URI to the crop step.
		Uri picked = Uri.fromFile(write(new File(device.current().getCacheDir(), "photo.png")));
		handBack(sent(Intent.ACTION_GET_CONTENT), new Intent().setData(picked));
		assertEquals(picked, sent("com.android.camera.action.CROP").getData());
		device.tap("iv_log_top");
		device.tap("bt_camera");
		// The camera is told where to write through EXTRA_OUTPUT, so the test writes a real PNG at
		// that path before answering with no data at all.
		Uri shot = sent(MediaStore.ACTION_IMAGE_CAPTURE).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(shot.getPath()));
		handBack(sent(MediaStore.ACTION_IMAGE_CAPTURE), null);
		Intent crop = sent("com.android.camera.action.CROP");
		assertEquals(shot, crop.getData());
		device.tap("iv_log_top");
		device.tap("bt_camera");
		// The crop must still use the app's own output URI when the camera returns an Intent
		// without data, so the app does not depend on the returned data.
		handBack(sent(MediaStore.ACTION_IMAGE_CAPTURE), new Intent()); // a camera that answers with no data
		crop = sent("com.android.camera.action.CROP");
		assertEquals(shot, crop.getData());
		// The crop result is read from the file named in the crop's EXTRA_OUTPUT, so that file
		// must exist before the crop is answered.
		write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		ImageView head = (ImageView) on(R.id.iv_log_top);
		Drawable before = head.getDrawable();
		handBack(crop, new Intent());
		// Both conditions are needed: the upload's waiting dialog must be gone, and the head view
		// must hold a new drawable.
		assertTrue(device.waitFor(10, () -> answered() && head.getDrawable() != before));
		device.tap("提交");
		waitForToast("修改成功");
		JSONObject saved = call("user/user_getUserInfo.etask", auth(u)).getJSONObject("datas");
		// Joining the four fields lets one assertion check name, sex, age and skill; choosing
		// sex_f is expected to store "女".
		assertEquals("小王/女/30/修电脑", saved.getString("nickname") + "/" + saved.getString("sex") + "/"
				+ saved.getString("age") + "/" + saved.getString("skill"));
		// The saved header image is a server path starting with "img", which shows the cropped
		// file was uploaded and not kept locally.
		assertTrue(saved.getString("headerimage").startsWith("img"));
		device.back();
		waitForScreen(MainMapActivity.class);
		// Back on the map, the drawer has to reload both the new nickname and the new head image.
		assertTrue(device.waitFor(10, () -> "小王".equals(device.text("tv_username"))
				&& ((ImageView) on(R.id.iv_headimage)).getDrawable() != drawerHead));
	}

	@Test
	public void messagesShowStatePagesAndOpenTheirTaskReadOnce() throws Exception {
		// Both users sit at the same point, so the other user's ten tasks count as nearby for me
		// and fill my message list.
		JSONObject me = newUser(LAT, LON), other = newUser(LAT, LON);
		call("task/task_postTask.etask", auth(me) + task("我的活"));
		for (int i = 0; i < 10; i++) {
			call("task/task_postTask.etask", auth(other) + task("附近的活" + i));
		}
		String mine = call("task/task_myTasks.etask", auth(me)).getJSONArray("datas").getJSONObject(0).getString("desireId");
		// The other user taking my task produces the newest message, which appears with the state
		// text checked below.
		call("task/task_takeTask.etask", auth(other) + "&desireId=" + mine);
		openAs(me, MyMessageActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) on(R.id.lv_mine_message);
		ListView lv = list.getRefreshableView();
		// Ten rows are the first page: the take message plus nine of the ten nearby-task messages.
		// The eleventh only arrives when the list is pulled for more.
		assertTrue(device.waitFor(10, () -> rows(lv) == 10));
		assertEquals("接单提示", device.text("tv_message_state"));
		// An unread message is drawn in black_text. After it has been opened it turns gray_text,
		// and the server then reports isRead "1".
		assertEquals(color(R.color.black_text), ((TextView) on(R.id.tv_message_state)).getCurrentTextColor());
		// the unread one is marked read and opens my task as its poster (type 0)
		device.tap("接单提示");
		waitForScreen(OrderDetailActivity.class);
		assertEquals(mine, device.current().getIntent().getStringExtra("desireId"));
		assertEquals(0, device.current().getIntent().getIntExtra("type", -1));
		device.back();
		assertTrue(device.waitFor(10, () -> ((TextView) on(R.id.tv_message_state)).getCurrentTextColor()
				== color(R.color.gray_text)));
		assertEquals("1", call("user/user_getMyMessages.etask", auth(me) + "&page=1").getJSONArray("datas")
				.getJSONObject(0).getString("isRead"));
		// Passing true to pull loads the next page, so the count grows from 10 to 11.
		device.pull(list, true);
		assertTrue(device.waitFor(10, () -> rows(lv) == 11));
		// a new task nearby opens as one to take (type 1)
		device.tap("发布任务");
		waitForScreen(OrderDetailActivity.class);
		assertEquals(1, device.current().getIntent().getIntExtra("type", -1));
	}

	@Test
	public void feedbackNeedsContentAndAPhoneThenIsSaved() throws Exception {
		openAs(newUser(LAT, LON), SuggestionActivity.class);
		// The checks run in order: content first, then a phone number is required, then a valid
		// one; the 10-digit number fails the validity check.
		device.tap("btn_suggestion_commit");
		assertEquals("请输入反馈内容", device.toast());
		device.type("et_suggestion", "很好用");
		device.tap("btn_suggestion_commit");
		assertEquals("请输入手机号，方便我们与您联系", device.toast());
		device.type("et_phone_suggest", "1391234567");
		device.tap("btn_suggestion_commit");
		assertEquals("请输入正确的手机号", device.toast());
		device.type("et_phone_suggest", "13912345678");
		device.tap("btn_suggestion_commit");
		// A successful submit closes the screen, so the current activity becomes null.
		assertTrue(device.waitFor(10, () -> "反馈成功".equals(device.toast()) && device.current() == null));
	}

	@Test
	public void inviteShowsTheQrCodeSharesAndOpensEarnings() throws Exception {
		openAs(newUser(LAT, LON), ShareActivity.class);
		ImageView qr = (ImageView) on(R.id.image_qrcode);
		// The QR image is filled in asynchronously, so the test waits for a drawable instead of
		// checking at once.
		assertTrue(device.waitFor(10, () -> qr.getDrawable() != null));
		device.tap("text_QQ");
		waitForToast("分享成功");
		device.tap("text_wechat");
		device.tap("text_sina");
		// The other two share buttons leave the invite screen open.
		assertTrue(device.current() instanceof ShareActivity);
		device.tap("分销明细");
		waitForScreen(MyFenXiaoActivity.class);
		// The rotation is checked on a separately built activity, recreated once, so that both
		// fragments come back from saved state.
		ActivityController<MyFenXiaoActivity> turned = Robolectric.buildActivity(MyFenXiaoActivity.class).setup().recreate();
		List<Fragment> pages = turned.get().getSupportFragmentManager().getFragments(); // after a rotation: its two lists, one shown
		assertEquals(2, pages.size());
		// After recreation the manager holds exactly two fragments and shows only one, so no
		// duplicate lists were added.
		assertEquals(1, pages.stream().filter(f -> !f.isHidden()).count());
		// This controller was built outside the device helper, so it is torn down here.
		turned.pause().stop().destroy();
	}

	@Test
	public void inviteEarningsListInviteesAndEarningsByPages() throws Exception {
		// invitees and their payments come from a seed: the replacement's stand-in pay moves no money in
		StringBuilder seed = new StringBuilder("{\"users\":[{\"mobile\":\"13700000000\",\"password\":\"123456\"}");
		// With %02d the invitees are 13700000001 up to 13700000011, eleven accounts. Each names
		// the first account as inviter and starts with a balance of 20, so it can pay.
		for (int i = 1; i <= 11; i++) {
			seed.append(String.format(",{\"mobile\":\"137000000%02d\",\"password\":\"123456\",\"inviter\":\"13700000000\","
					+ "\"balance\":\"20\"}", i));
		}
		File file = File.createTempFile("seed", ".json");
		Files.write(file.toPath(), seed.append("]}").toString().getBytes("UTF-8"));
		// Port 0 lets the seeded server take any free port; the shared server field and the app's
		// proxy are both pointed at it until the finally block.
		AppServer own = AppServer.start(0, file.getPath()), main = server;
		server = own;
		AppStart.proxyTo(own);
		try {
			JSONObject inviter = login("13700000000"), invitee = login("13700000001"), taker = newUser(LAT, LON);
			// Each loop pays for one task. The list from task_myTasks puts the task just posted at
			// index 0, and that task is taken, priced through payInfo and paid, which gives the
			// inviter one earning row per payment.
			for (int i = 0; i < 11; i++) {
				call("task/task_postTask.etask", auth(invitee) + task("活" + i));
				String id = call("task/task_myTasks.etask", auth(invitee)).getJSONArray("datas").getJSONObject(0).getString("desireId");
				call("task/task_takeTask.etask", auth(taker) + "&desireId=" + id);
				String order = call("task/task_payInfo.etask", auth(invitee) + "&desireId=" + id).getJSONArray("datas")
						.getJSONObject(0).getString("orderId");
				call("task/task_pay.etask", auth(invitee) + "&orderId=" + order);
			}
			openAs(inviter, MyFenXiaoActivity.class);
			PullToRefreshListView invitees = tab(0), earnings = tab(1);
			assertTrue(device.waitFor(10, () -> rows(invitees.getRefreshableView()) == 10));
			// The last invitee is already on the first page of ten, before any more rows are
			// loaded.
			assertNotNull(device.find("13700000011"));
			device.pull(invitees, true);
			assertTrue(device.waitFor(10, () -> rows(invitees.getRefreshableView()) == 11));
			device.tap("radio_fenxiao");
			// Each payment is for a task of money 1 and shows as an earning of "+0.10元"; eleven
			// payments fill one page and one extra row.
			assertTrue(device.waitFor(10, () -> rows(earnings.getRefreshableView()) == 10 && device.find("+0.10元") != null));
			device.pull(earnings, true);
			assertTrue(device.waitFor(10, () -> rows(earnings.getRefreshableView()) == 11));
		} finally {
			server = main;
			AppStart.proxyTo(server);
			own.stop();
		}
	}

	@Test
	public void helpAndAgreementLoadTheirPages() throws Exception {
		JSONObject u = newUser(LAT, LON);
		openAs(u, HelpActivity.class);
		// Both screens use the same web view id, so the last loaded URL is read from that one
		// view.
		assertEquals("https://www.app-server.example/etask/etask/helpproblem.html",
				shadowOf((WebView) device.view("wb_user_contract")).getLastLoadedUrl());
		openAs(u, UserContractActivity.class);
		assertEquals("http://203.0.113.10:8080/etask/etask/userprotocol.html",
				shadowOf((WebView) device.view("wb_user_contract")).getLastLoadedUrl());
	}

	@Test
	public void settingsShowVersionAndCacheClearItAndSaveSwitches() throws Exception {
		JSONObject u = newUser(LAT, LON);
		// the image loader outlives a test here: set it up on this run's storage, as a new process does
		ImageLoader.getInstance().destroy();
		ImageLoaderConfig.initImageLoader(RuntimeEnvironment.getApplication(), Constant.BASE_IMAGE_CACHE);
		File cache = StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(), Constant.BASE_IMAGE_CACHE);
		// 2048 bytes show as "2.00KB" (2048 / 1024 = 2.00), and after clearing the cache shows
		// "0B".
		Files.write(new File(cache, "cached").toPath(), new byte[2048]);
		openAs(u, SystemSetActivity.class);
		CheckBox push = (CheckBox) on(R.id.cb_sendmessage),
				take = (CheckBox) on(R.id.cb_choice);
		// Both switches start checked from the new user's saved settings.
		assertTrue(device.waitFor(10, () -> push.isChecked() && take.isChecked()));
		assertEquals("1.0", device.text("tv_version"));
		assertEquals("2.00KB", device.text("text_cache"));
		device.tap("ll_cache");
		assertEquals("成功清理缓存", device.toast());
		assertEquals("0B", device.text("text_cache"));
		device.tap("cb_sendmessage");
		waitForToast("修改成功");
		assertFalse(push.isChecked());
		device.tap("cb_choice");
		// Saving the take switch shows no toast, so the test waits for the request's dialog to
		// close instead.
		assertTrue(device.waitFor(10, this::answered));
		assertFalse(take.isChecked());
		JSONObject saved = call("user/user_getUserInfo.etask", auth(u)).getJSONObject("datas");
		// Both switches were turned off, so the two flags saved on the server concatenate to "00".
		assertEquals("00", saved.getString("ispush") + saved.getString("istake"));
		// the server refuses (the session ended elsewhere): the switch goes back
		call("user/user_login.etask", "mobile=" + u.getString("mobile") + "&password=123456");
		device.tap("cb_sendmessage");
		waitForToast("登录已失效，请重新登录");
		// The refused save puts the switch back to unchecked, the state it had before the tap.
		assertFalse(push.isChecked());
	}

	@Test
	public void personMessageButtonOpensMySentOrders() throws Exception {
		openAs(newUser(LAT, LON), PersonMessageActivity.class);
		device.tap("btn_date");
		waitForScreen(OrderSentActivity.class);
	}

	// --- helpers ---

	static JSONObject login(String mobile) throws Exception {
		// Every seeded and new account uses the password 123456, so logging in needs only the
		// mobile.
		return call("user/user_login.etask", "mobile=" + mobile + "&password=123456").getJSONObject("datas");
	}

	static String task(String detail) {
		// Builds the parameter tail for a task of money 1 at the test location; callers put
		// auth(...) in front of it.
		return "&task.money=1&task.taskdetail=" + detail + "&task.longitude=" + LON + "&task.latitude=" + LAT;
	}

	/** Opens the edit screen of a row, types the value and confirms it. */
	void edit(String row, String value) {
		device.tap(row);
		device.type("edit_context", value);
		device.tap("tv_right");
	}

	static File write(File f) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8×8 RGB PNG is enough for the app to decode it as a real image.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		Files.write(f.toPath(), png.toByteArray());
		return f;
	}

	/** The newest intent sent out of the app with this action. */
	Intent sent(String action) {
		// The search runs from the end of the list, so when an action was sent several times the
		// latest request is the one answered.
		for (int i = device.outside.size() - 1; i >= 0; i--) {
			if (action.equals(device.outside.get(i).getAction())) {
				return device.outside.get(i);
			}
		}
		throw new AssertionError("not sent: " + action);
	}

	/** The outside screen started for a result answers OK. */
	void handBack(Intent request, Intent data) {
		// The result is delivered to the current activity through its Robolectric shadow, and
		// settle() runs the work it queues.
		shadowOf(device.current()).receiveResult(request, Activity.RESULT_OK, data);
		device.settle();
	}

	/** A view of the current screen, whether or not a waiting dialog covers it. */
	View on(int id) {
		// The lookup goes through the activity, not device.root(), so it still finds views while a
		// dialog window is on top.
		return device.current().findViewById(id);
	}

	/** No waiting dialog is shown: the screen's request was answered. */
	boolean answered() {
		// The device's root view is the activity's own decor view only when no dialog window
		// covers it.
		return device.root() == device.current().getWindow().getDecorView();
	}

	static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	static int rows(ListView lv) {
		// The header and footer views added by pull-to-refresh are subtracted, so only data rows
		// are counted.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	PullToRefreshListView tab(int index) {
		// The fragment order is taken to be invitees at index 0 and earnings at index 1, matching
		// the tabs the test taps.
		Fragment f = ((MyFenXiaoActivity) device.current()).getSupportFragmentManager().getFragments().get(index);
		return (PullToRefreshListView) f.getView().findViewById(R.id.listView);
	}
}
