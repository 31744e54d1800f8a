/*
 * Chooses the launch path from cached flags. With no "isFirst" value in the cache, it shows the
 * guide pages in a ViewPager. Otherwise it starts a thread that waits two seconds and then
 * messages the handler. The handler opens LoginActivity when no user "id" is cached, or
 * MainMapActivity otherwise, and finishes this screen. StatActivty must run before
 * readCacheThread.start(), because it creates the thread.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyApplication;
import com.sytaro.zhaietong.uikit.HorizontalPagerAdapter;
import android.support.v4.view.ViewPager;
import com.sytaro.zhaietong.utils.ACache;

import java.util.ArrayList;

@ContentView(R.layout.activity_leadpage)
public class LeadPageActivity extends BaseActivity {
    @ViewInject(R.id.viewpager)
    ViewPager viewPager;
    // 启动页延时线程
    private Thread readCacheThread = null;
    private HorizontalPagerAdapter mAdapter = null;
    private ACache aCache;
    private ArrayList<Fragment> fragments;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aCache = MyApplication.getInstance().getAcache();
        String flag = aCache.getAsString("isFirst");
        // Both a null value and an empty value count as a first launch and lead to the guide
        // pager.
        if (flag == null || "".equals(flag)) {
            mAdapter = new HorizontalPagerAdapter(
                    LeadPageActivity.this);
            viewPager.setAdapter(mAdapter);
        } else {
            StatActivty();
            readCacheThread.start();

        }
    }


    // 延时两秒后通知跳转
    public void StatActivty() {
        // The thread only sleeps; an interrupt during the sleep is caught and still falls through
        // to sending the message, so navigation happens either way.
        readCacheThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        };
    }


    /**
     * Created as a field while the activity is being built on the main thread, so handleMessage
     * runs there, where starting activities and changing views are allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (readCacheThread.isAlive() && readCacheThread != null) {
                readCacheThread.interrupt();
            }
            Intent intent = new Intent();
            String UerId = aCache.getAsString("id");
            // The cached user id picks the destination: null or empty goes to login, anything else
            // goes to the map screen.
            if (UerId == null || "".equals(UerId)) {
                intent.setClass(LeadPageActivity.this,
                        LoginActivity.class);

            } else {
                intent.setClass(LeadPageActivity.this,
                        MainMapActivity.class);


            }
            startActivity(intent);
            finish();
            // Called right after finish to replace the default transition with the slide-in and
            // slide-out animations.
            overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);


        }
    };
}
