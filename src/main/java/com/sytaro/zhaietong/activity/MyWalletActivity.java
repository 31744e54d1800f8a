/*
 * Shows the user's wallet: on creation and on every restart it posts the user id and token to the
 * wallet service, parses the reply into a Wallet and fills three amount views. Row and button
 * clicks open related screens. Withdrawal is the one action that needs the loaded Wallet, so it
 * waits until a response has been parsed.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.Wallet;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.ParseJsonUtils;

/**
 * 我的钱包
 *
 */
@ContentView(R.layout.activtiy_mine_battey)
public class MyWalletActivity extends BaseActivity {
	@ViewInject(R.id.mine_shop_recoder)
	RelativeLayout mMineShopRecoder;
	@ViewInject(R.id.rl_mine_queey)
	RelativeLayout mRlMineQueey;
	@ViewInject(R.id.rl_mine_bankcard)
	RelativeLayout mRlMineBankCard;
	@ViewInject(R.id.tv_custom_balance)
	TextView mTvCustomBalance;
	@ViewInject(R.id.btn_out_money)
	Button mBtnOutMoney;
	@ViewInject(R.id.tv_account_balance)
	TextView mTvAccountBalance;
	@ViewInject(R.id.btn_add_money)
	Button mBtnAddMoney;
	
	@ViewInject(R.id.tv_integer)
	TextView tvInteger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的钱包");
		MyActivityManager.getInstance().addActivity(this);
		// Called after the activity is registered with MyActivityManager, so the first fetch
		// starts as soon as the screen is created.
		loadData();
	}

	@OnClick({ R.id.mine_shop_recoder, R.id.rl_mine_queey,
			R.id.rl_mine_bankcard, R.id.btn_out_money, R.id.btn_add_money })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.mine_shop_recoder:
			startActivity(new Intent(this, ShopRecordActivity.class));
			break;
		case R.id.rl_mine_queey:
			startActivity(new Intent(this, CouponActivity.class));
			break;
		case R.id.rl_mine_bankcard:
			startActivity(new Intent(this, MyBankCardActivity.class));
			break;
		case R.id.btn_out_money:// 提现
			// wallet is set only in parserJson, so a withdrawal tap before a good response arrives
			// does nothing.
			if (wallet == null) {
				return;
			}
			Intent intent = new Intent(this, OutMoneyActivity.class);
			// Hands the commission value to the withdrawal screen.
			intent.putExtra("commission", wallet.getCommission());
			startActivity(intent);
			break;
		case R.id.btn_add_money:// 充值
			startActivity(new Intent(this, RechargeNumActivity.class));
			break;
		}
	}

	Wallet wallet;

	private void loadData() {
		// Only userId and token are sent as form parameters.
		String params = "userId=" + Constant.USER_ID + "&token="
				+ Constant.USER_TOKEN;
		Log.e("======我的钱包======", "https://www.wallet-service.example/etask/task/task_myWallet.etask?userId="
				+ Constant.USER_ID);
		ADIWebUtils.showDialog(this, "加载中...");
		GetPostUtil.sendPost(this, "https://www.wallet-service.example/etask/task/task_myWallet.etask",
				params, new GetPostUtil.MyHttpResponse() {

					@Override
					public void responseOk(String json) {
						// The loading dialog is closed on both success and error, matching the
						// showDialog call above.
						ADIWebUtils.closeDialog();
						Log.e("======我的钱包返回======", json);
						try {
							// Any exception while parsing or filling the views becomes a failure
							// toast rather than a crash.
							parserJson(json);
						} catch (Exception e) {
							e.printStackTrace();
							ADIWebUtils
									.showToast(MyWalletActivity.this, "获取数据失败");
						}
					}

					@Override
					public void responseError(String error) {
						ADIWebUtils.closeDialog();
						ADIWebUtils.showToast(MyWalletActivity.this, "网络拥堵");
					}
				});

	}

	protected void parserJson(String json) {
		JSONObject jsonObject = ParseJsonUtils.getFirstDetail(this, json);
		// A null result from getFirstDetail keeps the previous wallet and view text and only shows
		// the failure toast.
		if (jsonObject != null) {
			wallet = JSONObject.parseObject(jsonObject.toJSONString(),
					Wallet.class);

			String total = wallet
					.getTotal();
			SpannableString spannableString = new SpannableString(total);
			// Styles all but the last three characters with one style and those three with
			// another; for total "128.50" (length 6), "128" spans 0 to 3 and ".50" spans 3 to 6.
			spannableString.setSpan(new TextAppearanceSpan(this,
					R.style.textview_style_1), 0, total
					.length() - 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new TextAppearanceSpan(this,
					R.style.textview_style_2), total.length() -3, total
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvInteger.setText(spannableString,
					TextView.BufferType.SPANNABLE);

			mTvCustomBalance.setText("￥" + wallet.getCommission());
			mTvAccountBalance.setText("￥" + wallet.getAccount_balance());
		} else {
			ADIWebUtils.showToast(this, "获取数据失败");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches on return to this screen, so amounts changed by recharge or withdrawal screens
		// are shown.
		loadData();
	}
}
