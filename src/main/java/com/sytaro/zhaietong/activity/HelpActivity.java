/*
 * Shows the help page: onCreate registers the screen with MyActivityManager, then loads a fixed
 * server page into the injected WebView.
 */
package com.sytaro.zhaietong.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;

@ContentView(R.layout.activity_user_problem1)
public class HelpActivity extends BaseActivity {

    /**
     * Injected by xUtils from the layout; it must be set before onCreate calls loadUrl on it.
     */
    @ViewInject(R.id.wb_user_contract)
    WebView wb_user_contract;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().addActivity(this);
        wb_user_contract.loadUrl("https://www.app-server.example/etask/etask/helpproblem.html");
    }
}
