/*
 * Lets the user pick a top-up amount and a payment channel, creates a recharge order on the
 * server, then pays it through Alipay or WeChat Pay. The amount comes back from
 * ChargePriceActivity in onActivityResult, and type (1 Alipay, 2 WeChat) records which checkbox
 * was chosen. charge posts the order request, and parseJson stores the returned order number and
 * amount in ordersn and ordermoney. Both payment paths read these two fields, so they must be set
 * before either path starts. Alipay results travel from a worker thread to the UI through
 * mHandler, while the WeChat path uses GetPrepayIdTask and the shared mPayActivity.
 */
package com.sytaro.zhaietong.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.AlipayActivity;
import com.alipay.sdk.pay.demo.PayResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.Util;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 充值页面
 * 
 */
@ContentView(R.layout.activity_charge)
public class RechargeNumActivity extends BaseActivity {
	@ViewInject(R.id.tv_money)
	TextView tvMoney;
	@ViewInject(R.id.input_money)
	TextView tvInputMoney;
	@ViewInject(R.id.btn_confirm_charge)
	Button btnConfirmCharge;
	@ViewInject(R.id.tv_pay_money)
	TextView tvPayMoney;
	@ViewInject(R.id.check_alipay)
	CheckBox box;
	@ViewInject(R.id.check_weixin)
	CheckBox weixin;
	/**
	 * Starts at 1 to match the Alipay box, which onCreate checks.
	 */
	int type = 1; // 支付类型
	/**
	 * Holds the last amount returned from the amount screen, as text; it stays empty until an
	 * amount is chosen.
	 */
	private String price = "";//起始充值金额
	private int money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		super.setTitle("充值");
		box.setChecked(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// The amount screen returns an int extra, and 0 is used if the extra is missing; a
			// returned 0 shows as "0" and passes the empty check on confirm.
			price = "" + data.getIntExtra("price", 0);
			tvMoney.setText("" + data.getIntExtra("price", 0));
			tvPayMoney.setText("￥" + price);
		}
	}

	@OnClick({ R.id.input_money, R.id.check_alipay, R.id.check_weixin,
			R.id.btn_confirm_charge })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.input_money:// 输入金额
			Intent intent = new Intent(this, ChargePriceActivity.class);
			// Sends the current amount as a String extra so the amount screen can fill it in ahead
			// of time.
			intent.putExtra("price", price);
			startActivityForResult(intent, 0);
			break;
		case R.id.check_alipay:// 支付宝
			// Both boxes are cleared first and only the tapped one is checked again, so the pair
			// acts like radio buttons even when the tap itself had unchecked the box.
			setChecked();
			type = 1;
			box.setChecked(true);
			break;
		case R.id.check_weixin:// 微信
			setChecked();
			type = 2;
			weixin.setChecked(true);
			break;
		case R.id.btn_confirm_charge:// 充值
			// The amount is read from tvMoney's text, which only onActivityResult sets.
			if (TextUtils.isEmpty(tvMoney.getText().toString())) {
				ADIWebUtils.showToast(this, "请输入服务金额");
			} else if (box.isChecked() || weixin.isChecked()) {
				charge();
			} else {
				ADIWebUtils.showToast(this, "请选择充值方式");
			}
			break;
		}
	}

	private void setChecked() {
		box.setChecked(false);
		weixin.setChecked(false);
	}

	private PayActivity mPayActivity;

	private void callWeixinPay() {
		mPayActivity = new PayActivity(this);
		GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
		getPrepayId.execute();
	}

	/**
	 * 支付-充值
	 */
	private void charge() {
		// money is sent exactly as tvMoney shows it, which is the integer returned by the amount
		// screen.
		String params = "token=" + Constant.USER_TOKEN + "&userId="
				+ Constant.USER_ID + "&type=" + type + "&money="
				+ tvMoney.getText().toString();
		Log.e("==========充值生成订单=======",
				"https://www.app.example/etask/task/task_recharge.etask");
		GetPostUtil.sendPost(this,
				"https://www.app.example/etask/task/task_recharge.etask", params,
				new GetPostUtil.MyHttpResponse() {

					@Override
					public void responseOk(String json) {
						Log.e("==========充值生成订单=======", json);
						try {
							parseJson(json);
						} catch (Exception e) {
							ADIWebUtils.showToast(getApplicationContext(),
									"数据获取");
						}
					}

					@Override
					public void responseError(String error) {

					}
				});
	}

	private String ordersn;
	private String ordermoney;

	protected void parseJson(String json) {
		JSONObject object = JSONObject.parseObject(json);
		String error = object.getString("error");
		// On success the first element of "datas" supplies the order number and amount for both
		// payment paths; a missing or empty array throws to the caller's catch, which shows a
		// toast.
		if (error.equals("0000")) {
			JSONArray array = JSONObject.parseObject(json).getJSONArray(
					"datas");
			JSONObject object2 = array.getJSONObject(0);
			ordersn = object2.getString("ordersn");
			ordermoney = object2.getString("money");
			// The channel comes from type as it stands when the reply arrives.
			if (1 == type) {
				checkAlipay(ordermoney, ordersn);
			} else {
				callWeixinPay();
			}
		} else {
			ADIWebUtils.showToast(getApplicationContext(), "订单获取失败");
		}
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	private void checkAlipay(String money, String order_sn) {
		AlipayActivity alipay = new AlipayActivity();
		String subject = "充值";
		String body = "余额充值转入";
		String orderInfo = alipay.getOrderInfo(subject, body, money, order_sn);
		String sign = alipay.sign(orderInfo);
		try {
			// 对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ alipay.getSignType();
		// PayTask.pay blocks until the payment flow ends, so it runs on a new thread and hands its
		// raw result string to mHandler under SDK_PAY_FLAG, which keeps UI work on the main
		// thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(RechargeNumActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created on the main thread when the field is set up, so handleMessage runs there and can
	 * show toasts and start activities.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				@SuppressWarnings("unused")
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RechargeNumActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// The result code is set before the wallet screen opens and this one finishes,
					// so a caller waiting on a result sees RESULT_OK.
					setResult(RESULT_OK);// 请求成功时跳转到我的钱包
					Intent intent = new Intent(RechargeNumActivity.this,
							MyWalletActivity.class);
					startActivity(intent);
					finish();
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(RechargeNumActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值为支付失败
						Toast.makeText(RechargeNumActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			// Shows whatever object the message carries after a fixed prefix.
			case SDK_CHECK_FLAG: {
				Toast.makeText(RechargeNumActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Gets a prepay id for the stored order. doInBackground posts product arguments built from
	 * ordersn and ordermoney to the WeChat unified-order URL and decodes the XML reply into a map.
	 * onPostExecute then passes prepay_id to mPayActivity, which builds and sends the payment
	 * request.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(RechargeNumActivity.this, "",
					"正在加载中...");
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			// The progress dialog from onPreExecute is dismissed before the payment request is
			// launched.
			if (dialog != null) {
				dialog.dismiss();
			}
			// The prepay id is also appended to sb, which keeps growing across payments made from
			// this screen.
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

			String url = String
					.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			String entity = mPayActivity.genProductArgs(ordersn, ordermoney);
			Log.e("orion", entity);
			byte[] buf = Util.httpPost(url, entity);
			// The response bytes are decoded with the platform default charset.
			String content = new String(buf);
			Log.e("orion", content);
			Map<String, String> xml = mPayActivity.decodeXml(content);
			return xml;
		}
	}

	private StringBuffer sb = new StringBuffer();
}
