/*
 * Builds ShareSDK share requests for WeChat, WeChat Moments, QZone, Sina Weibo and QQ around an
 * invite code. The constructor starts the SDK and keeps the context that the QQ toasts use later.
 * Each method builds its text from the code only when isNvl reports the code as present, fills a
 * Wechat.ShareParams (used for every platform), and calls share on the platform it looks up. Only
 * shareToQQ registers a listener; the other methods get no result back here.
 */
package com.sytaro.zhaietong.thirdlogin;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sytaro.zhaietong.utils.ADIWebUtils;

import java.util.HashMap;

public class ThirdShareUtils {

    private Context context;

    public ThirdShareUtils(Context context) {
        this.context = context;
        ShareSDK.initSDK(context);
    }

    /**
     * 分享到微信
     *
     * @param messengercode 邀请码
     */
    public void shareToWetChat(String messengercode) {
        String messengerText = "";
        // For example, code "ab12" gives the text label followed by ab12; an absent code leaves
        // the text empty, but the code is still appended to the image URL below, and a null code
        // becomes the text "null" by Java string concatenation.
        if (!ADIWebUtils.isNvl(messengercode)) {
            messengerText = "我的邀请码:" + messengercode;
        }
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle("宅e通");
        sp.setText(messengerText);
        sp.setImageUrl("https://www.app-resources.example/etaskresource/" + messengercode);
        sp.setShareType(4);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.share(sp);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param messengercode 邀请码
     */
    public void shareToWechatMoments(String messengercode) {

        String messengerText = "";
        if (!ADIWebUtils.isNvl(messengercode)) {
            messengerText = "我的邀请码:" + messengercode;
        }
        // Unlike shareToWetChat, this sets no image URL, so the code appears only in the text.
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle("宅e通");
        sp.setText(messengerText);
        sp.setShareType(4);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.share(sp);
    }

    /**
     * @param messengercode 邀请码
     */
    public void shareToQZone(String messengercode) {

        String messengerText = "";
        if (!ADIWebUtils.isNvl(messengercode)) {
            messengerText = "我的邀请码:" + messengercode;
        }
        // No URL here contains the code; the text is the optional invite prefix followed by a
        // fixed description, with a title link and a site link.
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle("去遛");
        sp.setTitleUrl("https://www.share-site.example"); // 标题的超链接
        sp.setText(messengerText + "去遛（MMG）是白富美共享互助应用社交软件，赋予整个精灵家族的使命，帮助用户解决一切难题，可以享受在社区里的服务，还可以和其他精灵小伙伴们一起互助交流。秘密花园社区为白富美女性，帮她们打开心灵，把好玩的和不好玩的一起共享在精灵家族中，在社区中，你可以自由的言论探讨，还可以购物，为用户提供全方位高品质的社区交流服务。");
        sp.setSite("去遛");
        sp.setSiteUrl("https://www.share-site.example");
        sp.setImageUrl("http://203.0.113.10:8080/secretgarden/login_logo.png");
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.share(sp);

    }

    /**
     * 分享到微博
     *
     * @param messengercode 邀请码
     */
    public void shareToSina(String messengercode) {

        String messengerText = "";
        if (!ADIWebUtils.isNvl(messengercode)) {
            // Unlike the WeChat methods, only the label goes into the text; the code names the
            // image under the resource path below.
            messengerText = "我的邀请码:";
        }
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setText(messengerText);
        sp.setImageUrl("https://www.app-resources.example/etaskresource/" + messengercode);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.share(sp);
    }

    /**
     * 分享到QQ
     *
     * @param messengercode 邀请码
     */
    public void shareToQQ(String messengercode) {

        String messengerText = "";
        if (!ADIWebUtils.isNvl(messengercode)) {
            // As in shareToSina, the text holds only the label, and the code itself goes into the
            // site and image URLs.
            messengerText = "我的邀请码:";
        }
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle("宅e通");
        sp.setText(messengerText);
        sp.setSite("宅e通");
        sp.setSiteUrl("https://www.app-resources.example/etaskresource/" + messengercode);
        sp.setImageUrl("https://www.app-resources.example/etaskresource/" + messengercode);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // The listener is set before share so the result reaches it; onError shows the action code
        // and the exception text in a long toast.
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("1111111111111", i + " " + throwable.toString());
                Toast.makeText(context, i + " " + throwable.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
            }
        });
        qq.share(sp);
    }

}
