/*
 * Broadcast receiver for JPush events. A registration broadcast stores the device id in
 * Constant.USER_REGISTED_ID. A custom message is re-sent as a MapOrderFragment broadcast carrying
 * the message text and extras. Other actions are ignored.
 */
package com.sytaro.zhaietong.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.fragment.MapOrderFragment;

/**
 * 极光推送的接收器: 注册 id 存为登录、注册时上传的 channelid, 自定义消息转给地图页刷新
 */
public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Constant.USER_REGISTED_ID = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// Sent with sendBroadcast, so any receiver registered for
			// MapOrderFragment.MESSAGE_RECEIVED_ACTION gets it. Message and extras pass through as
			// the raw strings.
			Intent msgIntent = new Intent(MapOrderFragment.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(MapOrderFragment.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
			msgIntent.putExtra(MapOrderFragment.KEY_EXTRAS, bundle.getString(JPushInterface.EXTRA_EXTRA));
			context.sendBroadcast(msgIntent);
		}
	}
}
