/*
 * Shows the user's trade records as a paged list, switched between two record types by radio
 * buttons. Pulling down reloads from page 1, and pulling up loads the next page. The fields page,
 * type and list are shared by every request. loadData builds the request from type and, when
 * loading more, from page. parserJson then moves page on, clears the list on a reload and appends
 * the returned rows before redrawing.
 */
package com.sytaro.zhaietong.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.Record;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.adapter.MineShopRecordAdapter;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.TempUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_shop_record)
public class ShopRecordActivity extends BaseActivity implements
		OnRefreshListener2 {

	@ViewInject(R.id.lv_shoprecord_list)
	PullToRefreshListView mListView;

	@ViewInject(R.id.radio_mine_input)
	RadioButton mRadioMineInput;

	@ViewInject(R.id.radio_mine_out)
	RadioButton mRadioMineOut;

	private MineShopRecordAdapter adapter;

	/**
	 * The next page a load-more request asks for. It stays 1 until the first successful response
	 * moves it to 2.
	 */
	int page = 1;
	/**
	 * Record type sent with every request: 0 for radio_mine_input, 1 for radio_mine_out.
	 */
	int type = 0;
	/**
	 * Shared with the adapter; it is cleared only when a successful reload response arrives.
	 */
	List<Record> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setTitle("交易记录");
		initView();
	}

	private void initView() {
		list = new ArrayList<Record>();
		adapter = new MineShopRecordAdapter(this, list);
		// Mode.BOTH enables both pull directions, which arrive at onPullDownToRefresh and
		// onPullUpToRefresh through the listener set on the next line.
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(adapter);

		TempUtils.setEmptyView(this, mListView.getRefreshableView(), "暂无记录");
		// The first load is a reload of page 1 with type 0.
		loadData(false);
	}

	@OnClick({ R.id.radio_mine_input, R.id.radio_mine_out })
	private void onClick(View v) {

		switch (v.getId()) {
		case R.id.radio_mine_input:
			// Switching type starts over at page 1, but the old rows stay visible until the new
			// response replaces them.
			type = 0;
			loadData(false);
			break;
		case R.id.radio_mine_out:
			type = 1;
			loadData(false);
			break;

		default:
			break;
		}

	}

	private void loadData(final boolean isAdd) {

		String params = null;
		// A reload always asks for page 1 without touching page; page is only reset once the
		// response succeeds.
		if (!isAdd) {
			params = "userId=" + Constant.USER_ID + "&token="
					+ Constant.USER_TOKEN + "&page=" + 1 + "&type=" + type;
		} else {
			params = "userId=" + Constant.USER_ID + "&token="
					+ Constant.USER_TOKEN + "&page=" + page + "&type=" + type;
		}
		Log.e("======交易记录======",
				"https://www.app.example/etask/task/task_tradeRecords.etask");

		ADIWebUtils.showDialog(this, "加载中...");
		GetPostUtil.sendPost(this,
				"https://www.app.example/etask/task/task_tradeRecords.etask", params,
				new GetPostUtil.MyHttpResponse() {

					@Override
					public void responseOk(String result) {
						ADIWebUtils.closeDialog();
						// Both callbacks end the pull-to-refresh state; otherwise the list's
						// refresh indicator would keep spinning.
						mListView.onRefreshComplete();
						Log.e("========交易记录=======", result);
						try {
							parserJson(result, isAdd);
						} catch (Exception e){
							ADIWebUtils.showToast(ShopRecordActivity.this, "获取数据失败");
						}
					}

					@Override
					public void responseError(String result) {
						ADIWebUtils.closeDialog();
						mListView.onRefreshComplete();
					}
				});
	}

	private void parserJson(String result, boolean isAdd) {

		JSONObject json = JSONObject.parseObject(result);
		String error = json.getString("error");
		String information = json.getString("information");
		if (error.equals("0000")) {
			// a refresh loads page 1, so the next page to load is 2
			if (!isAdd) {
				// For example, after a reload page is 2, a pull up sends page=2, and its success
				// sets page to 3.
				page = 2;
			} else {
				// Page advances on every successful load-more, including one that returns no rows.
				page++;
			}

			String string = json.getJSONArray("datas").toJSONString();
			ArrayList<Record> lists = (ArrayList<Record>) JSONArray
					.parseArray(string, Record.class);

			// Only an empty load-more gives the no-more-data toast. An empty reload just clears
			// the list, which leaves the empty view from initView showing.
			if ((lists == null || lists.size() == 0) && isAdd) {
				ADIWebUtils.showToast(this, "没有更多数据了");
			}
			if (!isAdd) {
				list.clear();
			}
			list.addAll(lists);
			adapter.notifyDataSetChanged();

		} else {
			ADIWebUtils.showToast(this, information);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		loadData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadData(true);

	}
}
