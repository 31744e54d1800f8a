/*
 * Runs the app's main screen: one activity that stacks three fragments (map, order list, people
 * list) in a single container and shows one at a time, plus a left drawer menu holding the
 * profile, balance, coupons and an unread-message badge. The flag isGetOrder switches between user
 * mode and grab-order mode. It relabels the menu and decides whether the title's right button
 * toggles the map against the order list or against the people list. whichFragment records the
 * visible page and must change together with every changeFragment call. All requests read the user
 * id and token that onCreate copies into Constant, and their responses refresh the drawer views.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.RoundImageView;
import com.sytaro.zhaietong.Moudle.UserInfo;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.Service.LocationService;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.common.MyApplication;
import com.sytaro.zhaietong.fragment.MapOrderFragment;
import com.sytaro.zhaietong.fragment.OrderListFragment;
import com.sytaro.zhaietong.fragment.PeopleListFragment;
import com.sytaro.zhaietong.interfaces.MapChangeMap;
import com.sytaro.zhaietong.update.AutoUpdateManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.BageView;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.ParseJsonUtils;

import java.util.ArrayList;

/**
 * xUtils binds every field marked ViewInject to a view from this layout, and binds the OnClick
 * method to the listed ids.
 */
@ContentView(R.layout.activtiy_main)
public class MainMapActivity extends BaseActivity implements MapOrderFragment.LocationStatus {
	@ViewInject(R.id.map_view)
	MapView mapView;
	@ViewInject(R.id.id_drawerlayout)
	DrawerLayout mDrawerLayout;// 菜单布局
	@ViewInject(R.id.iv_headimage)
	RoundImageView ivHeadImage;// 头像
	@ViewInject(R.id.tv_username)
	TextView tv_username;// 用户名
	@ViewInject(R.id.tv_phone_number)
	TextView tv_phone_number;// 电话号码
	@ViewInject(R.id.ll_mine_fenxiao)
	LinearLayout mLlMineFenxiao;// 我的分销
	@ViewInject(R.id.horizontal_line)
	LinearLayout mHorizontalLine;// 与我的分销组成一个模板的线
	@ViewInject(R.id.ll_change_user_pat)
	LinearLayout mLlChangeUserpat;// 切换加拆单模式点击布局
	@ViewInject(R.id.tv_change_user_pat)
	TextView tvChangeUserPart;// 切换加拆单模式
	/**
	 * Starts false, so the screen always opens in user mode; only the ll_change_user_pat click
	 * flips it.
	 */
	private boolean isGetOrder = false;// 是否切换到接单模式 true 为抢单模式 false 为用户模式
	@ViewInject(R.id.tv_qiangdan)
	TextView tvQiangdan;// 抢单
	@ViewInject(R.id.iv_qiangdan)
	ImageView ivQiangDan;// 用户图标 -- 抢单
	@ViewInject(R.id.tv_myorder)
	TextView tvMyOrder;// 我的订单
	@ViewInject(R.id.iv_myorder)
	ImageView ivMyOrder;// 用户图标 -- 我的订单
	@ViewInject(R.id.ll_menu_qiangdan)
	LinearLayout mLlMenuQiangdan;// 抢单显示隐藏
	@ViewInject(R.id.tv_custom_number)
	TextView mTvCustomNumber;// 可使用优惠券数量
	@ViewInject(R.id.ll_blank)
	LinearLayout mLLBlank;// 底部空白填充
	@ViewInject(R.id.tv_balance)
	TextView tvbalance;// 余额
	UserInfo userInfo;
	public FragmentTransaction fragmentTransaction;
	private MapOrderFragment mapOrderFragment;
	private OrderListFragment orderListFragment;
	private PeopleListFragment peopleListFragment;
	public ArrayList<Fragment> allFragment;
	private String parameter;
	/**
	 * Starting at zero makes the first back press always show the toast, since the current time
	 * minus zero is far above 2000.
	 */
	private long exitTime = 0;
	@ViewInject(R.id.text_messge)
	TextView textMessage;
	BageView badgeView = null;/* 角标 */
	private String istake = "1";// 是否是抢单用户
	@ViewInject(R.id.ll_leftmoney)
	LinearLayout mLeftMoney;// 余额
	@ViewInject(R.id.ll_coupon)
	LinearLayout mCoupon;// 优惠券
	// 切换抢单与地图
	public int whichFragment = 1;
	/**
	 * Set true in onCreate; nothing in this class sets it back to false.
	 */
	public static boolean isForeground = false;
	private MapChangeMap change = mapOrderFragment;
	@ViewInject(R.id.ll_mine_money_box)
	LinearLayout mMoneyBox;// 我的钱箱
	@ViewInject(R.id.ll_mine_order)
	LinearLayout mLlMineOrder;// 我的订单
	@ViewInject(R.id.ll_mine_message)
	LinearLayout mLlMineMessage;// 通知
	@ViewInject(R.id.ll_feek_message)
	LinearLayout mLlFeekMessage;// 对我们说点什么
	@ViewInject(R.id.ll_system_set)
	LinearLayout mLlSystemSet;// 系统设置
	@ViewInject(R.id.ll_user_help)
	LinearLayout mLlUserHelp;// 新手帮助
	private boolean isFirstLoc = true;
	private boolean isMap = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the shared activity manager.
		MyActivityManager.getInstance().addActivity(this);
		// Copies the cached id and token into Constant before any request runs, because
		// loadUserData, getUserMoney and the other requests build their parameters from these
		// static fields.
		Constant.USER_ID = MyApplication.getInstance().getAcache().getAsString("id");
		Constant.USER_TOKEN = MyApplication.getInstance().getAcache().getAsString("token");
		initTitle();
		loadUserData();
		// Creates mapOrderFragment, which later steps and the click handlers call directly.
		addFragment();
		initView();
		initEvents();
		getUserMoney();
		AutoUpdateManager.checkAutoUpdate(this, false);
		isForeground = true;

	}

	/* 将所有页面添加到Fragment队列中 */
	private void addFragment() {
		// The list order (map, order list, people list) fixes the 1-based page numbers that
		// changeFragment and whichFragment use: position i is page i + 1.
		allFragment = new ArrayList<Fragment>();
		mapOrderFragment = new MapOrderFragment();
		mapOrderFragment.setLocationStatus(this);
		orderListFragment = new OrderListFragment();
		peopleListFragment = new PeopleListFragment();
		allFragment.add(mapOrderFragment);
		allFragment.add(orderListFragment);
		allFragment.add(peopleListFragment);
		// All three fragments are added to the same container in one transaction, so they overlap;
		// changeFragment(1) then hides all but the map.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.layout_content, mapOrderFragment);
		fragmentTransaction.add(R.id.layout_content, orderListFragment);
		fragmentTransaction.add(R.id.layout_content, peopleListFragment);
		fragmentTransaction.commit();
		changeFragment(1);
	}

	/**
	 * Shows the fragment at the 1-based index and hides every other one in one transaction. For
	 * example, index 2 shows list position 1 (the order list) and hides positions 0 and 2. An
	 * index outside 1 to 3 hides all three.
	 */
	public void changeFragment(int index) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < allFragment.size(); i++) {
			if (i + 1 != index) {
				// 如果不相等  就隐藏掉
				fragmentTransaction.hide(allFragment.get(i));
			} else {
				fragmentTransaction.show(allFragment.get(i));
			}
		}
		fragmentTransaction.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 重新获取余额及钱箱
		getUserMoney();
		loadUserData();
	}

	/** 左按钮 打开侧滑菜单 */
	@Override
	public void onLeftArrow(View v) {
		// The title's left button opens the menu drawer.
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	/** 切换抢单与地图 */
	@Override
	public void onRightText(View v) {
		// 如果为接单 则为抢单与地图之间进行切换
		if (isGetOrder) {
			switch (whichFragment) {
			case 1:
				/* 加拆单 地图切换到列表 */
				super.setRight(R.drawable.position, "");
				changeFragment(2);
				whichFragment = 2;
				break;
			case 2:
				/* 加拆单 列表切换到地图 */
				super.setRight(R.drawable.home_menu, "");
				changeFragment(1);
				// Returning to the map in grab-order mode calls commitMapOrder with true and
				// MapOrderFragment's static ll, then tells the fragment the map is showing again.
				mapOrderFragment.commitMapOrder(true, MapOrderFragment.ll);
				mapOrderFragment.fragmentMapChanged(true);
				whichFragment = 1;
				break;
			default:
				break;
			}
		} else {
			switch (whichFragment) {
			case 1:
				super.setRight(R.drawable.position, "");
				changeFragment(3);
				whichFragment = 3;
				break;
			case 3:
				super.setRight(R.drawable.home_menu, "");
				changeFragment(1);
				// User mode makes the matching calls with false, so the map fragment is told which
				// mode to load.
				mapOrderFragment.commitMapPeople(false, MapOrderFragment.ll);
				mapOrderFragment.fragmentMapChanged(false);
				whichFragment = 1;
				break;
			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key press goes through exitApp's double-press check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();// 退出程序
		}
		return false;
	}

	public void exitApp() {

		// Two presses within 2000 ms close the screen. For example, presses at 10000 and 11500 ms:
		// the first shows the toast and records 10000; the second differs by 1500, so finish runs.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ADIWebUtils.showToast(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			super.finish();
		}
	}

	private void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Child 0 of the DrawerLayout is the main content; the menu arrives as drawerView.
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				// slideOffset goes from 0 (closed) to 1 (open), so scale goes from 1 to 0. The
				// content then shrinks from 1 to 0.8, the menu grows from 0.7 to 1, its alpha
				// rises from 0.6 to 1, and the content moves right by menu width times the offset.
				// At offset 0.5: content 0.9, menu 0.85, alpha 0.8.
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;
				// Only the drawer view tagged "LEFT" gets this effect.
				if (drawerView.getTag().equals("LEFT")) {
					float leftScale = 1 - 0.3f * scale;
					ViewHelper.setScaleX(mMenu, leftScale);
					ViewHelper.setScaleY(mMenu, leftScale);
					ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
					ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
					// With the pivot at the left edge and vertical middle, the content shrinks
					// toward its left side as it slides right.
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Each time the menu opens, money and profile data are requested again so the
				// drawer shows current values.
				getUserMoney();
				loadUserData();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Locks the right drawer closed again on every close, keeping it out of reach by
				// swipe.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
				// Brings the visible page in line with the current mode after the drawer closes; a
				// mode switch in the menu always closes the drawer. On the map, the fragment
				// reloads for the current mode. In user mode the order list (2) becomes the people
				// list (3), and in grab-order mode page 3 becomes page 2.
				switch (whichFragment) {
				case 1:
					if (isGetOrder) {
						mapOrderFragment.commitMapOrder(true, MapOrderFragment.ll);
						Log.e("切换到抢单地图", "a1");
					} else {
						mapOrderFragment.commitMapPeople(false, MapOrderFragment.ll);
						Log.e("切换到附近的人地图", "a2");
					}
					break;
				case 2:
					// 列表
					if (isGetOrder) {
						Log.e("不切换", "2");
					} else {
						Log.e("切换到附近的人列表", "2");
						changeFragment(3);
						whichFragment = 3;
					}
					break;
				case 3:
					if (isGetOrder) {
						Log.e("切换到附近的订单2", "2");
						changeFragment(2);
						whichFragment = 2;
					} else {
						Log.e("不切换", "3");
					}
					break;
				default:
					break;
				}

			}
		});
	}

	@OnClick({ R.id.ll_menu_qiangdan, R.id.tv_send, R.id.ll_user_help, R.id.ll_system_set, R.id.ll_feek_message,
			R.id.ll_mine_fenxiao, R.id.ll_mine_message, R.id.iv_headimage, R.id.ll_mine_order, R.id.ll_leftmoney,
			R.id.ll_coupon, R.id.ll_change_user_pat, R.id.ll_mine_money_box })
	public void OnClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_headimage:// 图像
			// The profile screen opens only after the user info response has filled userInfo. Its
			// result comes back through onActivityResult, which reloads the profile.
			if (userInfo != null) {
				intent = new Intent(MainMapActivity.this, PersonDataActivity.class);
				intent.putExtra("userInfo", userInfo);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.ll_leftmoney:// 余额
			startActivity(new Intent(this, MyWalletActivity.class));
			break;
		case R.id.ll_coupon:// 优惠券
			startActivity(new Intent(this, CouponActivity.class));
			break;
		case R.id.ll_change_user_pat:// 切换加拆单模式
			// Switching mode swaps the icons and labels of the two menu rows. User mode hides the
			// distribution row and its line and keeps the blank filler as INVISIBLE, so it still
			// takes space. Grab-order mode shows the row and line and removes the filler with
			// GONE.
			if (isGetOrder) {
				/* 切换到用户模式 */
				ivQiangDan.setImageResource(R.drawable.mine_order);
				tvQiangdan.setText("我的订单");
				ivMyOrder.setImageResource(R.drawable.evaluat_home);
				tvMyOrder.setText("未点评");
				mLlMineFenxiao.setVisibility(View.GONE);
				mHorizontalLine.setVisibility(View.GONE);
				mLLBlank.setVisibility(View.INVISIBLE);
				isGetOrder = false;
				tvChangeUserPart.setText("切换至抢单模式");
			} else {
				/* 切换到接单模式 */
				mLlMenuQiangdan.setVisibility(View.VISIBLE);
				ivQiangDan.setImageResource(R.drawable.menu_qiangdan);
				tvQiangdan.setText("抢单");
				ivMyOrder.setImageResource(R.drawable.mine_order);
				tvMyOrder.setText("我接的订单");
				mLlMineFenxiao.setVisibility(View.VISIBLE);
				mHorizontalLine.setVisibility(View.VISIBLE);
				tvChangeUserPart.setText("切换至用户模式");
				isGetOrder = true;
				mLLBlank.setVisibility(View.GONE);
			}
			// Closing the drawer fires onDrawerClosed, which moves the page to suit the new mode.
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			break;
		case R.id.ll_menu_qiangdan:// 抢单
			// In grab-order mode this row jumps straight to the order list and updates
			// whichFragment to match; in user mode it opens the sent-orders screen.
			if (isGetOrder) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				super.setRight(R.drawable.position, "");
				changeFragment(2);
				whichFragment = 2;
			} else {
				// 跳到已发单
				intent = new Intent(this, OrderSentActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_mine_order:// 订单
			// The same row opens different screens by mode: received orders in grab-order mode,
			// the unreviewed list in user mode.
			if (isGetOrder) {
				intent = new Intent(this, OrderGotActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, MyEvaluationListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_mine_money_box:
			startActivity(new Intent(MainMapActivity.this, MyWalletActivity.class));
			break;
		case R.id.ll_mine_message:// 通知
			startActivity(new Intent(MainMapActivity.this, MyMessageActivity.class));
			break;
		case R.id.ll_mine_fenxiao:// 分销
			startActivity(new Intent(MainMapActivity.this, ShareActivity.class));
			break;
		case R.id.ll_feek_message:// 对我们说点什么
			startActivity(new Intent(MainMapActivity.this, SuggestionActivity.class));
			break;
		case R.id.ll_system_set:// 系统设置
			startActivity(new Intent(MainMapActivity.this, SystemSetActivity.class));
			break;
		case R.id.ll_user_help:// 新手帮助
			startActivity(new Intent(MainMapActivity.this, HelpActivity.class));
			break;
		case R.id.tv_send:// 发单
			intent = new Intent(MainMapActivity.this, EditTaskActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStatus(boolean status) {
		// A true status from the map fragment makes the people list request its data again with
		// false.
		if (status) {
			// 刷新
			peopleListFragment.commitGetPeopleList(false);
		}
	}

	/** 查询用户信息 */
	private void loadUserData() {
		// Parameters are a form string built from the static id and token set in onCreate.
		String params = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN;
		Log.e("======个人信息======", "https://www.app.example/etask/user/user_getUserInfo.etask");
		GetPostUtil.sendPost(MainMapActivity.this, "https://www.app.example/etask/user/user_getUserInfo.etask", params,
				new GetPostUtil.MyHttpResponse() {
			@Override
			public void responseOk(String json) {
				Log.e("======个人信息返回======", json);
				try {
					// A parse failure shows the same toast as a network error.
					parserJson(json);
				} catch (Exception e1) {
					e1.printStackTrace();
					ADIWebUtils.showToast(MainMapActivity.this, "网络拥堵");
				}
			}

			@Override
			public void responseError(String error) {
				ADIWebUtils.showToast(MainMapActivity.this, "网络拥堵");
			}
		});
	}

	protected void parserJson(String json) {
		// getDetail gives the detail object or null; on null the drawer views keep their previous
		// values.
		JSONObject jsonObject = ParseJsonUtils.getDetail(this, json);
		if (jsonObject != null) {
			// Re-serialises the detail object and binds it to UserInfo, so its field names must
			// match UserInfo's properties.
			userInfo = JSONObject.parseObject(jsonObject.toJSONString(), UserInfo.class);
			// The header image field is a relative path appended to the resource base address.
			ImageLoader.getInstance().displayImage("https://www.app.example/etaskresource/" + userInfo.getHeaderimage(), ivHeadImage);
			tv_username.setText(userInfo.getNickname());
			tv_phone_number.setText(userInfo.getMobile());
			istake = userInfo.getIstake();
		}
	}

	/** 设置标题 */
	private void initTitle() {
		change = mapOrderFragment;
		super.setTitle("宅e通");
		// The left button shows the person icon; the right button starts as the menu icon that
		// marks the map page.
		super.setLeft(R.drawable.home_person, "", true);
		super.setRight(R.drawable.home_menu, "");
	}

	/** 获取用户数据 */
	public void commitGetUserInfo() {
		parameter = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN;
		Log.d("============", "https://www.app.example/etask/user/user_getUserInfo.etask");
		Log.e("======Register======", "?userId=" + Constant.USER_ID);
		GetPostUtil.sendPost(this, "https://www.app.example/etask/user/user_getUserInfo.etask", parameter,
				new GetPostUtil.MyHttpResponse() {
			@Override
			public void responseOk(String json) {
				Log.e("======注册======", json);
				try {
					parseGetUserInfoInterface(json);
				} catch (Exception e1) {
					e1.printStackTrace();
					ADIWebUtils.showToast(MainMapActivity.this, "网络拥堵");
				}
			}

			@Override
			public void responseError(String error) {
				Log.e("======注册======", error);
				Toast.makeText(MainMapActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void parseGetUserInfoInterface(String json) {
		JSONObject object = ParseJsonUtils.getDetail(this, json);
		// Missing detail data counts as an incomplete profile: a toast appears and the profile
		// editing screen opens.
		if (object == null) {
			Toast.makeText(MainMapActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, PersonDataActivity.class));
		}
	}

	public void commitGetMessageInfo() {
		// Requests only the first page of messages.
		parameter = "userId=" + Constant.USER_ID + "&page=1" + "&token=" + Constant.USER_TOKEN;
		Log.d("============", "https://www.app.example/etask/user/user_getMyMessages.etask");
		Log.e("======获取个人信息======", "?userId=" + Constant.USER_ID + "&page=1");
		GetPostUtil.sendPost(this, "https://www.app.example/etask/user/user_getMyMessages.etask", parameter,
				new GetPostUtil.MyHttpResponse() {
			@Override
			public void responseOk(String json) {
				Log.e("======获取个人信息======", json);
				try {
					parseGetMyMessagesInterface(json);
				} catch (Exception e1) {
					e1.printStackTrace();
					ADIWebUtils.showToast(MainMapActivity.this, "网络拥堵");
				}
			}

			@Override
			public void responseError(String error) {
				Log.e("======注册======", error);
				Toast.makeText(MainMapActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void parseGetMyMessagesInterface(String json) {
		// Only the first array element is checked. A non-null element only shows a toast; a null
		// element opens the message screen.
		JSONArray jsonArray = ParseJsonUtils.getDetailArray(this, json);
		JSONObject object = jsonArray.getJSONObject(0);
		if (object != null) {
			ADIWebUtils.showToast(this, "数据不为空");
		} else {
			Toast.makeText(MainMapActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, MyMessageActivity.class));
		}
	}

	/** 锁定侧滑菜单 启动定位Service */
	public void initView() {
		// The right drawer stays locked closed, so only the left menu can be opened.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		Intent intent = new Intent(MainMapActivity.this, LocationService.class);
		// Starts LocationService every time this screen is created.
		startService(intent);
	}

	/** 返回后重新加载用户信息 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the profile for any returning result, whatever the request or result code.
		loadUserData();
	}

	/** 获取钱箱及余额 */
	public void getUserMoney() {
		// A single request returns the head image, phone, balance, coupon count and unread count
		// shown in the drawer.
		String info = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN;
		GetPostUtil.sendPost(MainMapActivity.this, "https://www.app.example/etask/task/task_mainInfo.etask", info,
				new GetPostUtil.MyHttpResponse() {

			@Override
			public void responseOk(String json) {
				try {
					// Parse errors here are only printed, with no toast.
					getUsermsg(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void responseError(String error) {
				ADIWebUtils.showToast(MainMapActivity.this, "检查网络");
			}
		});
	}

	public void getUsermsg(String json) {
		// The first array element holds all the summary fields; a null array leaves the drawer
		// unchanged.
		JSONArray jsonArray = ParseJsonUtils.getDetailArray(this, json);
		if (jsonArray != null) {
			JSONObject obj = jsonArray.getJSONObject(0);
			ImageLoader.getInstance().displayImage("https://www.app.example/etaskresource/" + obj.getString("headerimage"), ivHeadImage);
			tv_phone_number.setText(obj.getString("mobile"));
			tvbalance.setText(obj.getString("total"));
			// Copies the shown balance text into the static Constant.USER_TOTAL.
			Constant.USER_TOTAL = tvbalance.getText().toString();
			// The coupon count gets the 张 suffix, so "3" shows as "3张".
			mTvCustomNumber.setText(obj.getString("num") + "张");
			String unreadNum = obj.getString("unreadNum");
			// The unread count is compared as a string: exactly "0" hides the badge, and any other
			// value shows it. The badge is created once on textMessage and then reused.
			if (!"0".equals(unreadNum)) {
				if (badgeView == null) {
					badgeView = new BageView(this, textMessage);
				}
				badgeView.setText(unreadNum);
				badgeView.setTextSize(8);
				badgeView.setBackgroundColor(Color.RED);
				badgeView.setGravity(Gravity.CENTER);
				badgeView.show();
			} else if (badgeView != null) {
				// Hides the badge only if one was created by an earlier response.
				badgeView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
