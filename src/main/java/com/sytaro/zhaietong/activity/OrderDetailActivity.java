/*
 * Shows one task order fetched from the server by desireId and type, and lets the viewer act on it
 * according to its status. onCreate reads both intent extras and calls loadOrderDetail. The
 * response passes through parseGetOrderRefreshData and parseOrderMsg into the shared datas field,
 * then to handler message 1, which fills the views and labels the single action button. A click on
 * that button dispatches on datas' status to take, cancel, pay, confirm or review. confirmOrder
 * reports back through handler message 2, and the speaker icon toggles voice playback using the
 * player and animation fields as its state.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.KnockNotOrderMsg;
import com.sytaro.zhaietong.Moudle.RoundImageView;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情界面
 */

@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity {

	@ViewInject(R.id.order_image)
	RoundImageView mOrderImage;

	@ViewInject(R.id.tv_order_username)
	TextView mTvOrderUsername;

	@ViewInject(R.id.order_rattingBar)
	RatingBar mOrderRattingbar;

	@ViewInject(R.id.tv_phone)
	TextView mOrderPhonenumber;

	@ViewInject(R.id.order_time)
	TextView mOrderTime;

	@ViewInject(R.id.tv_request)
	TextView mTvRequest;

	@ViewInject(R.id.tv_distance)
	TextView tvDistance;

	@ViewInject(R.id.tv_order_price)
	TextView mTvOrderPrice;

	@ViewInject(R.id.order_distance)
	TextView mOrderDistance;

	@ViewInject(R.id.btn_qingdan_commit)
	Button mBtnQingdanCommit;

	@ViewInject(R.id.tv_request)
	TextView tvRequest;

	/**
	 * Set only in handler message 1, from mobile or tMobile depending on type and status; the dial
	 * branch of OnClick treats "" as no number.
	 */
	private String Phone;

	@ViewInject(R.id.ll_layout_msg)
	LinearLayout llMsg;

	@ViewInject(R.id.iv_naba)
	ImageView medioview;

	/**
	 * player and animation together act as the playback flag: showViewDailog stops playback when
	 * both are non-null and starts it otherwise.
	 */
	private MediaPlayer player;

	private AnimationDrawable animation;

	String userId;

	/**
	 * Read from the intent with default 0 and sent to the server. It also chooses how handler
	 * message 1 fills the views and which request a status "0" click sends.
	 */
	int type;

	/**
	 * Stays null until a detail response with error "0000" has been parsed. OnClick reads its
	 * status, and handler message 2 rewrites that status.
	 */
	KnockNotOrderMsg datas;

	String desireId;

	/**
	 * Holds the videoname of the loaded order; "" hides the speaker icon, and any other value is
	 * appended to the resource base URL for playback.
	 */
	String videopath;

	private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setTitle("订单详情");

		// 1.获取intent对象
		Intent intent = getIntent();
		// 2.获取intent中存储数据的desireId
		desireId = intent.getStringExtra("desireId");
		// 3.获取intent中存储数据的type
		type = intent.getIntExtra("type", 0);
		// 4.获取地图发单订单详情
		loadOrderDetail();

	}

	@Override
	public void onLeftArrow(View v) {
		super.onLeftArrow(v);
		finish();
	}

	/**
	 * One handler serves the speaker icon, the phone icon and the action button, told apart by
	 * view id.
	 */
	@OnClick({ R.id.btn_qingdan_commit, R.id.iv_phone, R.id.iv_naba })
	public void OnClick(View v) throws Exception {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_naba:
			showViewDailog(videopath);
			break;
		case R.id.iv_phone:
			// With no number the call is skipped and a toast shown instead; ACTION_CALL dials at
			// once rather than opening the dialer.
			if (!"".equals(Phone)) {
				Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Phone));
				startActivity(intent2);
			} else {
				ADIWebUtils.showToast(this, "对方使用第三方账号登录");
			}
			break;
		case R.id.btn_qingdan_commit:
			// Matches the same status strings the handler used to label the button, so the label
			// and the action agree. For status "0", type 1 takes the order and any other type
			// cancels it. Statuses without a case do nothing.
			switch (datas.getStatus()) {
			case "0":  //待接单
				if (type == 1) {
					KnockOrder();
				} else {
					cancleOrder();
				}
				break;
			case "1": //待付款
				intent.setClass(this, PayOrderActivity.class);
				intent.putExtra("desireId", desireId);
				startActivity(intent);
				// Finishing here keeps Back from returning to a detail screen whose status is
				// about to change.
				OrderDetailActivity.this.finish();
				break;
            case "2":
            	// Does not finish the screen; the button is relabelled later through handler
            	// message 2.
            	confirmOrder();
				break;

			case "3":  //去评价
				intent.setClass(this, PingLunActivity.class);
				intent.putExtra("orderId", datas.getOrderId());
				intent.putExtra("toUserId", datas.getTakeUserId());
				startActivity(intent);
				OrderDetailActivity.this.finish();
				break;
			}
			break;
		}
	}
	
	// 收货确认
	public void confirmOrder() {
		String params = "userId=" + Constant.USER_ID +
		                "&token=" + Constant.USER_TOKEN +
		                "&desireId=" + desireId;
		// Only error "0000" posts handler message 2. Other error codes and parse failures only
		// print a stack trace, and the user sees nothing.
		GetPostUtil.sendPost(this, "https://www.service.example/etask/task/task_closeTask.etask", params, new GetPostUtil.MyHttpResponse() {
			@Override
			public void responseOk(String result) {
				if (!"".equals(result)) {
					try {
						JSONObject jsonobj = new JSONObject(result);
                        String error = jsonobj.getString("error");
                        
                        if ("0000".equals(error)) {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							handler.sendMessage(msg);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void responseError(String error) {
				ADIWebUtils.showToast(OrderDetailActivity.this, "请检查网络");
			}
		});
		
	}
	
	// 接单
	public void KnockOrder() {
		// The progress dialog opened here is closed on every path of both callbacks.
		ADIWebUtils.showDialog(this, "请稍后...");
		String params = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN + "&desireId=" + desireId + "&type=" + type;
		GetPostUtil.sendPost(this, "https://www.service.example/etask/task/task_takeTask.etask", params, new GetPostUtil.MyHttpResponse() {
			@Override
			public void responseOk(String s) {
				try {
					JSONObject jobject = new JSONObject(s);
					String error = jobject.optString("error");
					String informaton = jobject.optString("information");
					JSONArray array = jobject.optJSONArray("datas");
					// The datas array is optional in this response, so obj is null when it is
					// absent.
					JSONObject obj = array == null ? null : array.optJSONObject(0);
					// Success needs both error "0000" and the exact success text in information. A
					// "0000" with any other information falls to the last branch and is only
					// toasted.
					if ("0000".equals(error) && "操作成功".equals(informaton)) {
						ADIWebUtils.closeDialog();
						String message = obj.optString("message");
						// The progress dialog has just been closed, and showDialog is reused to
						// show the server's message before the screen moves to OrderGotActivity
						// and finishes.
						ADIWebUtils.showDialog(OrderDetailActivity.this, message);
						startActivity(new Intent(OrderDetailActivity.this, OrderGotActivity.class));
						OrderDetailActivity.this.finish();
					} else if ("0011".equals(error)) {
						ADIWebUtils.closeDialog();
						ADIWebUtils.showToast(OrderDetailActivity.this, informaton);
						OrderDetailActivity.this.finish();
					} else {
						ADIWebUtils.closeDialog();
						ADIWebUtils.showToast(OrderDetailActivity.this, informaton);
					}
				} catch (Exception e) {
					ADIWebUtils.closeDialog();
					e.printStackTrace();
					ADIWebUtils.showToast(OrderDetailActivity.this, "网络拥堵");
				}
			}

			@Override
			public void responseError(String error) {
				ADIWebUtils.closeDialog();
				Toast.makeText(OrderDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});

	}

	// 取消订单
	public void cancleOrder() {
		String params = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN + "&desireId=" + desireId;
		Log.i("1111111111", "https://www.service.example/etask/task/task_cancelTask2.etask");
		ADIWebUtils.showDialog(this, "请稍后....");
		GetPostUtil.sendPost(this, "https://www.service.example/etask/task/task_cancelTask2.etask", params, new GetPostUtil.MyHttpResponse() {
			@Override
			public void responseOk(String s) {
				try {
					Log.i("1111111111", s);
					JSONObject jobject = new JSONObject(s);
					String error = jobject.optString("error");
					String information = jobject.optString("information");
					// Only the error code is checked here; on failure the server's information
					// text is shown as the toast.
					if ("0000".equals(error)) {
						ADIWebUtils.closeDialog();
						ADIWebUtils.showToast(OrderDetailActivity.this, "取消成功");
						OrderDetailActivity.this.finish();
					} else {
						ADIWebUtils.closeDialog();
						ADIWebUtils.showToast(OrderDetailActivity.this, information);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ADIWebUtils.closeDialog();
					ADIWebUtils.showToast(OrderDetailActivity.this, "网络拥堵");
				}

			}

			@Override
			public void responseError(String error) {
				ADIWebUtils.closeDialog();
				ADIWebUtils.showToast(OrderDetailActivity.this, "网络异常");
			}
		});
	}

	// 地图发单订单详情

	public void loadOrderDetail() {
		// Sends the same userId, token, desireId and type fields as KnockOrder, so the server sees
		// the same viewer role.
		String params = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN + "&desireId=" + desireId + "&type=" + type;
		Log.i("111111111111", "https://www.service.example/etask/task/task_detail.etask");
		ADIWebUtils.showDialog(this, "请稍后....");
		GetPostUtil.sendPost(this, "https://www.service.example/etask/task/task_detail.etask", params, new GetPostUtil.MyHttpResponse() {
			@Override
			public void responseOk(String s) {
				try {
					Log.i("111111111111", s);
					// parseGetOrderRefreshData catches its own exceptions, so this outer catch
					// only sees failures that escape it.
					parseGetOrderRefreshData(s);
				} catch (Exception e) {
					e.printStackTrace();
					ADIWebUtils.closeDialog();
					ADIWebUtils.showToast(OrderDetailActivity.this, "网络拥堵");
				}
			}

			@Override
			public void responseError(String error) {
				ADIWebUtils.closeDialog();
				Toast.makeText(OrderDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds it; as a field
	 * initializer of the activity, that is the UI thread, so both messages update views safely.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// msg.obj carries the order parsed in parseGetOrderRefreshData, the same object
				// that was just stored in datas.
				KnockNotOrderMsg data = (KnockNotOrderMsg) msg.obj;
				if (data != null) {
					/*
					 * type=0：本人发布的订单；其他：接单方查看
					 */
					if (type == 0) {
						Log.i("1111111111111111", data.toString());
						String states = data.getStatus();
						// For the owner, status "0" shows the poster's own fields (postNickname,
						// star, addressdetail, mobile); other statuses show the taker's t-prefixed
						// fields.
						if ("0".equals(states)) {
							mTvOrderUsername.setText(data.getPostNickname());
							ImageLoader.getInstance().displayImage("https://www.service.example/etaskresource/" + data.getPostHeaderimage(), mOrderImage);

							// The check is needed because Float.valueOf("") throws
							// NumberFormatException, and parseOrderMsg turns a missing star into
							// "".
							if (!"".equals(data.getStar())) {
								mOrderRattingbar.setRating(Float.valueOf(data.getStar()));
							}
							mOrderDistance.setText(data.getAddressdetail());

							Phone = data.getMobile();

							mOrderPhonenumber.setText(Phone);
							tvDistance.setText(data.getDistance());
						} else {
							mTvOrderUsername.setText(data.gettNickname());
							ImageLoader.getInstance().displayImage("https://www.service.example/etaskresource/" + data.gettHeaderimage(), mOrderImage);
							if (!"".equals(data.gettStar())) {
								mOrderRattingbar.setRating(Float.valueOf(data.gettStar()));
							}
							mOrderDistance.setText(data.gettAddress());

							Phone = data.gettMobile();
							orderId = data.getOrderId();
							mOrderPhonenumber.setText(Phone);
							tvDistance.setText(data.getDistance());
						}
						// Labels the button for the action OnClick will take for the same status.
						switch (states) {
						case "0": // 待接单
							mBtnQingdanCommit.setVisibility(View.VISIBLE);
							mBtnQingdanCommit.setText("取消订单");
							break;
						case "1": // 待付款
							mBtnQingdanCommit.setVisibility(View.VISIBLE);
							mBtnQingdanCommit.setText("去付款");
							break;
						case "2":
							mBtnQingdanCommit.setVisibility(View.VISIBLE);
							mBtnQingdanCommit.setText("完成");
							break;
						case "3":
							mBtnQingdanCommit.setVisibility(View.VISIBLE);
							mBtnQingdanCommit.setText("去评价");
							mBtnQingdanCommit.setVisibility(View.GONE);
							break;
						case "4":
							mBtnQingdanCommit.setVisibility(View.GONE);
							break;
						}
					} else {
						// 接单
						switch (data.getStatus()) {
						     case "0": //待接单
						    	 mBtnQingdanCommit.setVisibility(View.VISIBLE);
						    	 mBtnQingdanCommit.setText("抢单");
						    	 break;
						     default:
						    	 mBtnQingdanCommit.setVisibility(View.GONE);
						    	 break;
						}
						mTvOrderUsername.setText(data.getPostNickname());
						ImageLoader.getInstance().displayImage("https://www.service.example/etaskresource/" + data.getPostHeaderimage(), mOrderImage);

						if (!"".equals(data.gettStar())) {
							mOrderRattingbar.setRating(Float.valueOf(data.gettStar()));
						}
						mOrderDistance.setText(data.getAddressdetail());
						Phone = data.getMobile();
						mOrderPhonenumber.setText(Phone);
						tvDistance.setText(data.getDistance());
					}
					// The time, request text and price are filled the same way for both roles.
					mOrderTime.setText(data.getPublishedTime());
					mTvRequest.setText(data.getTaskdetail());
					mTvOrderPrice.setText("¥" + data.getMoney());

					videopath = data.getVideoname();
					// tvRequest is injected from the same R.id.tv_request as mTvRequest, so this
					// switches the task text off when a voice note exists.
					if ("".equals(videopath)) {
						medioview.setVisibility(View.GONE);
						tvRequest.setVisibility(View.VISIBLE);
					} else {
						medioview.setVisibility(View.VISIBLE);
						tvRequest.setVisibility(View.GONE);
					}
				}
				// Closes the dialog opened by loadOrderDetail even when no order arrived.
				ADIWebUtils.closeDialog();
				break;
			case 2:
			 	mBtnQingdanCommit.setVisibility(View.VISIBLE);
				mBtnQingdanCommit.setText("去评价");
				ADIWebUtils.showToast(OrderDetailActivity.this, "订单已完成，请去评价");
				// Changing the cached status to "3" makes the next button click open
				// PingLunActivity without reloading the order.
				datas.setStatus("3");
				break;
			}
		};
	};

	private void parseGetOrderRefreshData(String result) {
		try {
			JSONObject jobect = new JSONObject(result);
			// getString and getJSONArray throw on missing keys, and the catch below turns that
			// into a toast. On "0000" the progress dialog stays open until handler message 1
			// closes it.
			String error = jobect.getString("error");
			String message = jobect.getString("information");
			if ("0000".equals(error)) {
				JSONArray array = jobect.getJSONArray("datas");
				JSONObject orderJson = array.getJSONObject(0);
				if (orderJson != null) {
					KnockNotOrderMsg data = parseOrderMsg(orderJson);
					// datas is assigned before the message is sent, so a click after the views are
					// filled already sees the parsed order.
					datas = data;
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			} else if ("0011".equals(error)) {
				ADIWebUtils.closeDialog();
				ADIWebUtils.showToast(this, message);
				finish();
			} else {
				ADIWebUtils.closeDialog();
				ADIWebUtils.showToast(this, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ADIWebUtils.closeDialog();
			ADIWebUtils.showToast(this, "网络拥堵");
		}
	}

	// 录音播放管理这儿
	protected void showViewDailog(String s) throws Exception {
		// A second tap while both fields are set stops playback, rewinds the animation to its
		// first frame and clears the state. After playback ends on its own, the completion
		// listener clears animation, so the next tap starts a fresh player.
		if (animation != null && player != null) {
			animation.selectDrawable(0);
			animation.stop();
			player.stop();
			player.release();
			player = null;
			animation = null;
			return;
		} else {
			try {
				String path = "https://www.service.example/etaskresource/" + s;
				player = new MediaPlayer();
				player.reset();
				player.setDataSource(path);
				// prepare() is synchronous, so playback and the animation start only once the
				// remote stream is ready.
				player.prepare();
				// Uses the speaker icon's background as the animation and runs it alongside the
				// audio.
				animation = (AnimationDrawable) medioview.getBackground();
				animation.start();
				player.start();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						animation.selectDrawable(0);
						animation.stop();
						animation = null;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public KnockNotOrderMsg parseOrderMsg(JSONObject jsonobject) {
		// Every field uses optString, so a missing key becomes "" rather than an exception; the
		// "".equals checks in the handler rely on this. The local datas hides the field, and the
		// caller assigns the result.
		KnockNotOrderMsg datas = new KnockNotOrderMsg();
		datas.setVideoname(jsonobject.optString("videoname"));
		datas.setPostUserId(jsonobject.optString("postUserId"));
		datas.settNickname(jsonobject.optString("tNickname"));
		datas.setStatus(jsonobject.optString("status"));
		datas.setPublishedTime(jsonobject.optString("publishedTime"));
		datas.setTakeTaskTime(jsonobject.optString("takeTaskTime"));
		datas.settHeaderimage(jsonobject.optString("tHeaderimage"));
		datas.setStar(jsonobject.optString("star"));
		datas.setAddressdetail(jsonobject.optString("addressdetail"));
		datas.setServiceEndTime(jsonobject.optString("serviceEndTime"));
		datas.settMobile(jsonobject.optString("tMobile"));
		datas.settAddress(jsonobject.optString("tAddress"));
		datas.setIsComment(jsonobject.optString("isComment"));
		datas.setDistance(jsonobject.optString("distance"));
		datas.setTaskdetail(jsonobject.optString("taskdetail"));
		datas.setServicetime(jsonobject.optString("servicetime"));
		datas.setPostHeaderimage(jsonobject.optString("postHeaderimage"));
		datas.setTakeUserId(jsonobject.optString("takeUserId"));
		datas.setPostNickname(jsonobject.optString("postNickname"));
		datas.setMoney(jsonobject.optString("money"));
		datas.setVoiceTime(jsonobject.optString("voiceTime"));
		datas.settStar(jsonobject.optString("tStar"));
		datas.setOrderId(jsonobject.optString("orderId"));
		datas.setMobile(jsonobject.optString("mobile"));
		return datas;
	}
}
