/*
 * Settings screen that shows the app version and the image-cache size, and keeps two server-side
 * profile flags in sync with two checkboxes. On create it fetches the user profile, and parserJson
 * copies ispush and istake into isPush, isTake and the checkboxes. Tapping a checkbox flips the
 * matching flag and posts the whole profile back through sendUpdate. parseJson then either reloads
 * everything from the returned datas or flips the flag back. The exit button opens a dialog whose
 * confirm action logs out, opens the login screen and blanks the cached credentials.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.ExitDialog;
import com.sytaro.zhaietong.Moudle.UserInfo;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.common.MyApplication;
import com.sytaro.zhaietong.utils.ACache;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.OperationFileHelper;
import com.sytaro.zhaietong.utils.ParseJsonUtils;

import java.io.File;

@ContentView(R.layout.activity_sysytemsetting)
public class SystemSetActivity extends BaseActivity{

    @ViewInject(R.id.tv_version)
    TextView tvCode;

    @ViewInject(R.id.cb_sendmessage)
    CheckBox cb_sendmessage;

    @ViewInject(R.id.cb_choice)
    CheckBox cb_choice;

    @ViewInject(R.id.btn_exit)
    Button mBtnExit;

    @ViewInject(R.id.text_cache)
    TextView text_cache;

    /**
     * Stays null until a profile response is parsed; sendUpdate checks it first, so checkbox taps
     * before the profile loads send nothing.
     */
    UserInfo userInfo;

    /**
     * The flags are compared only against "0": "0" means unchecked and any other value, including
     * null, means checked. Both start at "0" until the profile arrives.
     */
    String isPush="0";
    String isTake="0";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        MyActivityManager.getInstance().addActivity(this);
        setTitle("系统设置");
        // Runs before the network load, so the cache size shows at once.
        showCacheSize();
        try {
            // If the package cannot be found, the exception is only printed and the version text
            // keeps its layout value.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),0);
            tvCode.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Asynchronous; the checkboxes keep their layout state until the response is parsed.
        loadData();
    }

    /**
     * A CheckBox toggles its own checked state on click, so the view already shows the new state
     * when sendUpdate runs. Type 0 is the push flag and 1 is the take flag.
     */
    @OnClick({R.id.cb_sendmessage, R.id.cb_choice, R.id.ll_cache, R.id.btn_exit})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.cb_sendmessage:
                sendUpdate(0);
                break;
            case R.id.cb_choice:
                sendUpdate(1);
                break;
            case R.id.ll_cache:
                ImageLoader.getInstance().clearDiscCache();
                ImageLoader.getInstance().clearMemoryCache();
                ADIWebUtils.showToast(getApplicationContext(), "成功清理缓存");
                // Re-read after clearing so the label shows what is left in the cache directory.
                showCacheSize();
                break;
            case R.id.btn_exit:
                exitSystem();
                break;
        }
    }

    /**
     * Posts userId and token as a form body. Both callbacks call MyActivityManager exit, so the
     * app closes whether or not the server accepts the logout.
     */
    public void sendLoginOut(){
        StringBuilder builder = new StringBuilder();
        builder.append("userId=")
                .append(Constant.USER_ID)
                .append("&token=")
                .append(Constant.USER_TOKEN);
        final String url = "https://www.app.example/etask/user/user_loginOut.etask";
        final String send = builder.toString();
        Log.d("======退出======",url);
        GetPostUtil.sendPost(SystemSetActivity.this, url, send, new GetPostUtil.MyHttpResponse() {
            @Override
            public void responseOk(String response) {
                Log.d("======退出返回======",response);
                try {
                    MyActivityManager.getInstance().exit();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void responseError(String response) {
                MyActivityManager.getInstance().exit();
            }
        });
    }

    /**
     * The listener is attached after show(), and it only acts when the dialog calls doExit.
     */
    private void exitSystem(){
        ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
        exitDialog.setClickListener(new ExitDialog.ClickListener() {
            @Override
            public void doExit() {
                // sendLoginOut is asynchronous, so its callback's exit runs after the navigation
                // and cache clearing below.
                sendLoginOut();
                startActivity(new Intent(SystemSetActivity.this,LoginActivity.class));
                finish();
                MyActivityManager.getInstance().exit();
                // Stored credentials are overwritten with empty strings and types with 0 rather
                // than removed, so later reads find blank values.
                ACache aCache= MyApplication.getInstance().getAcache();
                aCache.put("username","");
                aCache.put("password","");
                aCache.put("id","");
                aCache.put("token","");
                aCache.put("types",Integer.valueOf(0));
            }
        });
    }

    /**
     * Both callbacks close the loading dialog. A parse failure in the success path is printed and
     * ignored, leaving the defaults in place.
     */
    private void loadData(){
        StringBuilder builder = new StringBuilder();
        builder.append("userId=")
                .append(Constant.USER_ID)
                .append("&token=")
                .append(Constant.USER_TOKEN);
        final String url = "https://www.app.example/etask/user/user_getUserInfo.etask";
        final String send = builder.toString();
        Log.e("======个人信息======",url);
        ADIWebUtils.showDialog(SystemSetActivity.this, "加载中...");
        GetPostUtil.sendPost(SystemSetActivity.this, url, send, new GetPostUtil.MyHttpResponse() {
            @Override
            public void responseOk(String response) {
                ADIWebUtils.closeDialog();
                Log.e("======个人信息返回======",response);
                try {
                    parserJson(response);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void responseError(String response) {
                ADIWebUtils.closeDialog();
            }
        });
    }

    /**
     * ParseJsonUtils.getDetail returns null when it yields no detail, and then the current
     * userInfo and flags are kept. Example: ispush "1" and istake "0" leave cb_sendmessage checked
     * and cb_choice unchecked.
     */
    protected void parserJson(String response){
        JSONObject jsonObject = ParseJsonUtils.getDetail(this, response);
        if(jsonObject != null){
            userInfo = JSONObject.parseObject(jsonObject.toJSONString(), UserInfo.class);
            isPush = userInfo.getIspush();
            isTake = userInfo.getIstake();
            if("0".equals(isPush)){
                cb_sendmessage.setChecked(false);
            }else{
                cb_sendmessage.setChecked(true);
            }
            if("0".equals(isTake)){
                cb_choice.setChecked(false);
            }else{
                cb_choice.setChecked(true);
            }
        }
    }

    /**
     * The flag is flipped before the request is built, so the body carries the new value. Example:
     * isPush "0" becomes "1", while any value other than "0" becomes "0". Every other profile
     * field is read from userInfo and sent with it.
     */
    private void sendUpdate(final int updateType){
        if(userInfo != null){
            if(updateType==0){
                if("0".equals(isPush)){
                    isPush="1";
                }else{
                    isPush="0";
                }
            }else{
                if("0".equals(isTake)){
                    isTake="1";
                }else{
                    isTake="0";
                }
            }
            StringBuilder builder = new StringBuilder();
            builder.append("userId=")
                    .append(Constant.USER_ID)
                    .append("&token=")
                    .append(Constant.USER_TOKEN)
                    .append("&sex=")
                    .append(userInfo.getSex())
                    .append("&mobile=")
                    .append(userInfo.getMobile())
                    .append("&age=")
                    .append(userInfo.getAge())
                    .append("&password=")
                    .append(userInfo.getPassword())
                    .append("&headerimage=")
                    .append(userInfo.getHeaderimage())
                    .append("&nickname=")
                    .append(userInfo.getNickname())
                    .append("&ispush=")
                    .append(isPush)
                    .append("&istake=")
                    .append(isTake)
                    .append("&skill=")
                    .append(userInfo.getSkill())
                    .append("&experience=")
                    .append(userInfo.getExperience());

            final String url = "https://www.app.example/etask/user/user_updateUserInfo.etask";
            final String send = builder.toString();
            Log.e("======修改个人信息======",url);
            ADIWebUtils.showDialog(SystemSetActivity.this, "修改中...");
            // On a network error only the dialog is closed, and the flipped flag and checkbox
            // state are kept.
            GetPostUtil.sendPost(SystemSetActivity.this, url, send, new GetPostUtil.MyHttpResponse() {
                @Override
                public void responseOk(String response) {
                    ADIWebUtils.closeDialog();
                    Log.e("======个人信息返回======",response);
                    try {
                        parseJson(response,updateType);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void responseError(String response) {
                    ADIWebUtils.closeDialog();
                }
            });
        }
    }

    /**
     * An error code of "0000" counts as success: userInfo and both flags are replaced from datas
     * and both checkboxes are synced to them. Any other code flips back only the flag chosen by
     * updateType. Example: isPush was "0", sendUpdate made it "1", and the server refuses, so this
     * branch sets it to "0" and unchecks the box.
     */
    protected void parseJson(String response,int updateType){
        try {
            JSONObject jsonObject = JSONObject.parseObject(response);
            String error=jsonObject.getString("error");
            String information=jsonObject.getString("information");
            // A missing error field makes error null, and equals then throws into the empty catch
            // below, so no toast appears and nothing is reverted.
            if(error.equals("0000")){
                userInfo = JSONObject.parseObject(jsonObject.getJSONObject("datas").toJSONString(), UserInfo.class);
                isPush = userInfo.getIspush();
                isTake = userInfo.getIstake();
                if("0".equals(isPush)){
                    cb_sendmessage.setChecked(false);
                }else{
                    cb_sendmessage.setChecked(true);
                }
                if("0".equals(isTake)){
                    cb_choice.setChecked(false);
                }else{
                    cb_choice.setChecked(true);
                }
                ADIWebUtils.showToast(this,"修改成功");
            }else{
                // the update failed: flip the toggled flag back
                if(updateType==0){
                    if("0".equals(isPush)){
                        isPush="1";
                        cb_sendmessage.setChecked(true);
                    }else{
                        isPush="0";
                        cb_sendmessage.setChecked(false);
                    }
                }else{
                    if("0".equals(isTake)){
                        isTake="1";
                        cb_choice.setChecked(true);
                    }else{
                        isTake="0";
                        cb_choice.setChecked(false);
                    }
                }
                ADIWebUtils.showToast(this,information);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sums the file sizes under the image cache directory given by Constant.BASE_IMAGE_CACHE and
     * shows them in OperationFileHelper's readable format.
     */
    private void showCacheSize(){
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, Constant.BASE_IMAGE_CACHE);
        text_cache.setText(OperationFileHelper.FormetFileSize(OperationFileHelper.getFileSize(cacheDir)));
    }

}
