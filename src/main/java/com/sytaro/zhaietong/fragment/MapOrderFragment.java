/*
 * Shows a map that, depending on the boolean mode, marks either nearby tasks (true) or nearby
 * people (false), and lets the user publish a task by text or by held-down voice recording.
 * Location fixes, finished map drags and push broadcasts all feed the same refresh path:
 * commitMapOrder and commitMapPeople post coordinates to the server, their parsers fill orderList
 * or peopleList, and message 5 on the handler redraws markers and the scrolling notice.
 * getMyOrderdata runs separately and posts message 1, which fills the status card for the user's
 * latest order. Shared static state in Constant (address, coordinates, PEOPLENUM) and the static
 * ll link this fragment to the rest of the app.
 */
package com.sytaro.zhaietong.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.MapPeople;
import com.sytaro.zhaietong.Moudle.NewOrder;
import com.sytaro.zhaietong.Moudle.PeopleMap;
import com.sytaro.zhaietong.Moudle.RoundImageView;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.activity.EditTaskActivity;
import com.sytaro.zhaietong.activity.MainMapActivity;
import com.sytaro.zhaietong.activity.OrderDetailActivity;
import com.sytaro.zhaietong.activity.PayOrderActivity;
import com.sytaro.zhaietong.activity.PersonInformationActivity;
import com.sytaro.zhaietong.activity.PingLunActivity;
import com.sytaro.zhaietong.common.ScorllTextView;
import com.sytaro.zhaietong.interfaces.MapChangeMap;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.ExampleUtil;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.LocationManager;
import com.sytaro.zhaietong.utils.ParseJsonUtils;
import com.sytaro.zhaietong.utils.UPlayer;
import com.sytaro.zhaietong.utils.URecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MapOrderFragment extends Fragment implements MapChangeMap, OnGetGeoCoderResultListener {
	@ViewInject(R.id.iv_current_location)
	ImageView ivCurrentLocation;
	@ViewInject(R.id.iv_headimage)
	ImageView ivHeadImage;

	@ViewInject(R.id.map_view)
	MapView mapView;
	@ViewInject(R.id.ly_map)
	RelativeLayout LyMap;
	@ViewInject(R.id.tv_send)
	TextView mTvSend;
	@ViewInject(R.id.tv_custom_number)
	TextView mTvCustomNumber;
	@ViewInject(R.id.tv_people_number)
	TextView tvPeople;

	@ViewInject(R.id.tv_voice_send)
	// 语音
	TextView mTvVoipSend;

	@ViewInject(R.id.publishWishLayout)
	LinearLayout publishWishLayout;
	@ViewInject(R.id.people_ratingBar)
	RatingBar pepleBar;
	@ViewInject(R.id.map_peope_iv)
	RoundImageView peopleiv;
	@ViewInject(R.id.tv_user_name)
	TextView tvPeoplename;

	@ViewInject(R.id.tv_order_status)
	TextView tvStatus;
	@ViewInject(R.id.btn_order_type)
	Button btnTyple;
	@ViewInject(R.id.btn_get_order)
	Button btnGetOrder;
	@ViewInject(R.id.tv_myorder)
	TextView tvMyOrder;
	@ViewInject(R.id.iv_myorder)
	ImageView ivMyOrder;
	@ViewInject(R.id.tv_notify)
	ScorllTextView tvNotify;

	@ViewInject(R.id.tv_notifition)
	LinearLayout lyNotifition;
	@ViewInject(R.id.tv_qiangdan)
	TextView tvQiangdan;
	@ViewInject(R.id.iv_qiangdan)
	ImageView ivQiangDan;
	@ViewInject(R.id.ll_map_people)
	LinearLayout llMapPeople;
	private PopupWindow voiceDialog;

	private View primit;
	/**
	 * One marker icon shared by every overlay in both modes; onDestroy recycles it, so no markers
	 * can be drawn after that.
	 */
	BitmapDescriptor bitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.mark_icon);
	private boolean flag = true;
	private long exitTime = 0;
	/**
	 * True until the first location fix, which alone recentres and zooms the map and calls
	 * stopLocationClient.
	 */
	boolean isFirstLoc = true;
	private AnimationDrawable animation;
	public LocationManager locationManager;
	private MyLocationListener location;
	BaiduMap mBaiduMap;
	/**
	 * Both lists are created in initView and only replaced when a server reply holds at least one
	 * entry, so an empty reply keeps the previous markers.
	 */
	List<MapPeople> orderList;
	List<PeopleMap> peopleList;

	private UPlayer player;
	private URecorder recorder;
	private String parameter;
	/**
	 * Counter shown by the notification timer; it counts up towards Constant.PEOPLENUM and is
	 * reset in onResume, onStop and onDestroyView.
	 */
	private int notifiedCount = 0;
	/**
	 * Chooses what the map shows: true means tasks (MapPeople beans), false means people
	 * (PeopleMap beans); setView, the handler and marker clicks all branch on it.
	 */
	private boolean mode = false;
	/**
	 * Non-null only while the notification countdown runs; the scheduled runnable checks it to
	 * stop queued ticks after cancellation.
	 */
	private Timer timer;
	@ViewInject(R.id.id_drawerlayout)
	DrawerLayout mDrawerLayout;
	private int isShow = 0;

	// 抽屉布局
	@ViewInject(R.id.ll_mine_order)
	LinearLayout mLlMineOrder;
	@ViewInject(R.id.ll_mine_fenxiao)
	LinearLayout mLlMineFenxiao;
	@ViewInject(R.id.ll_mine_message)
	LinearLayout mLlMineMessage;
	@ViewInject(R.id.ll_mine_money_box)
	LinearLayout mMoneyBox;
	@ViewInject(R.id.ll_change_user_pat)
	LinearLayout mLlChangeUserpat;
	@ViewInject(R.id.tv_change_user_pat)
	TextView tvChangeUserPart;
	@ViewInject(R.id.ll_user_help)
	LinearLayout mLlUserHelp;
	@ViewInject(R.id.ll_system_set)
	LinearLayout mLlSystemSet;
	@ViewInject(R.id.ll_feek_message)
	LinearLayout mLlFeekMessage;
	@ViewInject(R.id.ll_menu_qiangdan)
	LinearLayout mLlMenuQiangdan;

	@ViewInject(R.id.horizontal_line)
	LinearLayout mHorizontalLine;
	@ViewInject(R.id.ll_leftmoney)
	LinearLayout mLeftMoney;
	@ViewInject(R.id.ll_coupon)
	LinearLayout mCoupon;
	@ViewInject(R.id.ll_blank)
	LinearLayout mLLBlank;
	private long activetime = System.currentTimeMillis() / 1000;
	private GeoCoder geoCoder = null;
	/**
	 * Content view of the voice popup; kept across presses until closeViewDailog clears it, after
	 * which showViewDailog inflates it again.
	 */
	private View view = null;

	/**
	 * 地图界面渲染数据方法
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread: what 1 carries the newest NewOrder from getMynewOrder, and what
		// 5 is sent after either nearby list was refreshed.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Checked for every message, so a pending notification count keeps the counter label
			// visible before the status branches below may hide it again.
			if (Constant.PEOPLENUM != 0) {
				tvPeople.setVisibility(View.VISIBLE);
			}
			switch (msg.what) {
			case 1:
				final NewOrder order = (NewOrder) msg.obj;
				String status = order.getStatus();
				String isComment = order.getIsComment();
				// Status "0" hides the card; statuses not handled below leave the card as it was.
				if ("0".equals(status)) {
					LyMap.setVisibility(View.GONE);
				}
				if ("2".equals(status)) {
					tvPeoplename.setText(order.getNickname());
					ImageLoader.getInstance().displayImage(
							"https://www.server.example/etaskresource/" + order.getTakeUserImg(),
							peopleiv);
					btnTyple.setText("去完成");
					tvStatus.setText("已付款");
					try {
						// The star value arrives as text; a missing or non-numeric value throws,
						// is caught, and leaves the rating bar unchanged.
						pepleBar.setRating(Float.parseFloat(order.getStar()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					tvPeople.setVisibility(View.GONE);
					LyMap.setVisibility(View.VISIBLE);
					btnTyple.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(getActivity(),
									OrderDetailActivity.class).putExtra("type",
									0).putExtra("desireId", order.getDesireId()));
							tvPeople.setVisibility(View.GONE);
							LyMap.setVisibility(View.GONE);
						}
					});

				}
				// 1为已接单
				if ("1".equals(status)) {
					// Clearing the pending count here means onResume will not start the
					// notification countdown again for this order.
					Constant.PEOPLENUM = 0;
					ImageLoader.getInstance().displayImage(
							"https://www.server.example/etaskresource/" + order.getTakeUserImg(),
							peopleiv);
					tvStatus.setText("已被接单");
					LyMap.setVisibility(View.VISIBLE);
					tvPeople.setVisibility(View.GONE);
					btnTyple.setText("去付款");

					try {
						pepleBar.setRating(Float.parseFloat(order.getStar()));
						pepleBar.setFocusable(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					tvPeoplename.setText(order.getNickname());
					btnTyple.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isShow = 3;
							startActivity(new Intent(getActivity(),
									PayOrderActivity.class).putExtra(
									"desireId", order.getDesireId()));
							LyMap.setVisibility(View.GONE);
							tvPeople.setVisibility(View.GONE);
						}
					});
				}
				// Only a status "3" order that has not been commented on ("0") offers the comment
				// screen; a commented one leaves the card untouched.
				if ("3".equals(status) && "0".equals(isComment)) {
					tvPeoplename.setText(order.getNickname());
					ImageLoader.getInstance().displayImage(
							"https://www.server.example/etaskresource/" + order.getTakeUserImg(),
							peopleiv);
					btnTyple.setText("去评价");
					tvStatus.setText("已被完成");
					try {
						pepleBar.setRating(Float.parseFloat(order.getStar()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					tvPeople.setVisibility(View.GONE);

					LyMap.setVisibility(View.VISIBLE);
					btnTyple.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(getActivity(),
									PingLunActivity.class).putExtra("toUserId",
									order.getTakeUserId()).putExtra("orderId",
									order.getOrderId()).putExtra("username",
									order.getNickname())
											.putExtra(
													"headImage",
													order.getTakeUserImg()));
							tvPeople.setVisibility(View.GONE);
							LyMap.setVisibility(View.GONE);
						}
					});
				}
				break;
			case 5:
				// Both nearby requests may answer regardless of mode, so the mode at delivery time
				// decides which list is drawn; each draw clears all existing overlays first.
				if (!mode) {
					if (peopleList.size() > 0) {
						addOverlayPeople(peopleList);
					}
				} else {
					if (orderList.size() > 0) {
						addOverlayOrder(orderList);
					}
				}
				tvNotify.setFocusable(true);
				StringBuffer buffer = buildOrderNotice();
				// An empty orderList gives an empty buffer, so the notice bar hides; any entry
				// adds its text plus eleven spaces, well over two characters.
				if (buffer.length() > 2) {
					lyNotifition.setVisibility(View.VISIBLE);
					tvNotify.setText(buffer.toString());
				} else {
					lyNotifition.setVisibility(View.GONE);
				}

				break;
			}

		};
	};

	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
		}

		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			// Every finished pan or zoom uses the new centre: reverse geocoding refreshes
			// Constant.USER_ADDRESS_DETAIL, and both nearby lists are requested for that point
			// with the current mode.
			LatLng latLng = mapStatus.target;
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
			getMyOrderdata();
			commitMapPeople(mode, latLng);
			commitMapOrder(mode, latLng);
		}
	};
	/**
	 * Last fix from MyLocationListener, shared statically; it stays null until the first fix, and
	 * the commit methods return early while it is.
	 */
	public static LatLng ll;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map_order, container,
				false);
		// xUtils injection must run before initView, which uses the injected mapView and text
		// views.
		ViewUtils.inject(this, view);
		geoCoder = GeoCoder.newInstance();
		// 设置地理编码检索监听者
		geoCoder.setOnGetGeoCodeResultListener(this);
		initView();
		recorder = new URecorder(Constant.VOICE_PATH);
		// Paired with the unregister in onDestroyView; the receiver refreshes location and data on
		// each push broadcast.
		registerMessageReceiver(); // used for receive msg
		return view;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed lookup empties the address, which blocks both publish paths until a later drag
		// or fix sets it again.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			Constant.USER_ADDRESS_DETAIL = "";

		} else {
			Constant.USER_ADDRESS_DETAIL = result.getAddress();
		}

	}

	public void setLocationStatus(LocationStatus locationStatus) {
		this.locationStatus = locationStatus;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	LocationStatus locationStatus;

	/**
	 * Host callback, told true on every location fix received by MyLocationListener.
	 */
	public interface LocationStatus {
		void onStatus(boolean status);
	}

	// 点击函数
	@OnClick({ R.id.tv_send, R.id.iv_current_location, R.id.btn_get_order })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_current_location:
			moveToCurrentLocation();
			break;
		case R.id.tv_send:
			// Publishing needs an address from a location fix or reverse geocoding; an empty value
			// shows a toast instead of opening the editor.
			if ("".equals(Constant.USER_ADDRESS_DETAIL)
					|| Constant.USER_ADDRESS_DETAIL == null) {
				ADIWebUtils.showToast(getActivity(), "对不起，请重新选择地址");
			} else {
				startActivity(new Intent(getActivity(), EditTaskActivity.class));
			}
			break;
		// Switches the host activity to the fragment at index 2 and records that choice in its
		// whichFragment field.
		case R.id.btn_get_order:
			((MainMapActivity) getActivity()).setRight(R.drawable.position, "");
			((MainMapActivity) getActivity()).changeFragment(2);
			((MainMapActivity) getActivity()).whichFragment = 2;
			break;
		}
	}

	/**
	 * Must run after injection; it creates both lists before any request can fill them, binds the
	 * map listeners, and starts location so MyLocationListener can deliver the first fix.
	 */
	public void initView() {
		orderList = new ArrayList<MapPeople>();
		peopleList = new ArrayList<PeopleMap>();
		mBaiduMap = mapView.getMap();
		mBaiduMap
				.setOnMapStatusChangeListener(onMapStatusChangeListener);
		mBaiduMap.setMyLocationEnabled(true);
		mapView.showZoomControls(false);
		location = new MyLocationListener();
		locationManager = new LocationManager(getActivity(), location);
		locationManager.getLocation();

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			public boolean onMarkerClick(final Marker marker) {
				final Intent intent = new Intent();
				Bundle bundle = marker.getExtraInfo();

				// The bundle's "bean" was stored by addOverlayOrder or addOverlayPeople, so the
				// cast follows the mode; a mode switch without a redraw would leave markers of the
				// other type.
				if (mode) {
					popview = LayoutInflater.from(getActivity()).inflate(
							R.layout.map_pop_view, null);
					RoundImageView ivHead = (RoundImageView) popview
							.findViewById(R.id.view);
					TextView tvname = (TextView) popview
							.findViewById(R.id.pop_tv_name);
					TextView tv_money = (TextView) popview
							.findViewById(R.id.tv_money);
					TextView tv_conten_view = (TextView) popview
							.findViewById(R.id.tv_conten_view);
					MapPeople peopel = (MapPeople) bundle.getSerializable("bean");
					ImageLoader.getInstance().displayImage(
							"https://www.server.example/etaskresource/" + peopel.getHeaderimage(),
							ivHead);
					tvname.setText(peopel.getNickname());
					tv_conten_view.setText(peopel.getTaskdetail());
					tv_money.setText("¥" + peopel.getMoney());
					intent.setClass(getActivity(), OrderDetailActivity.class);
					intent.putExtra("desireId",peopel.getDesireId());
					intent.putExtra("type",1);
					
				} else {
					popview = LayoutInflater.from(getActivity()).inflate(
							R.layout.mac_view, null);
					RoundImageView ivHead = (RoundImageView) popview
							.findViewById(R.id.view);
					TextView pop_tv_name = (TextView) popview
							.findViewById(R.id.pop_tv_name);
					RatingBar bar = (RatingBar) popview
							.findViewById(R.id.ratingBar);
					PeopleMap peopel = (PeopleMap) bundle
							.getSerializable("bean");
					ImageLoader.getInstance().displayImage(
							"https://www.server.example/etaskresource/" + peopel.getHeaderimage(),
							ivHead);
					pop_tv_name.setText(peopel.getNickname());
					intent.setClass(getActivity(),
							PersonInformationActivity.class);
					intent.putExtra("targetId", peopel.getUserId());
					if ("0".equals(peopel.getStar())) {
						bar.setRating(0);
					} else {
						try {
							bar.setRating(Float.parseFloat(peopel.getStar()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// 事件点击订单
				popview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(intent);
					}
				});

				// Places the popup 50 pixels above the marker position; tapping the popup starts
				// the intent prepared above.
				InfoWindow infoWindow = new InfoWindow(popview, marker
						.getPosition(), -50);
				mBaiduMap.showInfoWindow(infoWindow);

				// Returning true marks the click as handled.
				return true;
			}
		});

		// 语音编辑任务
		mTvVoipSend.setOnTouchListener(new View.OnTouchListener() {
			private float y;
			private long pressTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press starts recording and the popup, release stops recording and decides
				// whether to publish, and a long upward drag only resets the button text.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pressTime = System.currentTimeMillis();
					recorder.start();
					y = event.getY();
					showViewDailog();
					break;
				case MotionEvent.ACTION_UP:
					mTvVoipSend.setText("按住发话");
					recorder.stop();
					// Presses under 2000 ms count as too short: the recording is stopped and no
					// editor opens.
					if (System.currentTimeMillis() - pressTime < 2000) {
						ADIWebUtils.showToast(getActivity(), "时间过短");
						closeViewDailog();
					} else {
						// Stores the press start time, not the recording length.
						Constant.VOICE_TIME = pressTime;
						if ("".equals(Constant.USER_ADDRESS_DETAIL)
								|| Constant.USER_ADDRESS_DETAIL == null) {
							closeViewDailog();
							ADIWebUtils.showToast(getActivity(), "请滑动百度地图选择可以使用的地址");
						} else {
							Intent intent = new Intent(getActivity(),
									EditTaskActivity.class);
							intent.putExtra("voideo", 1);
							closeViewDailog();
							startActivity(intent);
						}
					}

					break;
				case MotionEvent.ACTION_MOVE:
					// Fires once the finger has moved up by more than a quarter of the screen
					// height from where it went down; for a 1920-pixel screen that is more than
					// 480 pixels.
					if (y > event.getY() + Constant.SCREEN_HEIGHT / 4) {
						mTvVoipSend.setText("按住发话");
					}
					break;
				}
				return false;
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// 界面显示刷新数据
		getMyOrderdata();

		// A zero count hides the counter label; a non-zero count starts the countdown only when no
		// timer is running, otherwise the count is dropped.
		if (Constant.PEOPLENUM == 0) {
			tvPeople.setVisibility(View.GONE);
		}
		if (Constant.PEOPLENUM != 0) {
			// notifiedCount is reset before the countdown starts, so the label always counts up
			// from 0.
			if (notifiedCount <= Constant.PEOPLENUM) {
				notifiedCount = 0;
				if (timer == null) {
					tvPeople.setVisibility(View.VISIBLE);
					changeBtnStatue();
				} else {
					Constant.PEOPLENUM = 0;
					tvPeople.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		getMyOrderdata();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private View popview;

	// 切换订单和附近的人模式，由外部activity回调这个方法
	public void fragmentMapChanged(boolean flag) {
		// Called by the host activity on a mode switch; only the matching list is requested, and
		// nothing is fetched before the first fix sets ll.
		mode = flag;
		if (flag) {
			commitMapOrder(flag, ll);

		} else {
			commitMapPeople(flag, ll);
			Log.e("11111111切换模式", "fragmentMapChanged");

		}
	}

	/**
	 * Task mode hides both publish buttons and the order card and shows the grab-order button;
	 * people mode shows the publish buttons and hides grab-order.
	 */
	public void setView() {
		if (mode) {
			mTvVoipSend.setVisibility(View.GONE);
			mTvSend.setVisibility(View.GONE);
			btnGetOrder.setVisibility(View.VISIBLE);
			tvPeople.setVisibility(View.GONE);
			LyMap.setVisibility(View.GONE);
		} else {
			mTvVoipSend.setVisibility(View.VISIBLE);
			mTvSend.setVisibility(View.VISIBLE);
			btnGetOrder.setVisibility(View.GONE);
		}
	}

	// 附近的任务
	public void commitMapOrder(final boolean flag, LatLng latLng) {
		// Updates the shared mode and the buttons even when no location is known yet.
		mode = flag;
		setView();
		// 首次定位前还没有位置, 定位后再加载
		if (latLng == null) {
			return;
		}
		// Sends the user's id and token with the longitude and latitude of the given point; the
		// reply goes to parseGetOrderRefreshData, whose exceptions are caught and shown as a
		// toast.
		String parameter = "userId=" + Constant.USER_ID + "&token="
				+ Constant.USER_TOKEN + "&task.longitude=" + latLng.longitude
				+ "&task.latitude=" + latLng.latitude;
		GetPostUtil.sendPost(getActivity(), "https://www.server.example/etask/task/task_getAroundTasks.etask",
				parameter, new GetPostUtil.MyHttpResponse() {

					@Override
					public void responseOk(String json) {
						try {
							parseGetOrderRefreshData(json);
						} catch (Exception e) {
							e.printStackTrace();
							ADIWebUtils.showToast(getActivity(), "网络拥堵");
						}
					}

					@Override
					public void responseError(String error) {
						ADIWebUtils.showToast(getActivity(), "网络异常");
					}
				});
	}

	/**
	 * ParseJsonUtils extracts the result array and yields null when there is nothing to use, in
	 * which case the handler is not notified.
	 */
	protected void parseGetOrderRefreshData(String json) {
		JSONArray array = ParseJsonUtils.getDetailArrayList(getActivity(), json,
				locationManager);
		if (array != null) {
			String JSONArrayStr = array.toJSONString();
			ArrayList<MapPeople> datas = (ArrayList<MapPeople>) JSONArray
					.parseArray(JSONArrayStr, MapPeople.class);
			// A non-null but empty array keeps the old orderList, yet message 5 is still sent
			// below, so the old markers and notice are redrawn.
			if (datas != null && datas.size() > 0) {
				orderList.clear();
				orderList.addAll(datas);
			}
			// Parsing may run off the main thread, so the redraw goes through the handler.
			Message message = handler.obtainMessage();
			message.what = 5;
			handler.sendMessage(message);
		}
	}

	// 附近的人
	public void commitMapPeople(final boolean flag, LatLng latLng) {
		// Also refreshes the user's own order card before requesting nearby people.
		Log.e("11111111切换模式", "附近人");
		getMyOrderdata();
		mode = flag;
		setView();
		// 首次定位前还没有位置, 定位后再加载
		if (latLng == null) {
			return;
		}
		// Unlike commitMapOrder this stores the query string in the parameter field.
		parameter = "userId=" + Constant.USER_ID + "&token="
				+ Constant.USER_TOKEN + "&task.longitude=" + latLng.longitude
				+ "&task.latitude=" + latLng.latitude;
		GetPostUtil.sendPost(getActivity(),
				"https://www.server.example/etask/task/task_getAroundUser.etask", parameter,
				new GetPostUtil.MyHttpResponse() {

					@Override
					public void responseOk(String json) {
						try {
							parseGetAroundPeople(json);
						} catch (Exception e) {
							e.printStackTrace();
							ADIWebUtils.showToast(getActivity(), "网络拥堵");
						}
					}

					@Override
					public void responseError(String error) {
						Toast.makeText(getActivity(), "网络异常",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Sends only id and token; the reply goes through getMynewOrder to handler message 1.
	 */
	protected void getMyOrderdata() {
		String myOrder = "userId=" + Constant.USER_ID + "&token="
				+ Constant.USER_TOKEN;
		GetPostUtil.sendPost(getActivity(), "https://www.server.example/etask/task/task_getNewInfo.etask",
				myOrder, new GetPostUtil.MyHttpResponse() {

					@Override
					public void responseOk(String json) {
						try {
							Log.i("1111111111", json);
							getMynewOrder(json);
						} catch (Exception e) {
							e.printStackTrace();
							ADIWebUtils.showToast(getActivity(), "网络拥堵");
						}
					}

					@Override
					public void responseError(String error) {
						Toast.makeText(getActivity(), "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Only the first element of the parsed array is used as the newest order.
	 */
	protected void getMynewOrder(String json) {
		JSONArray array = ParseJsonUtils.getDetailArrayList(getActivity(), json,
				locationManager);
		if (array != null) {
			try {
				String JSONArrayStr = array.toJSONString();
				ArrayList<NewOrder> datas = (ArrayList<NewOrder>) JSONArray
						.parseArray(JSONArrayStr, NewOrder.class);
				Message msg = handler.obtainMessage();
				msg.what = 1;
				// An empty array throws here; the catch swallows it and no message 1 is sent, so
				// the card keeps its previous state.
				msg.obj = datas.get(0);
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Leaving the screen cancels the countdown and drops the pending count, so it does not
		// resume later.
		if (timer != null) {
			notifiedCount = 0;
			Constant.PEOPLENUM = 0;
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Ticks every 2000 ms starting at once; with PEOPLENUM 3 the label shows 0, 1, 2 and then 3,
	 * when the count is cleared and the timer is cancelled, about six seconds in total.
	 */
	private void changeBtnStatue() {
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 计时已停(onStop 或已通知完), 排队中的这次不再执行
						if (timer == null) {
							return;
						}
						// notifiedCount grows by one per tick after being shown, so reaching
						// PEOPLENUM ends the countdown.
						if (notifiedCount >= Constant.PEOPLENUM) {
							tvPeople.setText("您的任务已通知" + (notifiedCount) + "人");
							Constant.PEOPLENUM = 0;
							timer.cancel();
							timer = null;
						} else {
							tvPeople.setText("您的任务已通知" + (notifiedCount++) + "人");
						}
					}
				});
			}
		}, 0, 2000);

	}

	/**
	 * Same extraction as for tasks, but the handler is notified only when at least one person
	 * arrives, so an empty reply leaves the map untouched.
	 */
	protected void parseGetAroundPeople(String json) {
		JSONArray array = ParseJsonUtils.getDetailArrayList(getActivity(), json,
				locationManager);
		if (array != null) {
			String JSONArrayStr = array.toJSONString();
			ArrayList<PeopleMap> datas = (ArrayList<PeopleMap>) JSONArray
					.parseArray(JSONArrayStr, PeopleMap.class);
			if (datas != null && datas.size() > 0) {
				peopleList.clear();
				peopleList.addAll(datas);
				Message message = handler.obtainMessage();
				message.what = 5;
				handler.sendMessage(message);
			}
		}
	}

	private void addOverlayOrder(List<MapPeople> list) {
		// Clearing removes every overlay, so markers from the other mode and any open info window
		// disappear before the new markers are added.
		mBaiduMap.clear();
		// Coordinates arrive as strings and are parsed here; each marker keeps its bean for the
		// click popup.
		for (MapPeople bean : list) {
			LatLng latLng = new LatLng(Double.parseDouble(bean.getLatitude()),
					Double.parseDouble(bean.getLongitude()));
			OverlayOptions options = new MarkerOptions().position(latLng)
					.icon(bitmap).zIndex(5);
			Marker marker = (Marker) mBaiduMap.addOverlay(options);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			marker.setExtraInfo(bundle);
		}
	}

	/**
	 * Same drawing as addOverlayOrder, but the markers carry PeopleMap beans for the people popup.
	 */
	private void addOverlayPeople(List<PeopleMap> list) {
		mBaiduMap.clear();
		for (PeopleMap bean : list) {
			LatLng latLng = new LatLng(Double.parseDouble(bean.getLatitude()),
					Double.parseDouble(bean.getLongitude()));
			OverlayOptions options = new MarkerOptions().position(latLng)
					.icon(bitmap).zIndex(5);
			Marker marker = (Marker) mBaiduMap.addOverlay(options);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			marker.setExtraInfo(bundle);
		}
	}

	// 移动到用户当前位置
	private void moveToCurrentLocation() {
		// Uses the coordinates stored by MyLocationListener; before any fix these are whatever
		// Constant starts with.
		MyLocationData locData = new MyLocationData.Builder()
				.latitude(Constant.CURRENT_LATITUDE)
				.longitude(Constant.CURRENT_LONGITUDE).build();
		mBaiduMap.setMyLocationData(locData);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(
				Constant.CURRENT_LATITUDE, Constant.CURRENT_LONGITUDE));
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * Receives fixes from LocationManager, stores them in ll and Constant, and starts the nearby
	 * requests for the fixed point.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// The static ll is what mode switches and push broadcasts use as the query point.
			ll = new LatLng(location.getLatitude(), location.getLongitude());
			mBaiduMap.setMyLocationData(locData);

			// The address is built from district and street; a later reverse geocode of the map
			// centre replaces it.
			Constant.USER_ADDRESS_DETAIL = location.getDistrict()
					+ location.getStreet();
			Constant.USER_LONGITUDE = location.getLongitude() + "";
			Constant.CURRENT_LONGITUDE = location.getLongitude();
			Constant.USER_LATITUDE = location.getLatitude() + "";
			Constant.CURRENT_LATITUDE = location.getLatitude();
			locationStatus.onStatus(true);

			// Only the first fix recentres the map at zoom 18; later fixes move the location dot
			// without moving the view.
			if (isFirstLoc) {
				isFirstLoc = false;
				MapStatus mapStatus = new MapStatus.Builder().target(ll)
						.zoom(18).build();
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newMapStatus(mapStatus);
				mBaiduMap.animateMapStatus(msu);
				locationManager.stopLocationClient();
			}
			// Both requests are sent for every fix; the handler later draws only the list that
			// matches mode.
			commitMapPeople(mode, ll);
			Log.e("11111111切换模式", "onReceiveLocation");
			commitMapOrder(mode, ll);
		}
	}

	@Override
	public void onDestroy() {
		// Releases the marker icon, stops location updates and destroys the map; mapView is set to
		// null so the location listener ignores late fixes.
		bitmap.recycle();
		locationManager.stopLocationClient();
		mBaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		notifiedCount = 0;
		// Undoes registerMessageReceiver from onCreateView.
		getActivity().unregisterReceiver(mMessageReceiver);

	}

	protected void closeViewDailog() {
		// Dismissing also drops the popup and its view, so the next press builds a fresh popup.
		if (voiceDialog.isShowing()) {
			voiceDialog.dismiss();
			voiceDialog = null;
			view = null;
		}
		if (animation.isRunning()) {
			animation.stop();
			animation.setVisible(false, false);
			animation = null;
		}
	}

	// 语音弹出框
	protected void showViewDailog() {
		// The popup view is reused only if closeViewDailog has not cleared it; a new PopupWindow
		// is created on every press.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dailog_wish_voice, null);
		}
		ImageView iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
		// The voice animation is the background drawable of iv_voice, started once the popup is
		// shown.
		animation = (AnimationDrawable) iv_voice.getBackground();
		voiceDialog = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		voiceDialog.showAtLocation(publishWishLayout, Gravity.CENTER, 0, 0);
		animation.start();
	}

	// 返回拼装的字符串
	public StringBuffer buildOrderNotice() {
		// Builds the scrolling notice text from the nicknames in orderList, one phrase per task.
		StringBuffer buffer = new StringBuffer();
		int size = orderList.size();
		for (int i = 0; i < size; i++) {
			MapPeople people = orderList.get(i);
			buffer.append(people.getNickname()+"发布了订单快去接单");
			buffer.append("           ");
		}
		return buffer;
	}
	/*	 * 极光推送	 */
	public MessageReceiver mMessageReceiver;

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 asks to receive this broadcast ahead of lower-priority receivers when it
		// is delivered in order.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		getActivity().registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The message and extras are collected into showMsg but not displayed; the refresh
			// below runs for any broadcast this receiver gets.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
			// Asks for a new fix, then refreshes the order card and both nearby lists for the last
			// known point.
			locationManager.getLocation();
			getMyOrderdata();
			commitMapPeople(mode, ll);
			Log.e("11111111切换模式", "onGetReverseGeoCodeResult");
			commitMapOrder(mode, ll);
		}
	}
}
