/*
 * Collects the details of a new task and posts it to the server: address, service type, start and
 * end time, price and either a typed description or a recorded voice note. The "voideo" extra
 * picks the mode: 0 shows the text explanation area, anything else shows a play icon for the
 * recording at Constant.VOICE_PATH. On submit, text mode calls commitSendOrderParameter directly.
 * Voice mode first uploads the audio with postVoiceFile, stores the returned file address in
 * vidio, and then goes through the Handler to the same commit. parseSendOrderInterface closes the
 * progress dialog and returns to MainMapActivity on success.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.DateTimePickDialogUtil;
import com.sytaro.zhaietong.utils.GetPostUtil;

import java.io.File;
import java.util.HashMap;

/********************
 * 发布任务页面
 ********************/

@ContentView(R.layout.activity_edit_task)
public class EditTaskActivity extends BaseActivity {
	@ViewInject(R.id.iv_naba)
	ImageView iv;
	@ViewInject(R.id.btn_commit_order)
	Button btnCommitOrder;
	@ViewInject(R.id.tv_order_price)
	TextView tvOrderPrice;
	@ViewInject(R.id.tv_position)
	TextView tvPosition;
	@ViewInject(R.id.tv_service_date)
	TextView tvServiceDate;
	@ViewInject(R.id.tv_service_time)
	TextView tvServiceTime;
	@ViewInject(R.id.tv_choose_price)
	TextView tvChoosePrice;
	@ViewInject(R.id.tv_service_chosen)
	TextView tvServiceType;
	@ViewInject(R.id.tv_more_type)
	TextView tvMoreType;
	@ViewInject(R.id.tv_demand)
	TextView tvDemand;
	@ViewInject(R.id.ly_task_explain)
	LinearLayout lyTaskExplain;

	/**
	 * Optional target user from the starting intent. When null or empty, an empty bookUserId is
	 * sent.
	 */
	private String bookUserId;

	private String parameter;

	/**
	 * Server address of the uploaded voice file. It stays "" in text mode, so task.videoname is
	 * then sent empty.
	 */
	private String vidio = "";
	private String vidiotime = "";

	/**
	 * 0 means text mode. On submit, only 1 triggers the audio upload.
	 */
	private int voideo = 0;

	private MediaPlayer player;
	private AnimationDrawable animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		this.setTitle("发布任务");
		Intent intent = getIntent();
		bookUserId = intent.getStringExtra("bookUserId");
		voideo = intent.getIntExtra("voideo", 0);

		if (voideo == 0) {
			iv.setVisibility(View.GONE);
			lyTaskExplain.setVisibility(View.VISIBLE);
		} else {
			lyTaskExplain.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
		}

		// The address is prefilled from the user's stored location and is encoded together with
		// the other fields at commit time.
		tvPosition.setText(Constant.USER_ADDRESS_DETAIL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the price picker and 1 is the service-type picker, matching the codes used
		// in OnClick.
		if (requestCode == 0 && resultCode == RESULT_OK) {

			// Kept as a string so it can be passed back to ServicePriceActivity the next time it
			// opens.
			price = "" + data.getIntExtra("price", 0);
			tvOrderPrice.setText("" + data.getIntExtra("price", 0));

		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			tvServiceType.setText(data.getStringExtra("serviceType"));
		}
	}

	@Override
	public void onLeftArrow(View v) {
		super.onLeftArrow(v);
		// Back always opens MainMapActivity explicitly instead of returning to whatever screen
		// came before.
		Intent it = new Intent(this, MainMapActivity.class);
		startActivity(it);
		finish();
	}

