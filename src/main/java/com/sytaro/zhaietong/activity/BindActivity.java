/*
 * Binds a phone number to the account whose id and token are loaded from the app cache into
 * Constant at creation. The get-code link checks the number and requests a verification code. When
 * the reply's information is "success", it disables itself and counts down 60 seconds before it
 * can be used again. The commit button checks the phone, password and code, then posts them with
 * the id and token. A 0000 reply opens MainMapActivity and finishes both this screen and
 * LoginActivity. Any other reply shows the server's information text.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.sytaro.zhaietong.common.MyApplication;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机号界面
 */
@ContentView(R.layout.activty_binding_layout)
public class BindActivity extends BaseActivity {
    @ViewInject(R.id.et_phone_number)
    EditText edPhone;
    @ViewInject(R.id.et_password)
    EditText edPass;
    @ViewInject(R.id.et_input_code)
    EditText edCode;
    @ViewInject(R.id.tv_get_code)
    TextView tvCode;
    @ViewInject(R.id.btn_register_commit)
    Button btnCommit;
    String phoneNumber="";
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("绑定手机号");
        // Overwrites the global id and token with the cached values, so the bind request uses
        // whatever the cache holds at this point.
        Constant.USER_ID = MyApplication.getInstance().getAcache().getAsString("id");
        Constant.USER_TOKEN=MyApplication.getInstance().getAcache().getAsString("token");
        init();
    }
    private void init() {
        JPushInterface.init(getApplicationContext());
    }
    @OnClick({R.id.tv_get_code, R.id.btn_register_commit})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.btn_register_commit:
                login();
                break;
        }
    }

	private void getCode() {
		phoneNumber = edPhone.getText().toString();//输入的手机号码
		// An invalid number stops here, before any request is sent.
		if (!ADIWebUtils.isPhone(phoneNumber)) {
			ADIWebUtils.showToast(this, "非法手机号");
			return ;
		}
		String param = "mobile=" + edPhone.getText().toString();
		Log.e("======获取验证码======", param);
		GetPostUtil.sendPost(this, "https://www.taskhost.example/etask/task/task_getMobileTag.etask", param, new GetPostUtil.MyHttpResponse() {

			@Override
			public void responseOk(String json) {
				Log.e("======获取验证码======", json);
				try {
					parseGetCode(json);
				} catch (Exception e) {
					e.printStackTrace();
					ADIWebUtils.showToast(BindActivity.this, "网络拥堵");
				}
			}

			@Override
			public void responseError(String error) {
				Log.e("======注册======", error);
				Toast.makeText(BindActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void parseGetCode(String json) {
		try {
			JSONObject jobject = JSONObject.parseObject(json);
			String information = jobject.getString("information");
			// If information is missing, equals throws on null and the catch below shows the
			// network toast instead.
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

	/**
	 * Shared countdown value: only changed on the UI thread inside the timer's posted runnable,
	 * and reset to 60 once it reaches 0.
	 */
	private int count = 60;


    /**
     * Ticks start at once and repeat every 1000 ms. The first tick shows "60s " and leaves count
     * at 59. On the 60th tick "1s " is set, count drops to 0, and in the same tick the label is
     * restored. So "1s" is never visible, and the link is re-enabled about 59 seconds after the
     * first tick.
     */
    private void changeBtnStatue() {
        tvCode.setEnabled(false);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so view updates and count changes are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCode.setText(count-- + "s ");
                        if (count == 0) {
                            tvCode.setText("获取验证码");
                            timer.cancel();
                            tvCode.setEnabled(true);
                            count = 60;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    //登录
    public void login() {
        String userText = edPhone.getText().toString();
        String passwordText = edPass.getText().toString();
        // Checks run in order and stop at the first failure. Only the minimum password length is
        // enforced, so a 5-character password is rejected and longer ones pass.
        if (!ADIWebUtils.isPhone(userText)) {
            ADIWebUtils.showToast(this, "非法手机号");
        } else if(ADIWebUtils.isNvl(userText) || ADIWebUtils.isNvl(passwordText)){
            ADIWebUtils.showToast(this, "用户名和密码不能为空");
        }else if(passwordText.length()<6){
            ADIWebUtils.showToast(this, "密码长度为6-12位");
        }else if(edCode.getText().toString().isEmpty()){
            ADIWebUtils.showToast(this, "验证码不正确");
        } else {
            commitParameter();
        }
    }

    //提交参数
    public void commitParameter() {
        // Only the password goes through Uri.encode, so characters like & or = in it cannot split
        // the form fields.
        String param = "mobile="+edPhone.getText().toString()+"&password="+Uri.encode(edPass.getText().toString())
                +"&userId="+Constant.USER_ID+"&token="+Constant.USER_TOKEN+"&code="+edCode.getText().toString();
        GetPostUtil.sendPost(this, "https://www.taskhost.example/etask/task/task_bindMobile.etask", param,
                new GetPostUtil.MyHttpResponse() {

            @Override
            public void responseOk(String json) {
                try {
                    backDate(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    ADIWebUtils.showToast(BindActivity.this, "网络拥堵");
                }
            }

            @Override
            public void responseError(String error) {
                Toast.makeText(BindActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //处理后台返回值
    private void backDate(String json) {
        try {
            // org.json's optString returns an empty string for a missing key, so the switch never
            // receives null.
            org.json.JSONObject jsonObject = new org.json.JSONObject(json);
            String error = jsonObject.optString("error");
            String information = jsonObject.optString("information");
            Intent intent = new Intent();
            switch (error) {
                case "0000":
                    ADIWebUtils.showToast(this, "绑定成功");
                    // The intent is only used in the success case.
                    intent.setClass(BindActivity.this, MainMapActivity.class);
                    startActivity(intent);
                    finish();
                    ((LoginActivity)LoginActivity.context).finish();
                    break;
                default:
                    ADIWebUtils.showToast(this, information);
                    break;

            }
        } catch (Exception e) {
        }
    }

}
