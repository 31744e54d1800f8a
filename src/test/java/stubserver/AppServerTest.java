package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Rules of the replacement server, spoken to as the app does: through a proxy, with raw bodies. */
public class AppServerTest {
	private AppServer server;
	private String a, b, c; // "userId=..&token=.." of the seeded users

	@Before
	public void setUp() throws Exception {
		File seed = File.createTempFile("seed", ".json");
		seed.deleteOnExit();
		Files.write(seed.toPath(), ("{coupons:[{code:'GIFT10',money:'10',title:'新人券',endTime:'2099-12-31'},"
				+ "{code:'OLD5',money:'5',title:'旧券',endTime:'2000-01-01'}],users:["
				+ "{mobile:'13800000001',password:'123456',nickname:'甲',balance:'100'},"
				+ "{mobile:'13800000002',password:'123456',nickname:'乙',balance:'50',inviter:'13800000001'},"
				+ "{mobile:'13800000003',password:'123456',nickname:'丙'}]}").getBytes(StandardCharsets.UTF_8));
		server = AppServer.start(0, seed.getPath());
		a = login("13800000001", "123456");
		b = login("13800000002", "123456");
		c = login("13800000003", "123456");
		at(a, "116.40", "39.90");
		at(b, "116.41", "39.90");
		at(c, "121.47", "31.23"); // far away
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private byte[] http(String url, String type, byte[] body) throws Exception {
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(proxy);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", type);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
		}
		assertEquals(200, conn.getResponseCode());
		return conn.getInputStream().readAllBytes();
	}

