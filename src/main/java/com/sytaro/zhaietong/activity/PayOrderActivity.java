/*
 * Shows a task order for payment and carries out the payment by one of three routes. onCreate
 * reads desireId from the launching intent and fires two POSTs at once: one loads the order
 * (amount, order number, orderId, balance) into the views and fields, and the other loads the
 * coupon count. The checkboxes set payType, and the pay button sends it to Alipay through
 * ThirdPayUtils with a UI-thread Handler, to WeChat through GetPrepayIdTask and PayActivity, or to
 * the server's balance-payment endpoint. money, ordersn and orderId stay null until the order
 * response is parsed, so paying before then sends nulls.
 */
package com.sytaro.zhaietong.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.pay.demo.PayResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.Coupon;
import com.sytaro.zhaietong.Moudle.Util;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.ParseJsonUtils;
import com.sytaro.zhaietong.utils.ThirdPayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_pay_order)
public class PayOrderActivity extends BaseActivity {
	@ViewInject(R.id.btn_pay_next)
	Button mBtnPayNext;
	@ViewInject(R.id.tv_task)
	TextView tvtask;
	@ViewInject(R.id.tv_money)
	TextView tvMoney;
	@ViewInject(R.id.tv_orderId)
	TextView tvOrderId;
	@ViewInject(R.id.tv_user_money)
	TextView tvUserMoney;
	@ViewInject(R.id.cb_pay_alipay)
	CheckBox cbPayAlipay;
	@ViewInject(R.id.cb_pay_wechat)
	CheckBox cbPayWechat;
	@ViewInject(R.id.cb_pay_union)
	CheckBox cbPayUnion;
	@ViewInject(R.id.cb_balance)// 余额支付
	CheckBox cbBlance;
	/**
	 * Sent as desireId to the order-info request to pick which order to load.
	 */
	private String desireId;
	private String orderId;
	/**
	 * Shared request body, overwritten by both commitPayOrder and PayMoney.
	 */
	private String parameter;
	/**
	 * The launching intent; DatePay reuses it with setClass, so its extras travel on to
	 * OrderSentActivity.
	 */
	private Intent intent;
	/**
	 * Amount string from the server; it is the Alipay amount, goes into the WeChat product args,
	 * and is the base for the coupon subtraction.
	 */
	String money;
	String ordersn;

