/*
 * Shows another user's public profile, picked by the "targetId" intent extra, together with a
 * paged list of comments about that user. loadData runs once on creation; parserJson takes the
 * first NearbyPeople record and passes it through handler, whose handleMessage fills the header
 * views. Comments come from getComment, driven by the shared fields page and flag: onResume and
 * pull-down reset to page 1 with flag true so results replace the list, and pull-up raises page
 * with flag false so results are appended. The date button opens EditTaskActivity to book this
 * user.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.CommentItem;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.NearbyPeople;
import com.sytaro.zhaietong.Moudle.RoundImageView;
import com.sytaro.zhaietong.Moudle.UserInfo;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.adapter.CommentAdapter;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.ParseJsonUtils;

import java.util.ArrayList;

/*
 * 个人资料
 */
@ContentView(R.layout.activity_personal_message)
public class PersonInformationActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2 {
	UserInfo userInfo;
	/**
	 * Read once in initData and sent with both the profile request and every comment page.
	 */
	String targetId;
	@ViewInject(R.id.listView)
	PullToRefreshListView listView;
	@ViewInject(R.id.tv_address)
	TextView tvAddress;
	@ViewInject(R.id.btn_date)
	Button mBtnDate;
	@ViewInject(R.id.tv_friend)
	TextView tv_friend; // 满意度
	@ViewInject(R.id.tv_friend0)
	TextView tv_friend0; // 接配送
	@ViewInject(R.id.tv_friend1)
	TextView tv_friend1; // 送配送
	@ViewInject(R.id.ratingBar_view)
	RatingBar bar;
	@ViewInject(R.id.iv_log_top)
	RoundImageView iv_log_top;

	private ArrayList<CommentItem> mList;
	private CommentAdapter adapter;
	/**
	 * Comment page to request, starting at 1; it only ever rises through pull-up and is reset by
	 * onResume or pull-down.
	 */
	private int page = 1;
	/**
	 * True means the next page of results replaces mList; false means it is appended.
	 */
	private boolean flag = false;
	private NearbyPeople nearbyPeople;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setTitle("个人资料");
		initData();

		// The list and adapter exist before any comment results arrive, because getComment first
		// runs from onResume, which follows onCreate.
		mList = new ArrayList<CommentItem>();
		adapter = new CommentAdapter(this, mList);
		listView.setAdapter(adapter);
		// BOTH enables pull-down (reload) and pull-up (next page) callbacks.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);

	}

	private Intent intent;

	private void initData() {
		intent = getIntent();
		targetId = intent.getStringExtra("targetId");
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads the first page and replaces the list.
		page = 1;
		flag = true;
		getComment();
	}

	@OnClick({R.id.btn_date })
	public void OnClick(View v) {
		Intent dateIntent = new Intent();
		switch (v.getId()) {
		case R.id.btn_date:
			// The target user is handed to EditTaskActivity as "bookUserId".
			dateIntent.putExtra("bookUserId", targetId);
			dateIntent.setClass(this, EditTaskActivity.class);
			startActivity(dateIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * @Description : 加载页面数据
	 */
	private void loadData() {
		String params = "userId=" + Constant.USER_ID + "&token="
				+ Constant.USER_TOKEN + "&targetId=" + targetId;

		Log.e("========", "https://www.app.example/etask/task/task_visitOther.etask");

		ADIWebUtils.showDialog(this, "加载中...");

		GetPostUtil.sendPost(this, "https://www.app.example/etask/task/task_visitOther.etask", params,
				new GetPostUtil.MyHttpResponse() {
					@Override
					public void responseOk(String json) {
						ADIWebUtils.closeDialog();
						Log.e("======附近配送人详细信息======", json);
						try {
							parserJson(json);
						} catch (Exception e) {
							e.printStackTrace();
							ADIWebUtils.showToast(PersonInformationActivity.this, "网络拥堵");
						}
					}

					@Override
					public void responseError(String error) {
						ADIWebUtils.closeDialog();
						ADIWebUtils.showToast(PersonInformationActivity.this, "网络拥堵");
					}
				});
	}

	protected void parserJson(String json) {

		JSONArray array = ParseJsonUtils.getDetailArray(this, json);
		if (array != null) {
			String JSONArrayStr = array.toJSONString();
			// Only the first element is used; an empty or null array leaves the header unchanged.
			ArrayList<NearbyPeople> datas = (ArrayList<NearbyPeople>) JSONArray
					.parseArray(JSONArrayStr, NearbyPeople.class);
			if (datas != null && datas.size() > 0) {
				Message msg = handler.obtainMessage();
				msg.obj = datas.get(0);
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Created without a Looper during construction, so it handles messages on the main thread,
	 * where view updates are allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			nearbyPeople = (NearbyPeople) msg.obj;
			ImageLoader.getInstance().displayImage(
					"https://www.app.example/etaskresource/" + nearbyPeople.getHeaderimage(),
					iv_log_top);
			// The star value must parse as a number, for example "4.5" gives four and a half
			// stars.
			bar.setRating(Float.valueOf(nearbyPeople.getStar()));
			tvAddress.setText(nearbyPeople.getNickname());
			tv_friend.setText(nearbyPeople.getSatisfaction());
			// A count of 7 shows as "7次"; the same suffix is used for the post count below.
			tv_friend0.setText(nearbyPeople.getTakeTaskNum() + "次");
			tv_friend1.setText(nearbyPeople.getPostTaskNum() + "次");
		}

	};

	/**
	 * 获取评论信息
	 */
	public void getComment() {
		// page is read here at send time, so the caller must set page and flag before calling.
		String params = "userId=" + Constant.USER_ID + "&page=" + page
				+ "&token=" + Constant.USER_TOKEN+"&targetId="+targetId;
		GetPostUtil.sendPost(this, "https://www.app.example/etask/user/user_getUserCommenttask.etask", params,
				new GetPostUtil.MyHttpResponse() {
					@Override
					public void responseOk(String json) {
						try {
							analysisDate(json);
						} catch (Exception e) {
							e.printStackTrace();
							listView.onRefreshComplete();
							ADIWebUtils.showToast(PersonInformationActivity.this, "网络拥堵");
						}
					}

					@Override
					public void responseError(String error) {
						listView.onRefreshComplete();
						ADIWebUtils.showToast(PersonInformationActivity.this, "网络异常");
					}
				});
	}

	/**
	 * @Description : 数据解析
	 */
	public void analysisDate(String json) {
		JSONArray array = ParseJsonUtils.getDetailArray(this, json);
		if (array != null) {
			String JSONArrayStr = array.toJSONString();
			ArrayList<CommentItem> datas = (ArrayList<CommentItem>) JSONArray
					.parseArray(JSONArrayStr, CommentItem.class);
			// An empty page only shows a toast and leaves the current list untouched.
			if (datas == null || datas.size() <= 0) {
				ADIWebUtils.showToast(this, "没有更多数据了");
			} else {
				if (flag) {
					// Clearing waits until data has arrived, so a reload keeps the old comments on
					// screen if it returns none.
					mList.clear();
				}
				mList.addAll(datas);
				adapter.notifyDataSetChanged();
			}
			listView.onRefreshComplete();
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		flag = true;
		getComment();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// flag is set false before the request so the new page is appended rather than replacing
		// earlier ones.
		flag = false;
		page++;
		getComment();
	}
}
