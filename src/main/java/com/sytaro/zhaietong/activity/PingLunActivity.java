/*
 * Collects a star rating and a written review for another user's order and posts them to the
 * comment endpoint. The target user id, order id, avatar path and name arrive as Intent extras and
 * are read once in initView. They are kept in fields and later joined with the signed-in user's
 * Constant id and token into a form-encoded body. The button handler checks the text, shows a
 * progress dialog and sends the request, and parseJson decides from the reply whether to open the
 * map home screen or just close.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.RoundImageView;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;

/**
 * 描述：评价
 */
@ContentView(R.layout.activity_pinglun)
public class PingLunActivity extends BaseActivity {
	/**
	 * Filled from the launching Intent in initView; each is null if the caller left that extra
	 * out.
	 */
	String toUserId;
	String orderId;
	String headImage;
	String username;
	@ViewInject(R.id.et_pinglun_content)
	EditText mEdPinglunContent;
	@ViewInject(R.id.pinglun_username)
	TextView mPingLunUserName;
	@ViewInject(R.id.iv_pinglun_image)
	RoundImageView mIvPingLunImage;
	@ViewInject(R.id.pinglun_rattingBar)
	RatingBar mPingLunRattingBar;
	@ViewInject(R.id.btn_pinglun)
	Button mBtnPinglun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setTitle("评价");
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		toUserId = intent.getStringExtra("toUserId");
		orderId = intent.getStringExtra("orderId");
		headImage = intent.getStringExtra("headImage");
		username = intent.getStringExtra("username");
		// The avatar extra is a relative path added to the end of the resource base URL.
		ImageLoader.getInstance().displayImage(
				"https://www.app.example/etaskresource/" + headImage,
				mIvPingLunImage);
		mPingLunUserName.setText(username);
	}

	@OnClick({ R.id.btn_pinglun })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pinglun:
			sendComment();
			break;

		default:
			break;
		}
	}

	private void sendComment() {
		// The rating is truncated rather than rounded, so 3.5 stars is sent as 3.
		int star = (int) mPingLunRattingBar.getRating(); // 评分
		String context = mEdPinglunContent.getText().toString().trim(); // 评论内容
		if (ADIWebUtils.isNvl(context)) {
			ADIWebUtils.showToast(this, "请输入评论内容");
		} else {
			// Length is counted on the trimmed text in UTF-16 units, so nine characters padded
			// with spaces is still rejected.
			if (context.length() < 10) {
				ADIWebUtils.showToast(this, "评论内容不能少于10个字");
			} else {
				String params = "fromUserId=" + Constant.USER_ID + "&token="
						+ Constant.USER_TOKEN + "&toUserId=" + toUserId
						+ "&orderId=" + orderId + "&content=" + context
						+ "&star=" + star;
				ADIWebUtils.showDialog(this, "评论中...");
				Log.e("======评论=====",
						"https://www.app.example/etask/user/user_addcommenttask.etask");
				GetPostUtil
						.sendPost(
								this,
								"https://www.app.example/etask/user/user_addcommenttask.etask",
								params, new GetPostUtil.MyHttpResponse() {

									@Override
									public void responseOk(String json) {
										// Both callbacks close the dialog opened before the
										// request, so it does not stay on screen after a reply or
										// an error.
										ADIWebUtils.closeDialog();
										Log.e("======评论返回=======", json);
										parseJson(json);
									}

									@Override
									public void responseError(String error) {
										ADIWebUtils.closeDialog();
									}
								});

			}
		}

	}

	protected void parseJson(String json) {
		try {
			JSONObject object = JSONObject.parseObject(json);
			String error = object.getString("error");
			String information = object.getString("information");
			// Only the code "0000" counts as success; any other code shows the server's
			// information text and still closes the screen.
			if (error.equals("0000")) {
				ADIWebUtils.showToast(this, "评论成功");
				// 跳转到首页
				startActivity(new Intent(this, MainMapActivity.class));
				finish();
			} else {
				ADIWebUtils.showToast(this, information);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ADIWebUtils.showToast(this, "评论失败");
		}

	}

}
