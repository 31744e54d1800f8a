/*
 * Runs the wallet, recharge, coupon, bank card, withdrawal and trade record screens as a user
 * would, checking toasts, shown values and the server state afterwards. Money comes from earner(),
 * which builds one closed 10.00 task through takenTask: the poster pays it with the NEW10 coupon,
 * leaving the taker 10.00 commission and 0.00 balance. toastAfter clears earlier toasts before
 * tapping, so every expected message belongs to that tap. list, rows and clickRow read
 * pull-to-refresh lists and plain ListViews alike and skip their header and footer views.
 */
package com.sytaro.zhaietong.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytaro.zhaietong.AppTestBase;
import com.sytaro.zhaietong.activity.AddBankCardActivity;
import com.sytaro.zhaietong.activity.ChargePriceActivity;
import com.sytaro.zhaietong.activity.CouponActivity;
import com.sytaro.zhaietong.activity.MyBankCardActivity;
import com.sytaro.zhaietong.activity.MyWalletActivity;
import com.sytaro.zhaietong.activity.OutMoneyActivity;
import com.sytaro.zhaietong.activity.PayOrderActivity;
import com.sytaro.zhaietong.activity.RechargeNumActivity;
import com.sytaro.zhaietong.activity.ShopRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Wallet, recharge, coupons, bank cards, withdraw and trade records, as a user runs them. */
public class MoneyTest extends AppTestBase {

	@Test
	public void walletShowsItsMoneyAndOpensItsScreens() throws Exception {
		openAs(earner(), MyWalletActivity.class);
		// The earner's 10.00 commission is shown, while the account balance stays 0.00.
		waitForText("￥10.00");
		assertEquals("￥0.00", device.text("tv_account_balance"));
		Spanned total = (Spanned) ((TextView) device.view("tv_integer")).getText();
		assertEquals("10.00", total.toString());
		// The last three characters ".00" of "10.00" must have a smaller text size than the span
		// at the start.
		assertTrue("last three characters small", size(total, 3) < size(total, 0));
		Object[][] rows = { { "mine_shop_recoder", ShopRecordActivity.class }, { "rl_mine_queey", CouponActivity.class },
				{ "rl_mine_bankcard", MyBankCardActivity.class }, { "btn_out_money", OutMoneyActivity.class } };
		for (Object[] row : rows) {
			device.tap((String) row[0]);
			waitForScreen(screen(row[1]));
			device.back();
			waitForScreen(MyWalletActivity.class);
		}
		device.tap("btn_out_money");
		// The withdrawal hint offers the whole 10.00 commission.
		assertEquals("本次可提10.00元", ((TextView) device.view("et_bank_out_balance")).getHint().toString());
		device.back();
		device.tap("btn_add_money");
		waitForScreen(RechargeNumActivity.class);
	}

	@Test
	public void rechargeMakesAnOrderButMovesNoMoney() throws Exception {
		JSONObject u = newUser(LAT, LON);
		openAs(u, MyWalletActivity.class);
		device.tap("btn_add_money");
		amount("25");
		assertEquals("25", device.text("tv_money"));
		assertEquals("￥25", device.text("tv_pay_money"));
		// The default payment channel fails with 支付失败; choosing weixin fails with a different
		// toast. device.outside stays empty, so no outside app was started.
		assertEquals("支付失败", toastAfter("btn_confirm_charge"));
		device.tap("check_weixin");
		assertEquals("微信支付调起失败", toastAfter("btn_confirm_charge"));
		assertTrue(device.outside.isEmpty());
		int orders = 0;
		// Each confirm tap creates one recharge order message, so the two tries give two orders of
		// 25.00 while the balance stays 0.00.
		for (Object m : datas("user/user_getMyMessages.etask", auth(u) + "&page=1")) {
			String text = ((JSONObject) m).getString("message");
			orders += text.startsWith("生成充值订单") && text.endsWith("金额25.00元") ? 1 : 0;
		}
		assertEquals(2, orders);
		assertEquals("0.00", wallet(u).getString("account_balance"));
	}

	@Test
	public void rechargeAmountIsAWholeNumberAboveZero() throws Exception {
		openAs(newUser(LAT, LON), RechargeNumActivity.class);
		assertEquals("请输入服务金额", toastAfter("btn_confirm_charge"));
		device.tap("input_money");
		// 0, a fraction and empty input are each refused, and the amount screen stays open after
		// every one.
		String[][] bad = { { "0", "充值金额必须大于0" }, { "2.5", "请输入正确的充值金额" }, { "", "请输入正确的充值金额" } };
		for (String[] b : bad) {
			device.type("tv_order_price", b[0]);
			assertEquals(b[1], toastAfter("btn_order_price"));
			assertTrue(device.current() instanceof ChargePriceActivity);
		}
		device.back();
		amount("8");
		// Reopening the amount screen shows the amount chosen before.
		device.tap("input_money");
		assertEquals("8", device.text("tv_order_price"));
	}

