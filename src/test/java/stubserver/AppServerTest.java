package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The server's rules, spoken to as the app does: through a proxy, raw bodies. */
public class AppServerTest {
	private AppServer server;
	private String a, b, c; // "userId=..&token=.." of the seeded users; c is far away

	@Before
	public void setUp() throws Exception {
		File seed = File.createTempFile("seed", ".json");
		seed.deleteOnExit();
		Files.write(seed.toPath(), ("{coupons:[{code:'GIFT10',money:'10',title:'券',endTime:'2099-12-31'},"
				+ "{code:'OLD5',money:'5',title:'券',endTime:'2000-01-01'}],users:["
				+ "{mobile:'13800000001',password:'123456',nickname:'甲',balance:'100'},"
				+ "{mobile:'13800000002',password:'123456',nickname:'乙',balance:'50',inviter:'13800000001'},"
				+ "{mobile:'13800000003',password:'123456',nickname:'丙'}]}").getBytes(UTF_8));
		server = AppServer.start(0, seed.getPath());
		a = login("13800000001", "123456", "116.40");
		b = login("13800000002", "123456", "116.41");
		c = login("13800000003", "123456", "121.40");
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

	private JSONObject post(String name, String params) throws Exception {
		return JSONObject.parseObject(new String(http(url(name), "application/x-www-form-urlencoded",
				params.getBytes(UTF_8)), UTF_8));
	}

	private JSONObject get(String name, String query) throws Exception {
		return JSONObject.parseObject(new String(http(url(name) + "?" + query, null, null), UTF_8));
	}

	private static String url(String name) {
		return "http://www.task-host.example/etask/" + (name.contains("_") ? name.substring(0, name.indexOf('_')) : "file")
				+ "/" + name + ".etask";
	}

	private String login(String mobile, String password, String lon) throws Exception {
		JSONObject d = get("user_login", "mobile=" + mobile + "&password=" + password).getJSONObject("datas");
		String who = "userId=" + d.getString("id") + "&token=" + d.getString("token");
		ok(post("task_updateLonAndLat", "?" + who + "&userAddress.address=路&userAddress.bulongitude=" + lon
				+ "&userAddress.bulatitude=39.90"));
		return who;
	}

	private static JSONObject ok(JSONObject answer) {
		assertEquals(answer.toJSONString(), "0000", answer.getString("error"));
		return answer;
	}

	private static JSONObject first(JSONObject answer) {
		return ok(answer).getJSONArray("datas").getJSONObject(0);
	}

	private static int n(JSONObject answer) {
		return ok(answer).getJSONArray("datas").size();
	}

	private static void refused(String code, JSONObject answer) {
		assertEquals(answer.toJSONString(), code, answer.getString("error"));
	}

	private static String f(JSONObject o, String... keys) {
		return String.join("|", Stream.of(keys).map(o::getString).toArray(String[]::new));
	}

	private static String id(String who) {
		return who.substring(7, who.indexOf('&'));
	}

	private String postTask(String who, String money, String more) throws Exception {
		first(post("task_postTask", who + "&task.addressdetail=路&task.longitude=116.40&task.latitude=39.90"
				+ "&task.serviceType=跑腿&task.servicetime=2030-01-01 10:00:00&task.money=" + money + "&task.taskdetail=取件 a+b" + more));
		return "&desireId=" + first(post("task_getNewInfo", who)).getString("desireId");
	}

	private String orderOf(String who, String task) throws Exception {
		return "&orderId=" + first(post("task_payInfo", who + task)).getString("orderId");
	}

	private JSONObject wallet(String who) throws Exception {
		return first(post("task_myWallet", who));
	}

	@Test
	public void accountsCodesTokensAnd0003() throws Exception {
		refused("0002", post("task_getMobileTag", "mobile=13800000001"));
		String m = "mobile=13900000009&password=";
		refused("0005", get("user_register", m + "654321"));
		assertTrue(first(post("task_getMobileTag", m)).getString("code").matches("\\d{6}"));
		ok(get("user_register", m + "654321&channelid=&vtype=1"));
		refused("0001", get("user_login", m + "wrong1"));
		String first = login("13900000009", "654321", "1"), second = login("13900000009", "654321", "1");
		refused("0003", post("user_getUserInfo", first));
		assertEquals("13900000009", ok(post("user_getUserInfo", "?" + second)).getJSONObject("datas").getString("mobile"));
		ok(post("user_loginOut", second));
		refused("0003", post("user_getUserInfo", second));
		for (String name : new String[] { "task_mainInfo", "task_takeTask", "task_pay", "user_addcommenttask", "uploadAudio" }) {
			refused("0003", post(name, "userId=1&token=bad&fromUserId=1&desireId=1"));
		}
		// one third-party user per platform and openId, no mobile until bound
		JSONObject t = first(post("task_thirdlogin", "thirdUsername=王&thirdHeaderimage=&type=2&openId=abc&vtype=1"));
		assertEquals("", t.getString("mobile"));
		assertNotEquals(t.getString("id"), first(post("task_thirdlogin", "type=3&openId=abc")).getString("id"));
		JSONObject again = first(post("task_thirdlogin", "type=2&openId=abc"));
		assertEquals(t.getString("id"), again.getString("id"));
		String bind = "mobile=13900000007&password=111111&userId=" + t.getString("id") + "&token=" + again.getString("token");
		refused("0005", get("task_bindMobile", bind));
		ok(post("task_getMobileTag", "mobile=13900000007"));
		ok(get("task_bindMobile", bind));
		// forgotten password
		refused("0004", post("task_lostPasswordTag", "mobile=13700000000"));
		ok(post("task_lostPasswordTag", "mobile=13900000007"));
		ok(post("user_findPassword", "mobile=13900000007&password=222222"));
		refused("0001", get("user_login", "mobile=13900000007&password=111111"));
		JSONObject info = ok(post("user_updateUserInfo", login("13900000007", "222222", "1")
				+ "&nickname=王&headerimage=&sex=男&ispush=0&istake=null")).getJSONObject("datas");
		assertEquals("王|男|0|1", f(info, "nickname", "sex", "ispush", "istake"));
	}

	@Test
	public void taskStatesAndWhoMovesThem() throws Exception {
		assertEquals("1", first(post("task_postTask", a + "&task.longitude=116.4&task.latitude=39.9&task.money=30"
				+ "&task.taskdetail=买菜&bookUserId=")).getString("num")); // b is told, c is too far
		String task = "&desireId=" + first(post("task_getNewInfo", a)).getString("desireId");
		assertEquals(task, "&desireId=" + first(post("task_getAroundTasks", b + "&task.longitude=116.41&task.latitude=39.9")).getString("desireId"));
		assertEquals(0, n(post("task_getAroundTasks", c)));
		refused("0009", post("task_takeTask", a + task));
		assertEquals("操作成功", ok(post("task_takeTask", b + task + "&type=1")).getString("information"));
		refused("0011", post("task_takeTask", c + task));
		refused("0011", post("task_detail", c + task + "&type=1"));
		refused("0008", post("task_cancelTask2", a + task));
		assertEquals("1|乙", f(first(post("task_getNewInfo", a)), "status", "nickname"));
		refused("0008", post("task_payInfo", b + task));
		refused("0008", post("task_closeTask", a + task));
		String order = orderOf(a, task), comment = order + "&content=很好&star=";
		String fa = "fromU" + a.substring(1);
		refused("0008", post("user_addcommenttask", fa + comment + "5"));
		ok(post("task_pay", a + order + "&couponId="));
		refused("0008", post("task_closeTask", b + task));
		ok(post("task_closeTask", a + task));
		assertEquals("70.00|30.00", wallet(a).getString("account_balance") + "|" + wallet(b).getString("commission"));
		assertEquals("3|乙|0.9km", f(first(post("task_detail", b + task + "&type=1")), "status", "tNickname", "distance"));
		// both sides comment once, the poster's sets isComment
		ok(post("user_addcommenttask", fa + comment + "4"));
		refused("0012", post("user_addcommenttask", fa + comment + "4"));
		assertEquals("1", first(post("task_getNewInfo", a)).getString("isComment"));
		assertEquals(1, n(post("task_myWaitTasks", b)));
		ok(post("user_addcommenttask", "fromU" + b.substring(1) + comment + "2"));
		assertEquals(0, n(post("task_myWaitTasks", b)));
		assertEquals("4|1|100%", f(first(post("task_visitOther", a + "&targetId=" + id(b))), "star", "takeTaskNum", "satisfaction"));
		assertEquals("2", first(post("user_getUserCommenttask", a + "&page=1&targetId=" + id(a))).getString("star"));
		// cancel while open; a booked task is only for the booked user
		String other = postTask(a, "10", "");
		ok(post("task_cancelTask2", a + other));
		refused("0008", post("task_takeTask", b + other));
		String booked = postTask(a, "10", "&bookUserId=" + id(c));
		refused("0010", post("task_takeTask", b + booked));
		ok(post("task_takeTask", c + booked));
		// messages, unread, read
		JSONArray msgs = ok(post("user_getMyMessages", b + "&page=1")).getJSONArray("datas");
		assertEquals("5,1,4,3,1", msgs.stream().map(m -> ((JSONObject) m).getString("type")).collect(Collectors.joining(","))); // newest first
		ok(post("task_read", b + "&messageId=" + msgs.getJSONObject(0).getString("id")));
		refused("0007", post("task_read", a + "&messageId=" + msgs.getJSONObject(0).getString("id")));
		assertEquals("4", first(post("task_mainInfo", b)).getString("unreadNum"));
	}

	@Test
	public void moneyCouponsCardsAndInvites() throws Exception {
		assertEquals("兑换成功", first(post("task_exchange", a + "&code=GIFT10")).getString("message"));
		refused("0017", post("task_exchange", a + "&code=GIFT10"));
		refused("0018", post("task_exchange", a + "&code=OLD5"));
		refused("0016", post("task_exchange", a + "&code=NOPE"));
		String coupon = "&couponId=" + first(post("task_getCouponList", a)).getString("couponId");
		String task = postTask(a, "105", "");
		ok(post("task_takeTask", b + task));
		refused("0013", post("task_pay", a + orderOf(a, task) + "&couponId=null"));
		refused("0014", post("task_pay", a + orderOf(a, task) + "&couponId=999"));
		ok(post("task_pay", a + orderOf(a, task) + coupon));
		assertEquals("5.00|0", wallet(a).getString("account_balance") + "|" + first(post("task_mainInfo", a)).getString("num"));
		ok(post("task_closeTask", a + task));
		// b was invited by a: b's payment earns a its share
		String bTask = postTask(b, "20", "");
		ok(post("task_takeTask", c + bTask));
		ok(post("task_pay", b + orderOf(b, bTask)));
		assertEquals("乙|20.00|2.00", f(first(post("task_percentageList", a + "&page=1")), "nickname", "total", "money"));
		assertEquals("13800000002", first(post("task_underUsers", a)).getString("mobile"));
		assertEquals("7.00|2.00|5.00", f(wallet(a), "total", "commission", "account_balance"));
		// cards and withdrawal from commission
		String card = b + "&card.user_name=乙&card.bank_name=工行&card.card_num=622202000000000";
		refused("0002", post("task_addBankCard", card));
		ok(post("task_addBankCard", card + "1"));
		card = "&card_id=" + first(post("task_bankCardList", b)).getString("card_id");
		refused("0020", post("task_withdrawCash", b + card + "&money=105.01"));
		refused("0021", post("task_withdrawCash", a + card + "&money=1"));
		ok(post("task_withdrawCash", b + card + "&money=100"));
		assertEquals("5.00|30.00|100.00", f(wallet(b), "commission", "account_balance", "freeze_fund"));
		assertEquals("105.00", first(post("task_tradeRecords", b + "&type=0")).getString("number"));
		assertEquals("100.00", first(post("task_tradeRecords", b + "&type=1")).getString("number"));
		ok(post("task_deleteBankCard", b + card));
		assertEquals("50.00", first(post("task_recharge", a + "&type=1&money=50")).getString("money"));
		assertEquals("5.00", wallet(a).getString("account_balance"));
	}

	@Test
	public void pagingFiltersAndFiles() throws Exception {
		for (int i = 0; i < 12; i++) {
			postTask(a, "10", i < 3 ? "&task.taskdetail=擦窗户" : "");
		}
		assertEquals(10, n(post("task_otherTasks", b + "&keyword=&type=1&page=1")));
		assertEquals(2, n(post("task_otherTasks", b + "&keyword=&type=2&page=2")));
		assertEquals(3, n(post("task_otherTasks", b + "&keyword=擦窗&type=1")));
		ok(post("task_takeTask", b + "&desireId=" + first(post("task_otherTasks", b)).getString("desireid")));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String[] cases = { "=&start=&end=", "10", "=1&start=&end=", "1", "=0&start=&end=", "10", "=&start=2999-01-01&end=", "0",
				"=&start=&end=2000-01-01", "0", "=&start=" + today + "&end=" + today, "10" };
		for (int i = 0; i < cases.length; i += 2) {
			assertEquals(cases[i], cases[i + 1], n(post("task_myTasks", a + "&page=1&type" + cases[i])) + "");
		}
		assertEquals("2", first(post("task_myTasks", a + "&page=2&type=&start=&end=")).getString("totalpage"));
		assertEquals(1, n(post("task_mytakeTasks", b + "&page=1&type=1&start=&end=" + today)));
		ok(post("user_updateUserInfo", b + "&skill=修水管"));
		assertEquals("乙|1", f(first(post("task_getServants", a + "&type=3&page=1&keyword=水管")), "nickname", "takeTaskNum"));
		assertEquals(1, n(post("task_getServants", a + "&type=1")));
		// uploads are served back
		byte[] voice = { 1, 2, 3, 13, 10, 0, (byte) 200 };
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String part = "--XX\r\nContent-Disposition: form-data; name=";
		body.write((part + "\"userId\"\r\n\r\n" + id(a) + "\r\n" + part + "\"token\"\r\n\r\n" + a.split("=")[2] + "\r\n" + part
				+ "\"file\"; filename=\"a.amr\"\r\n\r\n").getBytes(UTF_8));
		body.write(voice);
		body.write("\r\n--XX--\r\n".getBytes(UTF_8));
		String name = first(JSONObject.parseObject(new String(http(url("uploadAudio"), "multipart/form-data; boundary=XX",
				body.toByteArray()), UTF_8))).getString("fileAddress");
		assertArrayEquals(voice, http("http://www.service.example/etaskresource/" + name, null, null));
		postTask(a, "10", "&task.taskdetail=&task.videoname=" + name);
		refused("0006", post("task_postTask", a + "&task.money=1&task.longitude=1&task.latitude=1&task.videoname=x.amr"));
		// the invite QR image, and the help page
		String qr = first(post("task_shareQRCode", a)).getString("fileAddress");
		assertEquals("PNG", new String(http("http://www.app.example/etaskresource/" + qr, null, null), 1, 3, UTF_8));
		assertTrue(new String(http("http://www.app.example/etask/etask/helpproblem.html", null, null), UTF_8).contains("帮助中心"));
	}
}
