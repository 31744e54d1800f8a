/*
 * Registers a new account from a phone number, a password and an SMS code. getCode checks the
 * number and asks the server to send a code; on a "success" reply changeBtnStatue disables the
 * code button and runs a 60-second countdown. register checks every input in order and only then
 * calls commitParameter. Its reply goes to parseRegisterInterface, which stores the returned id
 * and token in Constant and opens the login screen filled in with the entered credentials.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.ParseJsonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 * 
 * 
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.tv_userContact)
	TextView tvUserContact; // 用户协议
	private String phoneNumber; // 手机号(用户名)
	private String parameter; // 参数
	@ViewInject(R.id.et_phone_number)
	EditText mEtPhoneNumber;
	@ViewInject(R.id.et_password)
	EditText mEtPassword;
	@ViewInject(R.id.tv_get_code)
	TextView mTvGetCode;
	@ViewInject(R.id.is_agree)
	CheckBox mIsAgree;
	@ViewInject(R.id.btn_register_commit)
	Button mBtnRegisterCommit;
	@ViewInject(R.id.et_input_code)
	EditText mEtInputCode;
	@ViewInject(R.id.tv_haved_account)
	TextView mTvHavedAccount;
	@ViewInject(R.id.tv_get_code)
	TextView tvGetCode;
	/**
	 * Seconds left on the code countdown; set back to 60 each time a countdown ends.
	 */
	private int count = 60;

	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		init();
		setTitle("注册");
		// The agreement box starts checked, so the last check in register passes unless the user
		// clears it.
		mIsAgree.setChecked(true);
	}

	private void init() {
		// Push initialization runs each time this screen is created, before the title and checkbox
		// are set.
		JPushInterface.init(getApplicationContext());
	}

	@OnClick({ R.id.tv_get_code, R.id.tv_haved_account,
			R.id.btn_register_commit, R.id.tv_userContact })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:// 请求验证码
			getCode();
			break;
		case R.id.tv_haved_account:// 有账号直接登录
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.btn_register_commit:// 提交注册
			register();
			break;
		case R.id.tv_userContact:// 用户协议
			startActivity(new Intent(this, UserContractActivity.class));
			break;
		}
	}

	private void getCode() {
		phoneNumber = mEtPhoneNumber.getText().toString();
		if (!ADIWebUtils.isPhone(phoneNumber)) {
			ADIWebUtils.showToast(this, "非法手机号");
		} else {
			// Reads the field again rather than using phoneNumber; both hold the same text at this
			// point.
			String parameter = "mobile=" + mEtPhoneNumber.getText().toString();
			Log.e("======获取验证码======", parameter);
			GetPostUtil.sendPost(this,
					"https://www.app.example/etask/task/task_getMobileTag.etask",
					parameter, new GetPostUtil.MyHttpResponse() {

						@Override
						public void responseOk(String json) {
							Log.e("======获取验证码======", json);
							try {
								parseGetCode(json);
							} catch (Exception e) {
								e.printStackTrace();
								ADIWebUtils.showToast(RegisterActivity.this,
										"网络拥堵");
							}
						}

						@Override
						public void responseError(String error) {
							Log.e("======注册======", error);
							Toast.makeText(RegisterActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * 改变按钮状态
	 */
	private void changeBtnStatue() {
		tvGetCode.setEnabled(false);
		timer = new Timer();
		// The task fires on a Timer thread right away and then every 1000 ms, but each tick posts
		// its work to the UI thread because views may only be changed there.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The label shows the value before the decrement. The first tick shows 60s
						// and leaves 59; the 60th tick shows 1s, sees 0, and in the same step
						// restores the label, cancels the timer, enables the button again and
						// resets count.
						tvGetCode.setText(count-- + "s ");
						if (count == 0) {
							tvGetCode.setText("获取验证码");
							timer.cancel();
							tvGetCode.setEnabled(true);
							count = 60;
						}
					}
				});
			}
		}, 0, 1000);
	}

	/* 解析验证码 */
	private void parseGetCode(String json) {
		try {
			JSONObject object = JSONObject.parseObject(json);
			String information = object.getString("information");
			// Only the exact information text "success" starts the countdown; any other text is
			// shown to the user as the message.
			if (information.equals("success")) {
				changeBtnStatue();
			} else {
				ADIWebUtils.showToast(this, information);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ADIWebUtils.showToast(this, "网络异常");
		}

	}

	/** 提交请求 */
	public void commitParameter() {
		// The channel id and service type come from Constant and are sent with every registration.
		parameter = "mobile=" + mEtPhoneNumber.getText().toString() + "&"
				+ "password=" + Uri.encode(mEtPassword.getText().toString()) + "&"
				+ "channelid=" + Constant.USER_REGISTED_ID + "&"
				+ "vtype=" + Constant.USER_SERVICE_TYPE + "&"
				+ "code=" + mEtInputCode.getText().toString();
		GetPostUtil.sendPost(this, "https://www.app.example/etask/user/user_register.etask", parameter,
				new GetPostUtil.MyHttpResponse() {

			@Override
			public void responseOk(String json) {
				try {
					parseRegisterInterface(json);
				} catch (Exception e) {
					e.printStackTrace();
					ADIWebUtils.showToast(RegisterActivity.this, "网络拥堵");
				}
			}

			@Override
			public void responseError(String error) {
				Toast.makeText(RegisterActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/** 注册接口解析 */
	protected void parseRegisterInterface(String json) {
		JSONObject object = ParseJsonUtils.getDetail(this, json);
		if (object != null) {
			// The new id and token go into the global Constant fields, which other screens read
			// when they build their requests.
			Constant.USER_ID = object.getString("id");
			Constant.USER_TOKEN = object.getString("token");
			ADIWebUtils.showToast(RegisterActivity.this, "注册成功");
			Intent intent = new Intent(RegisterActivity.this,
					LoginActivity.class);
			// The phone number and the typed password are passed to the login screen as extras;
			// this screen is not finished, so it stays on the back stack.
			intent.putExtra("phone_number", mEtPhoneNumber.getText().toString());
			intent.putExtra("password", mEtPassword.getText().toString());
			startActivity(intent);
		} else {
			Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show();
		}
	}

	/** 校验输入并提交注册 */
	public void register() {
		String username = mEtPhoneNumber.getText().toString();
		String password = mEtPassword.getText().toString();
		// The checks run in this order and stop at the first one that fails, so each toast names
		// only one problem.
		if (!ADIWebUtils.isPhone(username)) {
			ADIWebUtils.showToast(this, "非法手机号");
		} else if (ADIWebUtils.isNvl(username)
				|| ADIWebUtils.isNvl(password)) {
			ADIWebUtils.showToast(this, "用户名和密码不能为空");
		} else if (password.length() < 6) {
			// A 5-character password is rejected here, and 6 or more passes this check.
			ADIWebUtils.showToast(this, "密码长度为6-12位");
		} else if ("".equals(mEtInputCode.getText().toString())) {
			ADIWebUtils.showToast(this, "验证码不正确");
		} else if (!mIsAgree.isChecked()) {
			ADIWebUtils.showToast(this, "您还未同意用户协议");
		} else {
			commitParameter();
		}
	}
}
