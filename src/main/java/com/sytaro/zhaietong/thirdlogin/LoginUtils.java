/*
 * Wraps ShareSDK third-party login for three platforms, and initUtils must be called before login.
 * initUtils starts the SDK, builds the Handler and stores the listener. login maps an int constant
 * to a Platform; authorize drops any stored account, registers this object as the SDK listener and
 * requests the user's info. The SDK callbacks keep only the user-info action and post a message to
 * the handler. handleMessage then shows a toast and, on success, passes the platform name and data
 * map to onSignin. cancelLogin removes the account of a platform that is still authorized.
 */
package com.sytaro.zhaietong.thirdlogin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.sytaro.zhaietong.utils.ADIWebUtils;

import java.util.HashMap;

public class LoginUtils implements PlatformActionListener, Handler.Callback {
    /**
     * Message codes posted by the SDK callbacks and switched on in handleMessage; they only need
     * to differ from each other.
     */
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_COMPLETE = 4;


    /**
     * Selectors accepted by login and cancelLogin; any other value matches no case, so both
     * methods do nothing.
     */
    public static final int PALTFORM_QQ = 1;//QQ第三方登陆
    public static final int PALTFORM_WECHAT = 2;//微信
    public static final int PALTFORM_SINA_WEIBO = 3;//新浪微博


    private OnLoginListener onLoginListener;
    private Context context;
    private Handler handler;

    /**
     * 初始化
     *
     * @param context
     */
    public void initUtils(Context context, OnLoginListener onLoginListener) {
        this.context = context;
        ShareSDK.initSDK(context);
        // Handler(this) binds to the calling thread's Looper, so initUtils must run on a thread
        // that has one, and handleMessage later runs there; before initUtils runs, handler is null
        // when a callback uses it.
        handler = new Handler(this);
        this.onLoginListener = onLoginListener;
    }

    /**
     * 第三方登陆
     *
     * @param platform
     */
    public void login(int platform) {
        Platform platformMan = null;
        // For example, login(2) fetches the Wechat platform and authorizes it; an unmatched value
        // leaves platformMan null and nothing is started.
        switch (platform) {
            case PALTFORM_QQ:
                platformMan = ShareSDK.getPlatform(QZone.NAME);
                authorize(platformMan);
                break;
            case PALTFORM_WECHAT:
                platformMan = ShareSDK.getPlatform(Wechat.NAME);
                authorize(platformMan);
                break;
            case PALTFORM_SINA_WEIBO:
                platformMan = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorize(platformMan);
                break;
        }
    }

    public void cancelLogin(int platform) {
        Platform platformMan = null;
        switch (platform) {
            case PALTFORM_QQ:
                platformMan = ShareSDK.getPlatform(QZone.NAME);
                break;
            case PALTFORM_WECHAT:
                platformMan = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case PALTFORM_SINA_WEIBO:
                platformMan = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
        }
        // The null check covers an unknown platform value, and isAuthValid limits removal to a
        // platform that still holds a valid authorization.
        if (platformMan != null && platformMan.isAuthValid())
            platformMan.removeAccount();
    }

    private void authorize(Platform plat) {
        if (plat == null) return;
        // 判断指定平台是否已经完成授权
        if (plat.isValid()) {
            // Clearing the stored account first makes each login go through authorization again
            // instead of reusing the earlier one.
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(LoginUtils.this);
        plat.SSOSetting(true);
        // showUser(null) requests the current user's info; the outcome arrives through onComplete,
        // onError or onCancel with action ACTION_USER_INFOR.
        plat.showUser(null);

    }

    @Override
    public void onCancel(Platform platid, int action) {

        // the user info action, triggered by showUser
        if (action == Platform.ACTION_USER_INFOR) {
            // The toast is not shown here; the message is handled on the handler's looper thread
            // instead.
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {

        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            // handleMessage reads index 0 as the platform name and index 1 as the data map, so
            // this order must be kept.
            msg.obj = new Object[]{platform.getName(), data};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        // The stack trace is printed for every action, not only the user info action.
        throwable.printStackTrace();
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                //取消授权
                ADIWebUtils.showToast(context, "取消授权");
            }
            break;
            case MSG_AUTH_ERROR: {
                //授权失败
                ADIWebUtils.showToast(context, "授权失败");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                //授权成功
                ADIWebUtils.showToast(context, "授权成功");
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                Log.e("========平台=======", platform);
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                // onSignin's boolean result is ignored; with no listener set, success only shows
                // the toast.
                if (onLoginListener != null) {
                    onLoginListener.onSignin(platform, res);
                }
            }
            break;


        }

        // Returning false lets the Handler's own handleMessage run as well, and the base
        // implementation of that does nothing.
        return false;
    }
}
