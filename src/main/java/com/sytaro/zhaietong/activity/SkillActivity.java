/*
 * Collects a free-text description of the services the user is good at and returns it to the
 * calling activity. Tapping the right-hand title text puts the trimmed text in the result intent
 * under "context" with RESULT_OK and finishes, without any server call.
 */
package com.sytaro.zhaietong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;

@ContentView(R.layout.activity_skill)
public class SkillActivity extends BaseActivity {

	@ViewInject(R.id.edit_context)
	EditText edit_context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTitle("擅长服务");
		super.setRight(0, "提交");
		MyActivityManager.getInstance().addActivity(this);
	}

	@Override
	public void onRightText(View v) {
		super.onRightText(v);
		String context = edit_context.getText().toString().trim();
		// Input that isNvl treats as empty is turned into "", so the caller always receives a
		// string under "context".
		if (ADIWebUtils.isNvl(context)) {
			context = "";
		}
		Intent i = new Intent();
		i.putExtra("context", context);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
}