	private String userId;
	@ViewInject(R.id.ly_used_coupon)
	RelativeLayout ryUssedCoupon;
	@ViewInject(R.id.ll_tv_coupon_money)
	LinearLayout lyCouponNum;
	@ViewInject(R.id.tv_coupon_money)
	TextView tvCouponMoney;
	@ViewInject(R.id.tv_coupon_num)
	TextView tvCouponNUm;
	@ViewInject(R.id.tv_total)
	TextView tvTotal;
	/**
	 * Holds money minus the chosen coupon, floored at zero, for tvTotal.
	 */
	private float total = 0;
	private boolean flag = true;
	/**
	 * 0 = balance (the default), 1 = Alipay, 2 = WeChat; pay() switches on it.
	 */
	int payType = 0;
	private List<Coupon> list = null;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Stays empty until a coupon comes back from CouponActivity, so the balance payment then sends
	 * an empty couponId.
	 */
	private String couponId = "";
	private int type;
	private PayActivity mPayActivity;
	/**
	 * Collects prepay_id trace text from GetPrepayIdTask.
	 */
	private StringBuffer sb = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setTitle("支付订单");
		intent = getIntent();
		userId = intent.getStringExtra("userId");
		desireId = intent.getStringExtra("desireId");
		// Falls back to 4 when the extra is absent.
		type = intent.getIntExtra("type", 4);
		list = new ArrayList<Coupon>();
		// Both requests run concurrently, and only the order request shows a loading dialog.
		commitPayOrder();
		getCouponList();

	}

	@OnClick({ R.id.ly_used_coupon, R.id.cb_pay_wechat, R.id.cb_pay_union,
			R.id.cb_pay_alipay, R.id.btn_pay_next, R.id.cb_pay_alipay,
			R.id.cb_balance })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.ly_used_coupon:// 使用优惠券
			// Request code 0 is what onActivityResult checks for.
			startActivityForResult(new Intent(this, CouponActivity.class), 0);
			break;
		case R.id.cb_pay_wechat:// 微信
			payType = 2;
			tvMoney.setText("￥" + money);
			// setChecked clears every box and hides both coupon rows, so the chosen box must be
			// checked again afterwards.
			setChecked();
			cbPayWechat.setChecked(true);
			break;
		case R.id.cb_pay_alipay:// 支付宝
			payType = 1;
			setChecked();
			tvMoney.setText("￥" + money);
			cbPayAlipay.setChecked(true);
			break;
		case R.id.cb_balance:// 余额
			payType = 0;
			setChecked();
			cbBlance.setChecked(true);
			// Only balance payment shows the coupon row again, so a coupon can only be picked with
			// that method.
			ryUssedCoupon.setVisibility(View.VISIBLE);
			break;

		case R.id.btn_pay_next:
			pay(payType);
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled coupon pick leaves couponId and the total unchanged.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			lyCouponNum.setVisibility(View.VISIBLE);
			couponId = data.getStringExtra("couponId");
			tvCouponMoney.setText("- ¥" + data.getStringExtra("couponmoney"));
			try {
				// Example: money "50.00" with couponmoney "60" gives -10, clamped to 0, so tvTotal
				// shows ￥0.0. If money is still null, parsing throws and the catch skips the
				// total, but couponId and the coupon label are already set.
				total = Float.parseFloat(money) - Float.parseFloat(data.getStringExtra("couponmoney"));
				if(total<0){
					total = 0;
				}
				tvTotal.setText("￥" + String.valueOf(total));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets the method checkboxes and hides both coupon rows.
	 */
	private void setChecked() {
		cbPayAlipay.setChecked(false);
		cbBlance.setChecked(false);
		cbPayWechat.setChecked(false);
		ryUssedCoupon.setVisibility(View.GONE);
		lyCouponNum.setVisibility(View.GONE);
	}

	@SuppressLint("HandlerLeak")
	private void pay(int payType) {
		switch (payType) {
		case 1:// 支付宝
			ThirdPayUtils payUtils = new ThirdPayUtils(this);
			// The Handler is built on the UI thread from the click, so handleMessage can show
			// toasts and start activities.
			payUtils.callAlipay(money, ordersn, "付款", "支付", new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case SDK_PAY_FLAG: {
						PayResult payResult = new PayResult((String) msg.obj);
						/**
						 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
						 */
						payResult.getResult();// 同步返回需要验证的信息
						// The status decides the outcome: 9000 opens OrderSentActivity and
						// finishes, 8000 only shows a pending toast, and any other value shows
						// failure, keeping the screen open.
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为9000则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							// 支付成功
							Toast.makeText(PayOrderActivity.this, "支付成功",
									Toast.LENGTH_SHORT).show();
							// 跳转页面
							Intent intent = new Intent(PayOrderActivity.this, OrderSentActivity.class);
							startActivity(intent);
							finish();
							
						} else if(TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(PayOrderActivity.this, "支付结果确认中",
									Toast.LENGTH_SHORT).show();
						} else {
							// 支付失败
							Toast.makeText(PayOrderActivity.this, "支付失败",
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
					// Shows a check result carried in msg.obj.
					case SDK_CHECK_FLAG: {
						Toast.makeText(PayOrderActivity.this, "检查结果为：" + msg.obj,
								Toast.LENGTH_SHORT).show();
						break;
					}
					default:
						break;
					}
				}
			});
			break;
		case 2:
			callWeixinPay();
			break;
		case 0:// 余额
			PayMoney();
			break;

		}
	}

	private void callWeixinPay() {
		// Must be assigned before the task runs, because doInBackground and onPostExecute both use
		// mPayActivity.
		mPayActivity = new PayActivity(this);

		GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
		getPrepayId.execute();
	}

	/**
	 * 支付页面信息
	 */
	public void commitPayOrder() {
		// Uses the global Constant user id and token, not the userId extra.
		parameter = "userId=" + Constant.USER_ID + "&token="
				+ Constant.USER_TOKEN + "&desireId=" + desireId;
		Log.d("============",
				"https://www.app.example/etask/task/task_pay.etask");
		Log.e("======支付订单======", "https://www.app.example/etask/task/task_payInfo.etask");
		// Both callbacks close this dialog.
		ADIWebUtils.showDialog(this, "加载中...");
		GetPostUtil.sendPost(this, "https://www.app.example/etask/task/task_payInfo.etask", parameter,
				new GetPostUtil.MyHttpResponse() {

					@Override
					public void responseOk(String json) {
						ADIWebUtils.closeDialog();
						Log.e("====444======", json);
						try {
							// Any parsing exception is reported to the user as a
							// network-congestion toast.
							parseGetOrderInterface(json);
						} catch (Exception e) {
							e.printStackTrace();
							ADIWebUtils
									.showToast(PayOrderActivity.this, "网络拥堵");
						}
					}

					@Override
					public void responseError(String error) {
						ADIWebUtils.closeDialog();
						Log.e("======注册======", error);
						Toast.makeText(PayOrderActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Reads only the first element of the detail array. money is parsed into total before ordersn
	 * is read, so a non-numeric money throws there, leaving orderId and money set but ordersn
	 * null.
	 */
	protected void parseGetOrderInterface(String json) {
		JSONArray array = ParseJsonUtils.getDetailArray(this, json);
		if (array != null) {
			JSONObject object = array.getJSONObject(0);
			tvMoney.setText("￥" + object.getString("money"));
			tvTotal.setText("￥" + object.getString("money"));
			tvOrderId.setText(object.getString("ordersn"));
			tvtask.setText(object.getString("taskdetail"));
			tvUserMoney.setText("¥" + object.getString("totalmoney"));
			orderId = object.getString("orderId");
			money = object.getString("money");
			total = Float.parseFloat(money);
			ordersn = object.getString("ordersn");
		} else {
			// Reached when ParseJsonUtils finds no detail array; the fields keep their previous
			// values.
			Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 余额支付
	 */
	public void PayMoney() {
		// Sends the loaded orderId and any chosen couponId; the server does the charge.
		parameter = "userId=" + Constant.USER_ID + "&token="
				+ Constant.USER_TOKEN + "&orderId=" + orderId + "&couponId="
				+ couponId;
		Log.e("======支付订单======", "https://www.app.example/etask/task/task_pay.etask");
		ADIWebUtils.showDialog(this, "支付中...");
		GetPostUtil.sendPost(this, "https://www.app.example/etask/task/task_pay.etask", parameter,
				new GetPostUtil.MyHttpResponse() {

					@Override
					public void responseOk(String json) {
						ADIWebUtils.closeDialog();
						Log.e("====444======", json);
						try {
							DatePay(json);
						} catch (Exception e) {
							e.printStackTrace();
							ADIWebUtils
									.showToast(PayOrderActivity.this, "网络拥堵");
						}
					}

					@Override
					public void responseError(String error) {
						ADIWebUtils.closeDialog();
						Log.e("======注册======", error);
						Toast.makeText(PayOrderActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Shows the server message from the first element, then moves on to OrderSentActivity. A null
	 * array does nothing and leaves the screen open.
	 */
	public void DatePay(String json) {
		JSONArray array = ParseJsonUtils.getDetailArray(this, json);
		if (array != null) {
			String massge = array.getJSONObject(0).getString("message");
			ADIWebUtils.showToast(this, massge);
			intent.setClass(this, OrderSentActivity.class);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * 获取优惠券
	 */
	public void getCouponList() {
		// Runs without a dialog, and its failures only show a toast or are logged.
		String params = "userId=" + Constant.USER_ID + "&token="
				+ Constant.USER_TOKEN;
		GetPostUtil.sendPost(this, "https://www.app.example/etask/task/task_getCouponList.etask", params,
				new GetPostUtil.MyHttpResponse() {
					@Override
					public void responseOk(String json) {
						if (json != null) {
							try {
								// 解析json
								analysisCoupon(json);
							} catch (Exception e) {
								e.printStackTrace();

							}

						}
					}

					@Override
					public void responseError(String error) {
						ADIWebUtils.showToast(PayOrderActivity.this, "请检查网络");
					}
				});
	}

	/**
	 * Replaces the coupon list with the parsed Coupon objects and shows their count; exceptions
	 * are swallowed by the caller.
	 */
	public void analysisCoupon(String json) {
		JSONArray array = ParseJsonUtils.getDetailArray(this, json);
		if (array != null) {
			String JSONArrayStr = array.toJSONString();
			List<Coupon> mlist = JSONArray.parseArray(JSONArrayStr,
					Coupon.class);
			if (mlist != null) {
				list.clear();
				list.addAll(mlist);
				tvCouponNUm.setText("有" + list.size() + "张优惠券可用");
			}
		}
	}

	/**
	 * doInBackground posts the product args to WeChat's unifiedorder and decodes the XML reply
	 * into a map off the UI thread. onPostExecute then runs on the UI thread, dismisses the dialog
	 * and passes prepay_id to PayActivity to build and send the payment request.
	 */
	private class GetPrepayIdTask extends
			AsyncTask<Void, Void, Map<String, String>> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(PayOrderActivity.this, "", "正在加载中...");
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Appends to the shared trace buffer, which grows on each WeChat attempt.
			sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
			mPayActivity.genPayReq(result.get("prepay_id"));
			mPayActivity.sendPayReq();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			// String.format with no arguments returns the literal unchanged.
			String url = String
					.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			String entity = mPayActivity.genProductArgs(ordersn, money);
			Log.e("orion", entity);
			// A blocking HTTP call, which doInBackground keeps off the main thread.
			byte[] buf = Util.httpPost(url, entity);
			// Decodes the reply with the platform default charset.
			String content = new String(buf);
			Log.e("orion", content);
			Map<String, String> xml = mPayActivity.decodeXml(content);
			return xml;
		}
	}

}