	@Test
	public void couponCodesAreExchangedOnceAndListed() throws Exception {
		openAs(newUser(LAT, LON), CouponActivity.class);
		assertEquals("请输入兑换码", toastAfter("btn_commit"));
		// Order matters: the second NEW10 is refused only because the first one was accepted.
		String[][] codes = { { "NOPE", "兑换码无效" }, { "OLD5", "兑换码已过期" }, { "NEW10", "兑换成功" }, { "NEW10", "该兑换码已兑换" } };
		for (String[] c : codes) {
			device.type("ed_coupon_code", c[0]);
			assertEquals(c[1], toastAfter("btn_commit"));
		}
		waitForText("新人券\n2099-12-31");
		assertEquals(1, rows("coupon_list"));
		assertEquals("10", device.text("tv_money"));
		PullToRefreshListView list = (PullToRefreshListView) device.view("coupon_list");
		// Pulls in both directions must each end their refresh even with one coupon.
		for (boolean up : new boolean[] { false, true }) {
			device.pull(list, up);
			assertTrue(device.waitFor(10, () -> !list.isRefreshing()));
		}
	}

	@Test
	public void couponListTellsWhenTheAnswerIsNoJson() throws Exception {
		JSONObject u = newUser(LAT, LON);
		withPageForEveryAnswer(() -> {
			// The screen is opened inside the wrapper, so its first coupon request already gets
			// the page.
			openAs(u, CouponActivity.class);
			waitForToast("网络异常");
			return null;
		});
	}

	@Test
	public void aPickedCouponGoesBackToPay() throws Exception {
		JSONObject poster = newUser(LAT, LON);
		String desireId = takenTask(poster, newUser(LAT, LON));
		openAs(poster, MyWalletActivity.class);
		Activity from = device.current();
		// The pay screen is started from the wallet with the task's desireId, as its caller passes
		// it.
		from.startActivity(new Intent(from, PayOrderActivity.class).putExtra("desireId", desireId));
		device.settle();
		// takenTask exchanged NEW10 for the poster, so exactly one coupon applies.
		waitForText("有1张优惠券可用");
		device.tap("ly_used_coupon");
		waitForScreen(CouponActivity.class);
		device.waitFor(10, () -> rows("coupon_list") == 1);
		// Picking the coupon returns to the pay screen with its 10.00 taken off.
		clickRow("coupon_list", 0);
		waitForScreen(PayOrderActivity.class);
		assertEquals("- ¥10.00", device.text("tv_coupon_money"));
	}

	@Test
	public void bankCardsAreAddedListedAndDeletedAfterConfirming() throws Exception {
		JSONObject u = newUser(LAT, LON);
		openAs(u, MyBankCardActivity.class);
		device.tap("ll_addbankcard");
		addCard("王五", "工商银行", "6222020200112233445");
		assertEquals("添加成功", device.toast());
		waitForScreen(MyBankCardActivity.class);
		waitForText("尾号3445");
		assertEquals("工商银行", device.text("tv_bank_name"));
		// Adding a card leads to a new card list screen; going back reveals the list it was added
		// from, which shows the card as well.
		device.back(); // the list the card was added from shows it too
		waitForScreen(MyBankCardActivity.class);
		waitForText("尾号3445");
		clickRow("lv_bank_card_list", 0);
		assertTrue("a tap outside withdraw picks nothing", device.current() instanceof MyBankCardActivity);
		ListView list = (ListView) device.view("lv_bank_card_list");
		list.getChildAt(0).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除？", shadowOf(confirm).getMessage().toString());
		// Cancelling the delete dialog must leave the card on the server.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		device.pause(0.3);
		assertEquals(1, datas("task/task_bankCardList.etask", auth(u)).size());
		list.getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(device.waitFor(10, () -> rows("lv_bank_card_list") == 0));
		assertEquals(0, datas("task/task_bankCardList.etask", auth(u)).size());
	}

	@Test
	public void cardNeedsHolderBankAndA16_17Or19DigitNumber() throws Exception {
		JSONObject u = newUser(LAT, LON);
		openAs(u, AddBankCardActivity.class);
		assertEquals("持卡人姓名不能为空", toastAfter("btn_add"));
		device.type("et_card_username", "王五");
		assertEquals("开户行不能为空", toastAfter("btn_add"));
		// Numbers of 15, 18 and 20 digits are refused; 16 and 17 digits pass below, and the
		// 19-digit card passes in the previous test.
		for (String bad : new String[] { "622202020011223", "622202020011223344", "62220202001122334455" }) {
			addCard("王五", "建设银行", bad);
			assertEquals("银行卡号输入错误", device.toast());
		}
		addCard("王五", "建设银行", "6222020200112233");
		waitForScreen(MyBankCardActivity.class);
		device.tap("ll_addbankcard");
		addCard("王五", "建设银行", "62220202001122334");
		waitForScreen(MyBankCardActivity.class);
		assertEquals(2, datas("task/task_bankCardList.etask", auth(u)).size());
	}

