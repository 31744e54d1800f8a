/*
 * Shows the payment-success screen. onCreate hides the left title image, reads desireId and posts
 * it with the global user id and token to the paySuccess endpoint, whose reply is only logged and
 * never shown. Two buttons lead on to PingLunActivity or MainMapActivity.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;

@ContentView(R.layout.activity_pay_success)
public class PaySuccessActivity extends BaseActivity {
	@ViewInject(R.id.btn_evaluate)
	Button mBtnEvaluate;
	@ViewInject(R.id.btn_back_home)
	Button mBtnBackHome;
	@ViewInject(R.id.tv_left_m)
	ImageView tvLeft;
	private String desireId;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		// Hides the left title image on this screen.
		tvLeft.setVisibility(View.GONE);
		setTitle("支付成功");
		intent = getIntent();
		desireId = intent.getStringExtra("desireId");
		getOrderMsg();
	}


	@OnClick(value = { R.id.btn_evaluate, R.id.btn_back_home })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_evaluate:// 评论
				// Neither button finishes this activity, so pressing back returns here.
				startActivity(new Intent(this, PingLunActivity.class));
			break;
		case R.id.btn_back_home:// 返回首页
			startActivity(new Intent(this,MainMapActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the form body by hand; no dialog is shown, and a null reply is ignored.
	 */
	public void getOrderMsg() {
		String post = "userId=" + 
		Constant.USER_ID + "&token=" +
		Constant.USER_TOKEN + "&desireId="+desireId;
		GetPostUtil.sendPost(this, "https://www.app.example/etask/task/task_paySuccess.etask", post, new GetPostUtil.MyHttpResponse() {
			
			@Override
			public void responseOk(String json) {
				if(json != null){
					Log.i("222222222222222", json);
				}
				
			}
			
			@Override
			public void responseError(String error) {
				// A failure only shows a toast; the screen stays as it is.
				ADIWebUtils.showToast(PaySuccessActivity.this, "网络异常");
			}
			
		});
	}
}