	/**
	 * 发送订单数据到服务器
	 */
	public void commitSendOrderParameter() {
		if (this.bookUserId != null && !"".equals(this.bookUserId)) {
			// Free-text fields are URL-encoded, and ":00" is appended to both time texts. For
			// example, a text ending "09:30" is sent as "09:30:00". The two branches differ only
			// in the bookUserId value.
			parameter = "userId=" + Constant.USER_ID + "&token="
					+ Constant.USER_TOKEN + "&task.addressdetail="
					+ Uri.encode(tvPosition.getText().toString()) + "&task.longitude="
					+ Constant.USER_LONGITUDE + "&task.latitude="
					+ Constant.USER_LATITUDE + "&task.serviceType="
					+ Uri.encode(tvServiceType.getText().toString()) + "&task.servicetime="
					+ Uri.encode(tvServiceDate.getText().toString() + ":00")
					+ "&task.serviceEndTime="
					+ Uri.encode(tvServiceTime.getText().toString() + ":00")
					+ "&task.money=" 
					+ tvOrderPrice.getText().toString() 
					+"&task.taskdetail="
					+ Uri.encode(tvDemand.getText().toString())
					+ "&bookUserId="
					+ this.bookUserId
					+ "&task.videoname="
					+ vidio
					+ "&task.voiceTime="
					+ vidiotime
					+ "&type=" + 1;
		} else {
			parameter = "userId=" + Constant.USER_ID + "&token="
					+ Constant.USER_TOKEN + "&task.addressdetail="
					+ Uri.encode(tvPosition.getText().toString()) + "&task.longitude="
					+ Constant.USER_LONGITUDE + "&task.latitude="
					+ Constant.USER_LATITUDE + "&task.serviceType="
					+ Uri.encode(tvServiceType.getText().toString()) + "&task.servicetime="
					+ Uri.encode(tvServiceDate.getText().toString() + ":00")
					+ "&task.serviceEndTime="
					+ Uri.encode(tvServiceTime.getText().toString() + ":00")
					+ "&task.money=" 
					+ tvOrderPrice.getText().toString() 
					+ "&task.taskdetail="
					+ Uri.encode(tvDemand.getText().toString())
					+ "&bookUserId=" + "" + "&task.videoname=" + vidio
					+ "&task.voiceTime=" + vidiotime + "&type=" + 1;
		}

		Log.e("======发布订单======",
				"https://www.service.example/etask/task/task_postTask.etask");
		GetPostUtil.sendPost(this,
				"https://www.service.example/etask/task/task_postTask.etask",
				parameter, new GetPostUtil.MyHttpResponse() {

					@Override
					public void responseOk(String result) {
						Log.d("==返回数据==", result);
						// Any exception while parsing must close the progress dialog opened in
						// OnClick, or the screen would stay blocked.
						try {
							parseSendOrderInterface(result);
						} catch (Exception e) {
							e.printStackTrace();
							ADIWebUtils.closeDialog();
							ADIWebUtils.showToast(EditTaskActivity.this, "网络拥堵");
						}
					}

					@Override
					public void responseError(String error) {
						Log.e("======发布订单======", error);
						ADIWebUtils.closeDialog();
						Toast.makeText(EditTaskActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 解析提交订单的接口
	 */
	protected void parseSendOrderInterface(String result) {
		final JSONObject resultObject = JSONObject.parseObject(result);
		Log.i("11111111111", "" + result);
		// 获取状态码
		String error = resultObject.getString("error");
		// "0000" is the success code. Any other value shows a failure toast and keeps the user on
		// this screen to retry.
		if (error.equals("0000")) {
			JSONArray jsonArray = resultObject.getJSONArray("datas");
			if (jsonArray != null) {
				JSONObject jsonObject1 = jsonArray.getJSONObject(0);
				String num = jsonObject1.getString("num");
				// Parsed as an int into a shared static, so a non-numeric "num" throws and reaches
				// the "网络拥堵" toast in the caller.
				Constant.PEOPLENUM = Integer.parseInt(num);
				Log.i("11111111111", "" + Constant.PEOPLENUM);
			}
			ADIWebUtils.closeDialog();
			// Whether or not a bookUserId was given, success shows the same toast, opens
			// MainMapActivity and finishes this screen.
			if (bookUserId != null) {
				ADIWebUtils.showToast(EditTaskActivity.this, "发布订单成功");
				Intent m = new Intent(EditTaskActivity.this,
						MainMapActivity.class);
				startActivity(m);
				finish();
			} else {
				ADIWebUtils.showToast(EditTaskActivity.this, "发布订单成功");
				Intent m = new Intent(EditTaskActivity.this,
						MainMapActivity.class);
				startActivity(m);
				finish();
			}
		} else {
			ADIWebUtils.closeDialog();
			ADIWebUtils.showToast(EditTaskActivity.this, "发布订单失败");
		}
	}

	private String price = "";
	/**
	 * Created with the no-argument constructor during construction, so it is bound to the main
	 * thread's looper. Messages from the upload callback therefore run the commit on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Every message, whatever its content, posts the order. The only sender is the
			// successful voice upload, after vidio has been set.
			commitSendOrderParameter();
			
		}

	};

	/*
	 * 点击界面事件
	 */
	@OnClick({ R.id.tv_order_date, R.id.tv_more_type, R.id.tv_service_date,
			R.id.tv_choose_price, R.id.tv_order_price, R.id.iv_naba,
			R.id.btn_commit_order })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more_type:
			Intent it = new Intent(this, ServiceTypeActivity.class);
			startActivityForResult(it, 1);
			break;
		case R.id.tv_service_date:
			DateTimePickDialogUtil startTime = new DateTimePickDialogUtil(this,
					"");
			startTime.dateTimePicKDialog(tvServiceDate);
			break;
		case R.id.tv_choose_price:
			Intent it1 = new Intent(this, ServicePriceActivity.class);
			it1.putExtra("price", price);
			startActivityForResult(it1, 0);
			break;
		case R.id.iv_naba:
			showViewDailog();

			break;
		case R.id.btn_commit_order:

			// Checks run in order, start time, then price, then description, and stop at the first
			// missing one. The description is required only in text mode, since voice mode carries
			// the recording instead.
			if (TextUtils.isEmpty(tvServiceDate.getText().toString())) {
				ADIWebUtils.showToast(this, "请输入服务开始时间");
			} else if (TextUtils.isEmpty(tvOrderPrice.getText().toString())) {
				ADIWebUtils.showToast(this, "请输入订单金额");
			} else if (ADIWebUtils.isNvl(tvDemand.getText().toString())
					&& voideo == 0) {
				ADIWebUtils.showToast(this, "请输入任务说明");
			} else {
				
				// The dialog opened here is closed on every completion path: upload errors in
				// postVoiceFile, and success or failure in the commit callbacks.
				ADIWebUtils.showDialog(this, "任务提交中，请稍后");
				if(voideo == 1){
					postVoiceFile();
				}else{
					commitSendOrderParameter();
				}
		
			}
			break;
		}
	}

	// 提交语音
	public void postVoiceFile() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", Constant.USER_ID);
		map.put("token", Constant.USER_TOKEN);
		map.put("device_type", "1");
		String url = "https://www.service.example/etask/file/uploadAudio.etask";
		// Uploads the file at Constant.VOICE_PATH as the "file" part, together with the user id,
		// token and device_type form fields.
		GetPostUtil.uploadFile(url, new File(Constant.VOICE_PATH), "file", map,
				new GetPostUtil.MyHttpResponse() {
					@Override
					public void responseOk(String result) {
						try {
							final JSONObject jsonObject = JSONObject
									.parseObject(result);
							String error = jsonObject.getString("error");
							if ("0000".equals(error)) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("datas");
								JSONObject jsonObject1 = jsonArray
										.getJSONObject(0);
								// vidio must be set before the message is sent, because
								// commitSendOrderParameter reads it when building the parameter
								// string.
								vidio = jsonObject1.getString("fileAddress");
								Message m = handler.obtainMessage();
								handler.sendMessage(m);
							} else {
								ADIWebUtils.closeDialog();
								// On a non-success code the server's "information" text is shown
								// and no order is posted.
								ADIWebUtils.showToast(EditTaskActivity.this, jsonObject.getString("information"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							ADIWebUtils.closeDialog();
							ADIWebUtils.showToast(EditTaskActivity.this, "网络拥堵");
						}

					}

					@Override
					public void responseError(String error) {
						ADIWebUtils.closeDialog();
						ADIWebUtils.showToast(EditTaskActivity.this, "网络异常");
					}
				});
	}

	/*********************************************************
	 * 播放语音
	 *********************************************************/

	protected void showViewDailog() {
		// The tap acts as a toggle. A non-null animation means playback is running, so this branch
		// stops and releases the player, while the other branch starts a new playback.
		if (animation != null && animation != null) {

			// Frame 0 resets the speaker icon to its resting image before the animation stops.
			animation.selectDrawable(0);
			animation.stop();
			player.stop();
			player.release();
			player = null;
			animation = null;

		} else {
			try {
				/* 重置多媒体 */
				player = new MediaPlayer();
				player.reset();
				/* 读取语音文件 */
				player.setDataSource(Constant.VOICE_PATH);
				/* 准备播放 */
				player.prepare();
				/* 开始播放 */
				player.start();
				// 动画需要使用背景
				animation = (AnimationDrawable) iv.getBackground();
				// The frame animation is the ImageView's background, so the layout must give iv an
				// AnimationDrawable background or the cast throws into the catch below.
				animation.start();
				// When playback finishes, the player is released and animation is cleared, so the
				// next tap takes the start branch and creates a fresh MediaPlayer.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							mp.release();
							animation.selectDrawable(0);
							animation.stop();
							animation = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