	@Test
	public void withdrawTakesAPickedCardAndLowersTheCommission() throws Exception {
		JSONObject u = earner();
		call("task/task_addBankCard.etask", auth(u) + "&card.user_name=王五&card.bank_name=工商银行&card.card_num=6222020200112233445");
		openAs(u, MyWalletActivity.class);
		waitForText("￥10.00");
		device.tap("btn_out_money");
		assertEquals("请选择银行卡", toastAfter("btn_next"));
		// add_bank_hang opens the card list to pick a card for the withdrawal.
		device.tap("add_bank_hang");
		waitForScreen(MyBankCardActivity.class);
		device.waitFor(10, () -> rows("lv_bank_card_list") == 1);
		device.hold("lv_bank_card_list", 1); // a long press asks to delete and picks nothing
		assertTrue(device.current() instanceof MyBankCardActivity);
		device.tap("取消");
		// A short tap picks the card and returns to the withdrawal filled with its number and
		// holder.
		clickRow("lv_bank_card_list", 0);
		waitForScreen(OutMoneyActivity.class);
		assertEquals("6222020200112233445", device.text("et_bank_card_number"));
		assertEquals("王五", device.text("et_bank_user_name"));
		// 10.01 is one cent over the 10.00 commission.
		String[][] bad = { { "", "请输入提现金额" }, { "0", "提现金额不能小于0.01元" }, { "10.01", "可提现额度不够" } };
		for (String[] b : bad) {
			device.type("et_bank_out_balance", b[0]);
			assertEquals(b[1], toastAfter("btn_next"));
		}
		device.type("et_bank_out_balance", "3");
		assertEquals("操作成功，提现处理中", toastAfter("btn_next"));
		waitForScreen(MyWalletActivity.class);
		waitForText("￥7.00");
		JSONObject w = wallet(u);
		// The 3.00 withdrawal lowers the commission to 7.00 and is held as frozen funds. It also
		// shows first in type 1 records with the card's last four digits.
		assertEquals("7.00", w.getString("commission"));
		assertEquals("3.00", w.getString("freeze_fund"));
		JSONObject out = datas("task/task_tradeRecords.etask", auth(u) + "&type=1&page=1").getJSONObject(0);
		assertEquals("提现到尾号3445的银行卡", out.getString("context"));
		assertEquals("3.00", out.getString("number"));
	}

	@Test
	public void serverRefusesAWithdrawOverTheCommissionOrWithoutACard() throws Exception {
		JSONObject u = earner();
		call("task/task_addBankCard.etask", auth(u) + "&card.user_name=王五&card.bank_name=工商银行&card.card_num=6222020200112233");
		String card = datas("task/task_bankCardList.etask", auth(u)).getJSONObject(0).getString("card_id");
		// The server refuses on its own as well: too much money and an unknown card each give
		// their error, and the commission is unchanged.
		assertEquals("0020", call("task/task_withdrawCash.etask", auth(u) + "&card_id=" + card + "&money=10.01").getString("error"));
		assertEquals("0021", call("task/task_withdrawCash.etask", auth(u) + "&card_id=x&money=1").getString("error"));
		assertEquals("10.00", wallet(u).getString("commission"));
	}

	@Test
	public void tradeRecordsHaveIncomeAndExpenseTabsAndPages() throws Exception {
		JSONObject u = earner();
		call("task/task_addBankCard.etask", auth(u) + "&card.user_name=王五&card.bank_name=工商银行&card.card_num=6222020200112233");
		String card = datas("task/task_bankCardList.etask", auth(u)).getJSONObject(0).getString("card_id");
		// Eleven withdrawals of 0.5 make 5.50, within the 10.00 commission, and one more than a
		// page of ten.
		for (int i = 0; i < 11; i++) {
			call("task/task_withdrawCash.etask", auth(u) + "&card_id=" + card + "&money=0.5");
		}
		openAs(u, ShopRecordActivity.class);
		// The income tab holds only the earner's completed 10.00 order.
		assertTrue(device.waitFor(10, () -> rows("lv_shoprecord_list") == 1));
		assertTrue(device.text("tv_shoprecord_content").startsWith("完成订单"));
		assertEquals("¥10.00", device.text("shoprecord_price"));
		device.tap("radio_mine_out");
		assertTrue(device.waitFor(10, () -> rows("lv_shoprecord_list") == 10));
		device.pull("lv_shoprecord_list", true);
		assertTrue(device.waitFor(10, () -> rows("lv_shoprecord_list") == 11));
		// Toasts are cleared so the "no more data" toast can only come from this second pull,
		// which must leave the 11 rows.
		ShadowToast.reset();
		device.pull("lv_shoprecord_list", true);
		waitForToast("没有更多数据了");
		assertEquals(11, rows("lv_shoprecord_list"));
		device.tap("radio_mine_input");
		assertTrue(device.waitFor(10, () -> rows("lv_shoprecord_list") == 1));
	}

