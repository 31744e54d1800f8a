/*
 * Shows the personal-message layout under the title 个人资料 with no data loaded, and only wires its
 * date button, which opens OrderSentActivity.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;

/*
 * 个人资料
 */
@ContentView(R.layout.activity_personal_message)
public class PersonMessageActivity extends BaseActivity {
	@ViewInject(R.id.btn_date)
	Button mBtnDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setTitle("个人资料");
	}
 
	@OnClick({R.id.btn_date })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_date:
			// Unlike PersonInformationActivity, no user id is passed to the next screen.
			startActivity(new Intent(this, OrderSentActivity.class));
			break;
		default:
			break;
		}
	}
}