	private JSONObject post(String path, String params) throws Exception {
		return JSONObject.parseObject(new String(http("http://www.app.example/etask/" + path + ".etask",
				"application/x-www-form-urlencoded", params.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
	}

	private JSONObject get(String pathAndQuery) throws Exception {
		return JSONObject.parseObject(new String(http("http://www.task-host.example/etask/" + pathAndQuery, null, null),
				StandardCharsets.UTF_8));
	}

	private String login(String mobile, String password) throws Exception {
		JSONObject d = get("user/user_login.etask?mobile=" + mobile + "&password=" + password + "&channelid=&vtype=1").getJSONObject("datas");
		return "userId=" + d.getString("id") + "&token=" + d.getString("token");
	}

	private void at(String who, String lon, String lat) throws Exception {
		ok(post("task/task_updateLonAndLat", "?" + who + "&userAddress.address=幸福路1号&userAddress.bulongitude=" + lon
				+ "&userAddress.bulatitude=" + lat));
	}

	private static JSONObject ok(JSONObject answer) {
		assertEquals(answer.toJSONString(), "0000", answer.getString("error"));
		return answer;
	}

	private static JSONObject first(JSONObject answer) {
		return ok(answer).getJSONArray("datas").getJSONObject(0);
	}

	private static void refused(String code, JSONObject answer) {
		assertEquals(answer.toJSONString(), code, answer.getString("error"));
	}

	private String postTask(String who, String money, String more) throws Exception {
		first(post("task/task_postTask", who + "&task.addressdetail=幸福路1号&task.longitude=116.40&task.latitude=39.90"
				+ "&task.serviceType=跑腿代办&task.servicetime=2030-01-01 10:00:00&task.serviceEndTime=12:00:00&task.money="
				+ money + "&task.taskdetail=帮我取快递 a+b&task.voiceTime=&type=1" + more));
		return first(post("task/task_getNewInfo", who)).getString("desireId");
	}

	private String wallet(String who, String key) throws Exception {
		return first(post("task/task_myWallet", who)).getString(key);
	}

	@Test
	public void accountsCodesTokensAnd0003() throws Exception {
		assertEquals("success", post("task/task_getMobileTag", "mobile=13800000001").getString("information"));
		refused("0002", post("task/task_getMobileTag", "mobile=13800000001"));
		refused("0005", get("user/user_register.etask?mobile=13900000008&password=654321"));
		assertTrue(first(post("task/task_getMobileTag", "mobile=13900000009")).getString("code").matches("\\d{6}"));
		ok(get("user/user_register.etask?mobile=13900000009&password=654321&channelid=&vtype=1"));
		refused("0002", get("user/user_register.etask?mobile=13900000009&password=654321"));
		refused("0001", get("user/user_login.etask?mobile=13900000009&password=wrong1"));
		String first = login("13900000009", "654321"), second = login("13900000009", "654321");
		refused("0003", post("user/user_getUserInfo", first));
		assertEquals("13900000009", ok(post("user/user_getUserInfo", "?" + second)).getJSONObject("datas").getString("mobile"));
		ok(post("user/user_loginOut", second));
		refused("0003", post("user/user_getUserInfo", second));
		for (String path : new String[] { "task/task_mainInfo", "task/task_myWallet", "task/task_postTask", "task/task_takeTask",
				"task/task_pay", "task/task_getServants", "user/user_addcommenttask", "task/task_withdrawCash", "file/uploadAudio" }) {
			refused("0003", post(path, "userId=1&token=bad&fromUserId=1&desireId=1"));
		}
		// third-party login: one user per platform and openId, no mobile until bound
		JSONObject t = first(post("task/task_thirdlogin", "thirdUsername=小王&thirdHeaderimage=&type=2&openId=abc&channelid=&vtype=1"));
		assertEquals("", t.getString("mobile"));
		assertEquals(t.getString("id"), first(post("task/task_thirdlogin", "type=2&openId=abc")).getString("id"));
		assertNotEquals(t.getString("id"), first(post("task/task_thirdlogin", "type=3&openId=abc")).getString("id"));
		String third = "userId=" + t.getString("id") + "&token=" + first(post("task/task_thirdlogin", "type=2&openId=abc")).getString("token");
		refused("0005", get("task/task_bindMobile.etask?mobile=13900000007&password=111111&" + third));
		ok(post("task/task_getMobileTag", "mobile=13900000007"));
		ok(get("task/task_bindMobile.etask?mobile=13900000007&password=111111&" + third));
		login("13900000007", "111111");
		// forgotten password
		refused("0004", post("task/task_lostPasswordTag", "mobile=13700000000"));
		ok(post("task/task_lostPasswordTag", "mobile=13900000007"));
		ok(post("user/user_findPassword", "mobile=13900000007&password=222222"));
		refused("0001", get("user/user_login.etask?mobile=13900000007&password=111111"));
		JSONObject info = ok(post("user/user_updateUserInfo", login("13900000007", "222222")
				+ "&nickname=老王&headerimage=&sex=男&age=30&skill=修电脑&ispush=0&istake=null")).getJSONObject("datas");
		assertEquals("老王|男|修电脑|0|1", info.getString("nickname") + "|" + info.getString("sex") + "|"
				+ info.getString("skill") + "|" + info.getString("ispush") + "|" + info.getString("istake"));
	}

	@Test
	public void taskStatesAndWhoMovesThem() throws Exception {
		assertEquals("1", first(post("task/task_postTask", a + "&task.longitude=116.40&task.latitude=39.90&task.money=30"
				+ "&task.taskdetail=买菜&bookUserId=")).getString("num")); // b is near, c is not
		String id = first(post("task/task_getNewInfo", a)).getString("desireId"), task = "&desireId=" + id;
		assertEquals("1", first(post("task/task_mainInfo", b)).getString("unreadNum"));
		assertEquals(id, first(post("task/task_getAroundTasks", b + "&task.longitude=116.41&task.latitude=39.90")).getString("desireId"));
		assertEquals(0, ok(post("task/task_getAroundTasks", c)).getJSONArray("datas").size());
		refused("0009", post("task/task_takeTask", a + task));
		JSONObject taken = ok(post("task/task_takeTask", b + task + "&type=1"));
		assertEquals("操作成功", taken.getString("information"));
		refused("0011", post("task/task_takeTask", c + task));
		refused("0011", post("task/task_detail", c + task + "&type=1"));
		refused("0008", post("task/task_cancelTask2", a + task));
		JSONObject news = first(post("task/task_getNewInfo", a));
		assertEquals("1|乙", news.getString("status") + "|" + news.getString("nickname"));
		refused("0008", post("task/task_payInfo", b + task));
		refused("0008", post("task/task_closeTask", a + task));
		JSONObject pay = first(post("task/task_payInfo", a + task));
		assertEquals("100.00", pay.getString("totalmoney"));
		refused("0008", post("user/user_addcommenttask", a.replace("userId", "fromUserId") + "&orderId=" + pay.getString("orderId") + "&star=5&content=x"));
		ok(post("task/task_pay", a + "&orderId=" + pay.getString("orderId") + "&couponId="));
		refused("0008", post("task/task_pay", a + "&orderId=" + pay.getString("orderId") + "&couponId="));
		refused("0008", post("task/task_closeTask", b + task));
		ok(post("task/task_closeTask", a + task));
		assertEquals("70.00|30.00", wallet(a, "account_balance") + "|" + wallet(b, "commission"));
		JSONObject detail = first(post("task/task_detail", b + task + "&type=1"));
		assertEquals("3|乙|0.0km", detail.getString("status") + "|" + detail.getString("tNickname") + "|" + detail.getString("distance").substring(0, 1) + ".0km");
		// both sides comment once; the poster's comment sets isComment
		String comment = "&orderId=" + pay.getString("orderId") + "&content=很好很好很好很好很好&star=";
		ok(post("user/user_addcommenttask", a.replace("userId", "fromUserId") + comment + "4"));
		refused("0012", post("user/user_addcommenttask", a.replace("userId", "fromUserId") + comment + "4"));
		assertEquals("1", first(post("task/task_getNewInfo", a)).getString("isComment"));
		assertEquals(1, ok(post("task/task_myWaitTasks", b)).getJSONArray("datas").size());
		ok(post("user/user_addcommenttask", b.replace("userId", "fromUserId") + comment + "2"));
		assertEquals(0, ok(post("task/task_myWaitTasks", b)).getJSONArray("datas").size());
		String bId = b.split("&")[0].substring(7);
		JSONObject page = first(post("task/task_visitOther", a + "&targetId=" + bId));
		assertEquals("4|1|100%", page.getString("star") + "|" + page.getString("takeTaskNum") + "|" + page.getString("satisfaction"));
		assertEquals("很好很好很好很好很好", first(post("user/user_getUserCommenttask", a + "&page=1&targetId=" + bId)).getString("content"));
		// cancel while open; a booked task is only for the booked user
		String other = postTask(a, "10", "");
		ok(post("task/task_cancelTask2", a + "&desireId=" + other));
		refused("0008", post("task/task_takeTask", b + "&desireId=" + other));
		String cId = c.split("&")[0].substring(7);
		String booked = postTask(a, "10", "&bookUserId=" + cId);
		refused("0010", post("task/task_takeTask", b + "&desireId=" + booked));
		ok(post("task/task_takeTask", c + "&desireId=" + booked));
		// messages: taken, paid, done ... with unread counts and mark read
		JSONArray msgs = ok(post("user/user_getMyMessages", b + "&page=1")).getJSONArray("datas");
		assertEquals("4", msgs.getJSONObject(msgs.size() - 4).getString("type"));
		int unread = first(post("task/task_mainInfo", b)).getIntValue("unreadNum");
		ok(post("task/task_read", b + "&messageId=" + msgs.getJSONObject(0).getString("id")));
		refused("0007", post("task/task_read", a + "&messageId=" + msgs.getJSONObject(0).getString("id")));
		assertEquals(unread - 1, first(post("task/task_mainInfo", b)).getIntValue("unreadNum"));
	}

	@Test
	public void moneyCouponsCardsAndInvites() throws Exception {
		assertEquals("兑换成功", first(post("task/task_exchange", a + "&code=GIFT10")).getString("message"));
		refused("0017", post("task/task_exchange", a + "&code=GIFT10"));
		refused("0018", post("task/task_exchange", a + "&code=OLD5"));
		refused("0016", post("task/task_exchange", a + "&code=NOPE"));
		JSONObject coupon = first(post("task/task_getCouponList", a));
		assertEquals("10.00", coupon.getString("money"));
		String id = postTask(a, "105", "");
		ok(post("task/task_takeTask", b + "&desireId=" + id));
		String order = "&orderId=" + first(post("task/task_payInfo", a + "&desireId=" + id)).getString("orderId");
		refused("0013", post("task/task_pay", a + order + "&couponId=null"));
		assertEquals("100.00", wallet(a, "account_balance"));
		refused("0014", post("task/task_pay", a + order + "&couponId=999"));
		ok(post("task/task_pay", a + order + "&couponId=" + coupon.getString("couponId")));
		assertEquals("5.00|0", wallet(a, "account_balance") + "|" + first(post("task/task_mainInfo", a)).getString("num"));
		ok(post("task/task_closeTask", a + "&desireId=" + id));
		// b was invited by a: b's payment earns a its share
		String bTask = postTask(b, "20", "");
		ok(post("task/task_takeTask", c + "&desireId=" + bTask));
		ok(post("task/task_pay", b + "&orderId=" + first(post("task/task_payInfo", b + "&desireId=" + bTask)).getString("orderId")));
		JSONObject cut = first(post("task/task_percentageList", a + "&page=1"));
		assertEquals("乙|20.00|2.00", cut.getString("nickname") + "|" + cut.getString("total") + "|" + cut.getString("money"));
		assertEquals("13800000002", first(post("task/task_underUsers", a + "&page=1")).getString("mobile"));
		assertEquals("7.00|2.00|5.00", wallet(a, "total") + "|" + wallet(a, "commission") + "|" + wallet(a, "account_balance"));
		// cards and withdrawal from commission
		refused("0002", post("task/task_addBankCard", b + "&card.user_name=乙&card.bank_name=工商银行&card.card_num=123456789012345"));
		ok(post("task/task_addBankCard", b + "&card.user_name=乙&card.bank_name=工商银行&card.card_num=6222020000000001"));
		String card = "&card_id=" + first(post("task/task_bankCardList", b)).getString("card_id");
		refused("0020", post("task/task_withdrawCash", b + card + "&money=105.01"));
		refused("0021", post("task/task_withdrawCash", a + card + "&money=1"));
		ok(post("task/task_withdrawCash", b + card + "&money=100"));
		assertEquals("5.00|30.00", wallet(b, "commission") + "|" + wallet(b, "account_balance"));
		assertEquals("105.00", first(post("task/task_tradeRecords", b + "&page=1&type=0")).getString("number"));
		JSONArray out = ok(post("task/task_tradeRecords", b + "&page=1&type=1")).getJSONArray("datas");
		assertEquals("100.00|20.00", out.getJSONObject(0).getString("number") + "|" + out.getJSONObject(1).getString("number"));
		ok(post("task/task_deleteBankCard", b + card));
		assertEquals(0, ok(post("task/task_bankCardList", b)).getJSONArray("datas").size());
		// recharge makes an unpaid order only
		assertEquals("50.00", first(post("task/task_recharge", a + "&type=1&money=50")).getString("money"));
		assertEquals("5.00", wallet(a, "account_balance"));
	}

	@Test
	public void pagingFiltersAndFiles() throws Exception {
		for (int i = 0; i < 12; i++) {
			postTask(a, "10", i < 3 ? "&task.taskdetail=擦窗户" : "");
		}
		assertEquals(10, ok(post("task/task_otherTasks", b + "&keyword=&type=1&page=1")).getJSONArray("datas").size());
		assertEquals(2, ok(post("task/task_otherTasks", b + "&keyword=&type=2&page=2")).getJSONArray("datas").size());
		assertEquals(3, ok(post("task/task_otherTasks", b + "&keyword=擦窗&type=1&page=1")).getJSONArray("datas").size());
		String id = first(post("task/task_otherTasks", b + "&keyword=&type=1&page=1")).getString("desireid");
		ok(post("task/task_takeTask", b + "&desireId=" + id));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String[][] cases = { { "&type=&start=&end=", "10" }, { "&type=1&start=&end=", "1" }, { "&type=0&start=&end=", "10" },
				{ "&type=&start=2999-01-01&end=", "0" }, { "&type=&start=&end=2000-01-01", "0" },
				{ "&type=&start=" + today + "&end=" + today, "10" } };
		for (String[] k : cases) {
			assertEquals(k[0], k[1], ok(post("task/task_myTasks", a + "&page=1" + k[0])).getJSONArray("datas").size() + "");
		}
		assertEquals("2", first(post("task/task_myTasks", a + "&page=2&type=&start=&end=")).getString("totalpage"));
		assertEquals(1, ok(post("task/task_mytakeTasks", b + "&page=1&type=1&start=&end=" + today)).getJSONArray("datas").size());
		// servants: near ones only, keyword on nickname or skill
		ok(post("user/user_updateUserInfo", b + "&skill=修水管"));
		JSONObject servant = first(post("task/task_getServants", a + "&type=3&page=1&keyword=水管"));
		assertEquals("乙|1", servant.getString("nickname") + "|" + servant.getString("takeTaskNum"));
		assertEquals(1, ok(post("task/task_getServants", a + "&type=1&page=1&keyword=")).getJSONArray("datas").size());
		// uploads are served back; a voice task names the uploaded file
		byte[] voice = { 1, 2, 3, 13, 10, 0, (byte) 200 };
		String head = "--XX\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\n" + a.split("&")[0].substring(7)
				+ "\r\n--XX\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + a.split("=")[2]
				+ "\r\n--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.amr\"\r\n\r\n";
		byte[] body = Files.readAllBytes(Files.write(File.createTempFile("up", ".bin").toPath(), head.getBytes(StandardCharsets.UTF_8)));
		body = concat(concat(body, voice), "\r\n--XX--\r\n".getBytes(StandardCharsets.UTF_8));
		String name = first(JSONObject.parseObject(new String(http("http://www.service.example/etask/file/uploadAudio.etask",
				"multipart/form-data; boundary=XX", body), StandardCharsets.UTF_8))).getString("fileAddress");
		assertArrayEquals(voice, http("http://www.service.example/etaskresource/" + name, null, null));
		postTask(a, "10", "&task.taskdetail=&task.videoname=" + name);
		refused("0006", post("task/task_postTask", a + "&task.money=10&task.longitude=1&task.latitude=1&task.videoname=none.amr"));
		// the invite QR image
		String qr = first(post("task/task_shareQRCode", a)).getString("fileAddress");
		assertEquals(qr, first(post("task/task_shareQRCode", a)).getString("fileAddress"));
		assertEquals("PNG", new String(http("http://www.app.example/etaskresource/" + qr, null, null), 1, 3, StandardCharsets.US_ASCII));
		assertTrue(new String(http("http://www.app-server.example/etask/etask/helpproblem.html", null, null), StandardCharsets.UTF_8).contains("帮助中心"));
	}

	private static byte[] concat(byte[] x, byte[] y) {
		byte[] r = new byte[x.length + y.length];
		System.arraycopy(x, 0, r, 0, x.length);
		System.arraycopy(y, 0, r, x.length, y.length);
		return r;
	}
}
