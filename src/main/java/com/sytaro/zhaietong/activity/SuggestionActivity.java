/*
 * Feedback form that checks the entered content and phone number, posts them to the server with
 * the user id and token, and closes on success. The commit button leads to commitParameter, which
 * checks in order: content present, phone present, then phone format. Only input that passes all
 * three checks is sent. parseJson then either finishes the activity or shows the server's message
 * and leaves the form open for another try.
 */
package com.sytaro.zhaietong.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.EditTextUtils;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;

@ContentView(R.layout.activity_suggestion)
public class SuggestionActivity extends BaseActivity {

	@ViewInject(R.id.btn_suggestion_commit)
	Button btnSuggestionCommit;

	@ViewInject(R.id.et_phone_suggest)
	EditTextUtils etPhoneSuggest;

	@ViewInject(R.id.et_suggestion)
	EditText etSuggestion;
	private String parameter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setTitle("意见反馈");
	}

	@OnClick({ R.id.btn_suggestion_commit })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_suggestion_commit:
			commitParameter();
			break;
		default:
			break;
		}
	}

	public void commitParameter() {

		String context = etSuggestion.getText().toString().trim();
		// Unlike the content, the phone number is not trimmed, so isPhone sees any spaces exactly
		// as they were typed.
		String mobile = etPhoneSuggest.getText().toString();
		// The first check that fails shows its toast, and nothing is sent.
		if (ADIWebUtils.isNvl(context)) {
			ADIWebUtils.showToast(this, "请输入反馈内容");
		} else if (ADIWebUtils.isNvl(mobile)) {
			ADIWebUtils.showToast(this, "请输入手机号，方便我们与您联系");
		} else if (!ADIWebUtils.isPhone(mobile)) {
			ADIWebUtils.showToast(this, "请输入正确的手机号");
		} else {
			// Only the content is URI-encoded, so an & or = typed by the user cannot split it into
			// extra form parameters.
			String params = "mobile=" + mobile + "&context=" + Uri.encode(context) + "&userId="
					+ Constant.USER_ID + "&token=" + Constant.USER_TOKEN;
			ADIWebUtils.showDialog(this, "反馈中...");
			Log.e("======意见反馈======",
					"https://www.app.example/etask/user/user_addFeedbackInfo.etask");
			GetPostUtil.sendPost(this,
					"https://www.app.example/etask/user/user_addFeedbackInfo.etask", params,
					new GetPostUtil.MyHttpResponse() {

						@Override
						public void responseOk(String result) {
							ADIWebUtils.closeDialog();
							Log.e("======意见反馈返回=======", result);
							// parseJson catches its own exceptions, so a malformed response cannot
							// escape this callback.
							parseJson(result);
						}

						@Override
						public void responseError(String result) {
							ADIWebUtils.closeDialog();
						}
					});
		}
	}

	protected void parseJson(String result) {

		try {
			JSONObject json = JSONObject.parseObject(result);
			String error = json.getString("error");
			String information = json.getString("information");
			// On success a toast is shown and the activity finishes. Any other error code keeps
			// the form and its text so the user can resend.
			if (error.equals("0000")) {
				ADIWebUtils.showToast(this, "反馈成功");
				finish();
			} else {
				// 服务器返回错误，显示错误信息
				ADIWebUtils.showToast(this, information);
			}
		} catch (Exception e) {
			// An unparseable response or a missing error field ends here with a failure toast, and
			// the form stays open.
			e.printStackTrace();
			ADIWebUtils.showToast(this, "反馈失败");
		}
	}

}
