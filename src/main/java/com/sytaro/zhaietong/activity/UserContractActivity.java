/*
 * Shows the user agreement in a WebView: it sets the title, registers with MyActivityManager so a
 * global exit closes it, and loads a fixed page URL.
 */
package com.sytaro.zhaietong.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;

/**
 * 用户协议
 */
@ContentView(R.layout.activity_user_contract)
public class UserContractActivity extends BaseActivity {

    @ViewInject(R.id.wb_user_contract)
    WebView wb_user_contract;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        super.setTitle("用户协议");
        MyActivityManager.getInstance().addActivity(this);

        wb_user_contract.loadUrl("http://203.0.113.10:8080/etask/etask/userprotocol.html");
    }
}
