/*
 * Shows the user's invite QR code fetched from the server and lets them share it to QQ, WeChat or
 * Sina through ThirdShareUtils. loadData posts the user id and token behind a loading dialog. On
 * success, parseImgJson reads the "datas" array, stores each entry's "fileAddress" in imagePath
 * and loads that image into image_qrcode. The share buttons do nothing until imagePath has been
 * set, so sharing only works after a successful load. The right-hand title text opens
 * MyFenXiaoActivity.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.thirdlogin.ThirdShareUtils;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@ContentView(R.layout.activity_share)
public class ShareActivity extends BaseActivity {

	@ViewInject(R.id.text_QQ)
	TextView text_QQ;
	@ViewInject(R.id.text_wechat)
	TextView text_wechat;
	@ViewInject(R.id.text_sina)
	TextView text_sina;
	@ViewInject(R.id.image_qrcode)
	ImageView image_qrcode;
	ThirdShareUtils thirdShareUtils;
	/**
	 * Stays null until parseImgJson stores a file address, and it gates the share buttons. It
	 * holds the relative path; only the image load adds the resource prefix, so the share calls
	 * receive the bare path.
	 */
	String imagePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		super.setTitle("邀请朋友");
		// A tap on this right-hand text reaches onRightText below.
		super.setRight(0, "分销明细");
		thirdShareUtils = new ThirdShareUtils(this);

		loadData();
	}

	@Override
	public void onRightText(View v) {
		super.onRightText(v);
		startActivity(new Intent(this, MyFenXiaoActivity.class));
	}

	@OnClick({ R.id.text_QQ, R.id.text_wechat, R.id.text_sina })
	private void onClick(View v) throws Exception {
		// A tap that comes before the QR code has loaded, or after a failed load, is silently
		// ignored.
		if (imagePath != null) {
			switch (v.getId()) {
			case R.id.text_QQ:
				thirdShareUtils.shareToQQ(imagePath);
				break;
			case R.id.text_wechat:
				thirdShareUtils.shareToWetChat(imagePath);

				break;
			case R.id.text_sina:
				thirdShareUtils.shareToSina(imagePath);
				break;

			default:
				break;
			}
		}
	}

	private void loadData() {
		String params = "userId=" + Constant.USER_ID + "&token="
				+ Constant.USER_TOKEN;
		Log.e("======二维码======",
				"https://www.app.example/etask/task/task_shareQRCode.etask");
		ADIWebUtils.showDialog(this, "加载中...");
		GetPostUtil.sendPost(this,
				"https://www.app.example/etask/task/task_shareQRCode.etask", params,
				new GetPostUtil.MyHttpResponse() {

					@Override
					public void responseOk(String result) {
						// The dialog is closed in both callbacks, so it never stays on screen
						// after the request ends.
						ADIWebUtils.closeDialog();
						try {
							parseImgJson(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void responseError(String result) {
						ADIWebUtils.closeDialog();

					}
				});
	}

	public void parseImgJson(String result) {

		try {
			JSONObject json = JSONObject.parseObject(result);
			String information = json.getString("information");
			// "0000" is the only error code treated as success; any other code shows the server's
			// information text. A missing error field throws here and falls to the catch, which
			// only prints the trace.
			if (json.getString("error").equals("0000")) {

				String arrStr = json.getString("datas");
				JSONArray array = JSONObject.parseArray(arrStr);

				// Each element overwrites imagePath and reloads the image, so the last entry wins.
				// With two entries, the view shows the second one and the share buttons use it
				// too. An empty array leaves imagePath null, so sharing stays disabled.
				for (int i = 0; i < array.size(); i++) {
					imagePath = (String) ((JSONObject) array.get(i))
							.get("fileAddress");

					ImageLoader.getInstance().displayImage(
							"https://www.app.example/etaskresource/" + imagePath, image_qrcode);
				}

			} else {
				// 服务器返回错误，显示错误信息
				ADIWebUtils.showToast(this, information);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private Bitmap compressBmpFromBmp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		while (baos.toByteArray().length / 1024 > 100) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

		return BitmapFactory.decodeStream(isBm, null, null);
	}
}
