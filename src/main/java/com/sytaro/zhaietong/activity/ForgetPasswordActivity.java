/*
 * Lets a user reset a forgotten password in two server round trips. Tapping the code view checks
 * the phone number, posts it to ask for a verification code, and on a "success" reply locks that
 * view behind a 60-second countdown. Tapping the submit button checks the phone, password length
 * and code, then posts all three. When the reply's error field is "0000", it opens LoginActivity
 * with the phone number and new password as extras. Both requests go through GetPostUtil.sendPost,
 * whose callbacks pass the reply text to the parse methods, and the count and timer fields are
 * shared between the Timer thread and the UI thread.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
@ContentView(R.layout.activity_password_reset)
public class ForgetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.et_find_phone_number)
    EditText mEtPhoneNumber;
    @ViewInject(R.id.et_find_password)
    EditText mEtPassword;
    @ViewInject(R.id.btn_find_password)
    Button mBtnFindPassword;
    @ViewInject(R.id.tv_haved_account)
    TextView mTvHavedAccount;
    @ViewInject(R.id.get_code)
    TextView GetCode;
    @ViewInject(R.id.input_code)
    EditText mEtInputCode;

    private String phoneNumber;
    private Timer timer;
    /**
     * Seconds left in the verification-code countdown; changeBtnStatue puts it back to 60 when it
     * reaches zero, so the next countdown starts from the full value.
     */
    private int count = 60;
    /**
     * Set only by parseSMSCode from the "tag" of the first "datas" entry; resetPassword checks and
     * sends the typed code, not this field.
     */
    private String code;
    private String parameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().addActivity(this);
        setTitle("忘记密码");
    }

    /**
     * Builds a form body in which only the password passes through Uri.encode, so characters such
     * as & or = in it cannot split the body; the phone and code are inserted as typed. The
     * progress dialog shown here is closed by both callbacks.
     */
    public void commitParameter() {// 重置密码

        parameter = "mobile=" + mEtPhoneNumber.getText().toString() + "&password=" + Uri.encode(mEtPassword.getText().toString())
                + "&code=" + mEtInputCode.getText().toString();

        Log.e("======重置密码======", "mobile=" + mEtPhoneNumber.getText().toString());
        ADIWebUtils.showDialog(this, "重置中...");
        GetPostUtil.sendPost(this, "https://www.app-server.example/etask/user/user_findPassword.etask", parameter,
                new GetPostUtil.MyHttpResponse() {

            @Override
            public void responseOk(String mes) {// 获取成功回调
                // The dialog is closed before parsing, so it goes away even when parsing throws.
                ADIWebUtils.closeDialog();
                Log.d("======重置密码======", mes);
                try {
                    parseInterface(mes);
                } catch (Exception e) {
                    e.printStackTrace();
                    ADIWebUtils.showToast(ForgetPasswordActivity.this, "网络拥堵");
                }
            }

            @Override
            public void responseError(String error) {
                // The failure path only closes the dialog and shows no message.
                ADIWebUtils.closeDialog();
            }
        });
    }

    /**
     * 重置密码加载完
     *
     * @param json
     */
    protected void parseInterface(String json) {
        // Reads "error" and "information" from the reply. "0000" leads to LoginActivity with the
        // phone and new password as extras, after which this screen finishes. Any other code
        // toasts the server's information text. A reply that cannot be parsed, including one that
        // gives a null object, ends in the catch with no message.
        String error = "";
        String information = "";
        try {
            JSONObject object = JSONObject.parseObject(json);
            error = object.getString("error");
            information = object.getString("information");
            if ("0000".equals(error)) {
                ADIWebUtils.showToast(this, "重置密码成功");
                Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                intent.putExtra("phone_number", mEtPhoneNumber.getText().toString());
                intent.putExtra("password", mEtPassword.getText().toString());
                startActivity(intent);
                finish();
            } else {
                ADIWebUtils.showToast(this, information);
            }
        } catch (Exception e) {
            return;
        }

    }

    @OnClick({R.id.get_code, R.id.btn_find_password})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.get_code:
                getCode();
                break;
            case R.id.btn_find_password:
                resetPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the number with ADIWebUtils.isPhone before any network call. The request body uses
     * the trimmed text, while phoneNumber keeps the untrimmed text. parseGetCode then decides from
     * the reply whether to start the countdown.
     */
    private void getCode() {
        phoneNumber = mEtPhoneNumber.getText().toString();
        if (!ADIWebUtils.isPhone(phoneNumber)) {
            ADIWebUtils.showToast(this, "非法手机号");
            return;
        }

        String parameter = "mobile=" + mEtPhoneNumber.getText().toString().trim();
        Log.e("======获取验证码======", parameter);
        GetPostUtil.sendPost(this, "https://www.app-server.example/etask/task/task_lostPasswordTag.etask", parameter,
                new GetPostUtil.MyHttpResponse() {

            @Override
            public void responseOk(String mes) {
                Log.e("======获取验证码======", mes);
                try {
                    parseGetCode(mes);
                } catch (Exception e) {
                    e.printStackTrace();
                    ADIWebUtils.showToast(ForgetPasswordActivity.this, "网络拥堵");
                }
            }

            @Override
            public void responseError(String error) {
                Log.e("======注册======", error);
                Toast.makeText(ForgetPasswordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Disables the code view and schedules a Timer with no delay and a 1000 ms period. Each tick
     * posts to the UI thread, because views may only be changed there. Trace: the first tick shows
     * "60s " and leaves count at 59. The tick that shows "1s " leaves count at 0, so the label
     * goes back to the prompt, the timer is cancelled, the view is enabled again and count returns
     * to 60.
     */
    private void changeBtnStatue() {
        GetCode.setEnabled(false);
        // A new Timer is made on every call; because the view stays disabled until cancel, no
        // second countdown can be started by tapping while one runs.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GetCode.setText(count-- + "s ");
                        if (count == 0) {
                            GetCode.setText("获取验证码");
                            timer.cancel();
                            GetCode.setEnabled(true);
                            count = 60;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * The countdown starts only when information is exactly "success"; any other text is shown as
     * a toast. A missing field gives null, the equals call throws, and the catch shows a
     * network-error toast.
     */
    private void parseGetCode(String json) {
        String information = "";
        JSONObject object = null;
        try {
            object = JSONObject.parseObject(json);
            information = object.getString("information");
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
     * Works like parseGetCode, but also stores the "tag" of the first "datas" element in code. An
     * empty or missing array throws inside the try and is reported as a network error, but only
     * after changeBtnStatue has already started the countdown.
     */
    protected void parseSMSCode(String json) {
        String information = "";
        JSONObject object = null;
        try {
            object = JSONObject.parseObject(json);
            information = object.getString("information");
            if (information.equals("success")) {
                changeBtnStatue();
                JSONArray array = object.getJSONArray("datas");
                JSONObject codeObject = array.getJSONObject(0);
                code = codeObject.getString("tag");
            } else {
                ADIWebUtils.showToast(this, information);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ADIWebUtils.showToast(this, "网络异常");
        }
    }

    /**
     * 点击找回密码，校验输入后提交
     */
    public void resetPassword() {
        // The checks run in order and only the first failure is shown. For the password only the
        // lower bound of 6 characters is checked.
        String str_mEt_phone = mEtPhoneNumber.getText().toString();
        String str_mEt_password = mEtPassword.getText().toString();
        String str_tEv_code = mEtInputCode.getText().toString();
        if (!ADIWebUtils.isPhone(str_mEt_phone)) {
            ADIWebUtils.showToast(this, "非法手机号");
        } else if (str_mEt_password.length() < 6) {
            ADIWebUtils.showToast(this, "密码长度为6-12位");
        } else if (ADIWebUtils.isNvl(str_tEv_code)) {
            ADIWebUtils.showToast(this, "验证码不能为空");
        } else {
            commitParameter();
        }
    }
}
