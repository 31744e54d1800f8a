/*
 * Handles password login, third-party login and automatic login from cached values. onCreate fills
 * the fields from ACache; for cached types 1 to 3 it re-posts the cached third-party profile when
 * Constant.USER_ID is set. Password login posts the phone, the encoded password, the channel id
 * and vtype. Third-party login goes through LoginUtils, whose onSignin callback reads the profile
 * from ShareSDK and posts it. Both success paths cache id, token, mobile as username, an empty
 * password and THIRD_LOGIN_TYPE. They then open MainMapActivity, or BindActivity when a
 * third-party account has no mobile.
 */
package com.sytaro.zhaietong.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyApplication;
import com.sytaro.zhaietong.thirdlogin.LoginUtils;
import com.sytaro.zhaietong.thirdlogin.OnLoginListener;
import com.sytaro.zhaietong.thirdlogin.ThirdUserInfo;
import com.sytaro.zhaietong.utils.ACache;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.ParseJsonUtils;

import java.util.HashMap;

/**
 * 登陆界面
 *
 */

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.et_name)
    EditText mEtName;
    @ViewInject(R.id.et_password)
    EditText mEtPassword;
    @ViewInject(R.id.tv_forgetPassword)
    TextView mTvForgetPassoword;
    @ViewInject(R.id.tv_register)
    TextView mTvRegister;
    @ViewInject(R.id.btn_commit)
    Button mBtnCommit;
    @ViewInject(R.id.iv_qq_logo)
    ImageView iv_qq_logo;
    @ViewInject(R.id.iv_qq_sinal)
    ImageView iv_qq_sinal;
    @ViewInject(R.id.iv_qq_wechat)
    ImageView iv_qq_wechat;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_left_m)
    ImageView mTvLeft;

    private String phonenumber = "";
    private String password = "";
    private ACache aCache;
    private String parameter = "";
    private LoginUtils loginUtils;
    /**
     * Static, so its value lasts beyond one instance of this screen. It starts at 0, and the
     * third-party buttons and automatic login set it to 1–3 before posting; it is read when
     * building the request and when caching "types".
     */
    private static int THIRD_LOGIN_TYPE = 0;
    ThirdUserInfo thirdUserInfo = new ThirdUserInfo();
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aCache = MyApplication.getInstance().getAcache();
        context = this;
        // ShareSDK is set up before initThirdLogin and before any ShareSDK.getPlatform call in
        // readPlatformUserInfo.
        ShareSDK.initSDK(this);
        setTitle("登录");
        mTvLeft.setVisibility(View.GONE);
        initThirdLogin();

        // Fills the fields from the cache. Because parseJson and otherLogin store an empty
        // password, the password field is filled with empty text after any earlier successful
        // login.
        String types = aCache.getAsString("types");
        if (types != null && !types.equals("")) {
            mEtName.setText(aCache.getAsString("username"));
            mEtPassword.setText(aCache.getAsString("password"));
            String channelid = aCache.getAsString("channelid");
            // The cached channel id is taken only while the constant is still the empty string, so
            // a value already set elsewhere is kept.
            if ("".equals(Constant.USER_REGISTED_ID)) {
                Constant.USER_REGISTED_ID = channelid;
            }
            switch (types) {
                case "0":
                    if (!phonenumber.equals("") && phonenumber != null) {
                        if (!"".equals(Constant.USER_ID) && Constant.USER_ID != null) {
                            commitParameter();
                        }
                    }
                    break;
                case "1":
                case "2":
                case "3":
                    // Restores THIRD_LOGIN_TYPE from the cached string before re-posting, so the
                    // reply is cached again under the same type; with no cached profile,
                    // postInfo2Service receives null and sends nothing.
                    if (!"".equals(Constant.USER_ID) && Constant.USER_ID != null) {
                        THIRD_LOGIN_TYPE = Integer.parseInt(types);
                        postInfo2Service(getCachedThirdUserInfo());
                    }
                    break;
            }
        }
    }

    /**
     * Returns the ThirdUserInfo that postInfo2Service last stored under "thirdUserInfo".
     */
    public ThirdUserInfo getCachedThirdUserInfo() {
        ACache aCache = MyApplication.getInstance().getAcache();
        return (ThirdUserInfo) aCache.getAsObject("thirdUserInfo");
    }

    private void init() {
        // 初始化JPush
        JPushInterface.init(getApplicationContext());
    }


    /**
     * Each third-party button sets THIRD_LOGIN_TYPE before calling loginUtils.login, because that
     * value is read later when the profile is posted and the reply is cached; the number passed to
     * login and the stored type are set separately for each button.
     */
    @OnClick({R.id.btn_commit, R.id.tv_forgetPassword, R.id.tv_register, R.id.iv_qq_logo,
            R.id.iv_qq_wechat, R.id.iv_qq_sinal})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                senLogin();
                break;
            case R.id.tv_forgetPassword:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.iv_qq_logo:
                THIRD_LOGIN_TYPE = 1;
                loginUtils.login(1);
                break;
            case R.id.iv_qq_wechat:
                THIRD_LOGIN_TYPE = 3;
                loginUtils.login(2);
                break;
            case R.id.iv_qq_sinal:
                THIRD_LOGIN_TYPE = 2;
                loginUtils.login(3);
                break;
            default:
                break;
        }
    }

    /**
     * Trimming only decides whether a field counts as empty; commitParameter sends the untrimmed
     * text.
     */
    private void senLogin() {
        if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
            ADIWebUtils.showToast(this, "账号不能为空");
        } else if (TextUtils.isEmpty(mEtPassword.getText().toString().trim())) {
            ADIWebUtils.showToast(this, "密码不能为空");
        } else {
            commitParameter();
        }
    }

    public void commitParameter() {// 登录
        // Only the password is URL-encoded. The channel id comes from Constant.USER_REGISTED_ID,
        // which onCreate may have restored from the cache.
        parameter = "mobile=" + mEtName.getText().toString()
                + "&password=" + Uri.encode(mEtPassword.getText().toString())
                + "&channelid=" + Constant.USER_REGISTED_ID + "&vtype=" + Constant.USER_SERVICE_TYPE;

        Log.e("======Login======", "mobile=" + mEtName.getText().toString());
        ADIWebUtils.showDialog(this, "登陆中...");
        GetPostUtil.sendPost(this, "https://www.app-server.example/etask/user/user_login.etask", parameter,
                new GetPostUtil.MyHttpResponse() {

            @Override
            public void responseOk(String mes) {// 获取成功回调
                // The dialog is closed before parsing, so it is gone even if parseJson throws;
                // such exceptions are only printed.
                ADIWebUtils.closeDialog();
                try {
                    parseJson(mes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void responseError(String error) {
                ADIWebUtils.closeDialog();
                ADIWebUtils.showToast(LoginActivity.this, "登陆失败");
            }
        });
    }

    /**
     * A null result from ParseJsonUtils.getDetail leaves the cache untouched and this screen open.
     * Otherwise it stores the session fields with the current THIRD_LOGIN_TYPE and moves on to the
     * map screen.
     */
    protected void parseJson(String json) {
        JSONObject object = ParseJsonUtils.getDetail(this, json);

        if (object != null) {

            aCache.put("id", object.getString("id"));
            aCache.put("token", object.getString("token"));
            aCache.put("username", object.getString("mobile"));
            aCache.put("password", ""); // the password is not kept on the device
            aCache.put("types", Integer.valueOf(THIRD_LOGIN_TYPE));
            // The channel id is cached unless it equals "0"; onCreate reads it back on the next
            // start.
            if (!"0".equals(Constant.USER_REGISTED_ID)) {
                aCache.put("channelid", Constant.USER_REGISTED_ID);
            }
            ADIWebUtils.showToast(LoginActivity.this, "登陆成功");
            startActivity(new Intent(LoginActivity.this, MainMapActivity.class));
            finish();

        }
    }

    /**
     * 初始化第三方登录Utile类
     */
    private void initThirdLogin() {
        // onSignUp always accepts. onSignin ignores the result map and rebuilds the profile from
        // the named platform through readPlatformUserInfo before posting it.
        loginUtils = new LoginUtils();
        loginUtils.initUtils(this, new OnLoginListener() {

            @Override
            public boolean onSignUp(ThirdUserInfo userInfo) {
                return true;
            }

            @Override// 登陆成功后回调，拿到用户的信息提交到服务器
            public boolean onSignin(String platform, HashMap<String, Object> res) {
                postInfo2Service(readPlatformUserInfo(platform));
                return true;
            }
        });
    }

    /**
     * Caches the profile first, so a later onCreate can repeat the login through
     * getCachedThirdUserInfo. The body carries the trimmed user name, the icon, the type, the
     * platform user id as openId, the channel id and vtype 1, and otherLogin handles the reply. A
     * null profile sends nothing.
     */
    protected void postInfo2Service(ThirdUserInfo thirdUserInfo) {
        if (thirdUserInfo != null) {
            ACache aCache = MyApplication.getInstance().getAcache();
            aCache.put("thirdUserInfo", thirdUserInfo);
            String params = "thirdUsername=" + thirdUserInfo.getUserName().trim() + "&thirdHeaderimage="
                    + thirdUserInfo.getUserIcon() + "&type=" + THIRD_LOGIN_TYPE + "&openId=" + thirdUserInfo.getUserNote() + "&channelid=" + Constant.USER_REGISTED_ID + "&vtype=1";
            Log.e("======params=======", "https://www.app-server.example/etask/task/task_thirdlogin.etask" + params);
            ADIWebUtils.showDialog(LoginActivity.this, "登录中...");
            GetPostUtil.sendPost(LoginActivity.this, "https://www.app-server.example/etask/task/task_thirdlogin.etask",
                    params, new GetPostUtil.MyHttpResponse() {

                @Override
                public void responseOk(String mes) {
                    ADIWebUtils.closeDialog();
                    try {
                        otherLogin(mes);
                    } catch (Exception e) {
                        // Any exception from otherLogin, such as one from an empty array, ends
                        // here as a failure toast.
                        ADIWebUtils.showToast(getApplicationContext(), "获取信息失败");
                    }
                }

                @Override
                public void responseError(String error) {
                    Log.e("======url=======", error);
                    ADIWebUtils.closeDialog();

                }
            });
        }
    }

    /**
     * Uses the first element of the reply array and caches the same session fields as parseJson.
     * An empty mobile opens BindActivity without finishing, so going back returns here. Otherwise
     * it opens the main screen and finishes.
     */
    public void otherLogin(String json) {
        JSONArray array = ParseJsonUtils.getDetailArray(LoginActivity.this, json);
        if (array != null) {
            JSONObject object = array.getJSONObject(0);
            aCache.put("id", object.getString("id"));
            aCache.put("token", object.getString("token"));
            aCache.put("username", object.getString("mobile"));
            aCache.put("password", ""); // the password is not kept on the device
            aCache.put("types", Integer.valueOf(THIRD_LOGIN_TYPE));
            if (!"0".equals(Constant.USER_REGISTED_ID)) {
                aCache.put("channelid", Constant.USER_REGISTED_ID);
            }
            if ("".equals(object.getString("mobile"))) {
                startActivity(new Intent(LoginActivity.this, BindActivity.class));
            } else {
                ADIWebUtils.showToast(LoginActivity.this, "登陆成功");
                startActivity(new Intent(LoginActivity.this, MainMapActivity.class));
                finish();
            }
        }
    }

    /**
     * 初始化第三方帐号信息
     *
     * @param platformString
     * @return
     */
    private ThirdUserInfo readPlatformUserInfo(String platformString) {
        // Looks the platform up by name; a null platform gives a null result, which
        // postInfo2Service skips. The gender "m" maps to BOY and anything else to GIRL. The values
        // are copied into the shared thirdUserInfo field, which is reused on every call, before
        // removeAccount(true) is called on the platform.
        Platform platform = ShareSDK.getPlatform(platformString);
        ThirdUserInfo userInfo;
        if (platform != null) {
            // 判断性别
            if (platform.getDb().getUserGender().equals("m")) {
                thirdUserInfo.setUserGender(ThirdUserInfo.Gender.BOY);
            } else {
                thirdUserInfo.setUserGender(ThirdUserInfo.Gender.GIRL);
            }
            thirdUserInfo.setUserIcon(platform.getDb().getUserIcon());
            thirdUserInfo.setUserName(platform.getDb().getUserName());
            thirdUserInfo.setUserNote(platform.getDb().getUserId());
            Log.e("========个人信息====", thirdUserInfo.toString());

            platform.removeAccount(true);
            userInfo = thirdUserInfo;
        } else {
            userInfo = null;
        }
        return userInfo;
    }
}