	// --- helpers ---

	/** A task of 10.00 the poster posted (holding the seed's NEW10 coupon) and the taker took; its id. */
	private static String takenTask(JSONObject poster, JSONObject taker) throws Exception {
		call("task/task_exchange.etask", auth(poster) + "&code=NEW10");
		// Posted at LAT, LON, where the test users are made.
		call("task/task_postTask.etask", auth(poster) + "&task.money=10&task.taskdetail=搬箱子&task.longitude=" + LON
				+ "&task.latitude=" + LAT);
		String desireId = datas("task/task_myTasks.etask", auth(poster)).getJSONObject(0).getString("desireId");
		call("task/task_takeTask.etask", auth(taker) + "&desireId=" + desireId);
		return desireId;
	}

	/** A fresh user with 10.00 commission: it did a task its poster paid with the coupon and closed. */
	private static JSONObject earner() throws Exception {
		JSONObject poster = newUser(LAT, LON), taker = newUser(LAT, LON);
		String desireId = takenTask(poster, taker);
		String orderId = datas("task/task_payInfo.etask", auth(poster) + "&desireId=" + desireId).getJSONObject(0).getString("orderId");
		String coupon = datas("task/task_getCouponList.etask", auth(poster)).getJSONObject(0).getString("couponId");
		call("task/task_pay.etask", auth(poster) + "&orderId=" + orderId + "&couponId=" + coupon);
		call("task/task_closeTask.etask", auth(poster) + "&desireId=" + desireId);
		return taker;
	}

	private static JSONArray datas(String path, String params) throws Exception {
		return call(path, params).getJSONArray("datas");
	}

	private static JSONObject wallet(JSONObject u) throws Exception {
		return datas("task/task_myWallet.etask", auth(u)).getJSONObject(0);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> screen(Object c) {
		return (Class<? extends Activity>) c;
	}

	/** Text size of the span that starts so many characters from the end (3) or at the start (0). */
	private static float size(Spanned text, int fromEnd) {
		// fromEnd 3 on "10.00" (length 5) gives index 2, the span covering ".00"; fromEnd 0 is the
		// first character.
		int at = fromEnd == 0 ? 0 : text.length() - fromEnd;
		for (TextAppearanceSpan s : text.getSpans(at, at + 1, TextAppearanceSpan.class)) {
			// Only a span starting exactly at that index counts, not one that merely covers it.
			if (text.getSpanStart(s) == at) {
				return s.getTextSize();
			}
		}
		throw new AssertionError("no span at " + at);
	}

	/** Taps and gives the toast that follows, waiting for the server's answer when there is one. */
	private String toastAfter(String id) {
		ShadowToast.reset();
		device.tap(id);
		// Waits up to 10 seconds, since some toasts come only after a server answer. The failure
		// message includes device.show().
		if (!device.waitFor(10, () -> device.toast() != null)) {
			throw new AssertionError("no toast after " + id + "\n" + device.show());
		}
		return device.toast();
	}

	/** On the recharge screen: the amount chosen on its amount screen. */
	private void amount(String yuan) {
		device.tap("input_money");
		waitForScreen(ChargePriceActivity.class);
		device.type("tv_order_price", yuan);
		device.tap("btn_order_price");
		waitForScreen(RechargeNumActivity.class);
	}

	private void addCard(String holder, String bank, String number) {
		waitForScreen(AddBankCardActivity.class);
		device.type("et_card_username", holder);
		// All three fields are typed each time, so leftover text from an earlier try never counts.
		device.type("et_bank", bank);
		device.type("et_card_number", number);
		toastAfter("btn_add");
	}

	private ListView list(String id) {
		View v = device.view(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** Rows of a list, without the pull views. */
	private int rows(String id) {
		View v = device.find(id);
		if (v == null) {
			// Returns -1 while the list is not on screen, so waitFor conditions stay false instead
			// of throwing.
			return -1;
		}
		ListView l = list(id);
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private void clickRow(String id, int row) {
		ListView l = list(id);
		// Item positions include header views, while child indexes count from the first visible
		// position.
		int position = l.getHeaderViewsCount() + row;
		l.performItemClick(l.getChildAt(position - l.getFirstVisiblePosition()), position, l.getItemIdAtPosition(position));
		device.settle();
	}
}
