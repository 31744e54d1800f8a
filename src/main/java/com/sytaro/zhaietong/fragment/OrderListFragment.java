/*
 * Lists orders open for grabbing in a pull-to-refresh list, filtered by a radio group and a
 * keyword. Every request goes through commitGetOrderList, which builds the parameters from
 * keyword, type and page, shows a progress dialog and posts them. parseGetOrderList closes the
 * dialog and fills order_list, which the adapter reads. With isAdd false the request asks for page
 * 1 and replaces the list; with isAdd true it asks for the stored page and appends. The list
 * reloads on creation, on every onResume, on every hide or show, on each filter change and on
 * pull-down.
 */
package com.sytaro.zhaietong.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.OrderList;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.adapter.GetOrderAdapter;
import com.sytaro.zhaietong.interfaces.ChangeOrderList;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.TempUtils;

import java.util.ArrayList;

public class OrderListFragment extends Fragment implements
		ChangeOrderList, PullToRefreshBase.OnRefreshListener2 {
	@ViewInject(R.id.lv_order_list)
	PullToRefreshListView mLv_get_order_list;
	@ViewInject(R.id.radio_select_query)
	RadioButton mRadioSelectQuery;
	@ViewInject(R.id.radio_all_order)
	RadioButton mRadioAllOrder;
	@ViewInject(R.id.horizontal_line)
	LinearLayout mHorizontalLine;
	@ViewInject(R.id.radio_good_first)
	RadioButton mRadioGoodFirst;
	@ViewInject(R.id.btn_get_order)
	Button btnGetOrder;
	@ViewInject(R.id.rg_order)
	RadioGroup rgOrder;
	
	/**
	 * Bound to the same view id as mLv_get_order_list, so both fields point to one widget.
	 */
	@ViewInject(R.id.lv_order_list)
	PullToRefreshListView mLvTaskList;
	private GetOrderAdapter mGetOrderAdapter;
	private ArrayList<OrderList> order_list;
	private String parameter;
	private String keyword = "";
	/**
	 * Filter code sent to the server: radio_all_order sets 1 and radio_good_first sets 2.
	 */
	private int type = 1;
	/**
	 * Next page for pull-up. responseOk advances it for every response that arrives, before
	 * parsing and whatever the error code. Example: the initial load sends page=1 and sets 2; a
	 * pull-up sends page=2 and sets 3.
	 */
	int page=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list_order, container,
				false);
		ViewUtils.inject(this,rootView);
		initView();
		return rootView;
	}

	/**
	 * Called both when the fragment is hidden and when it is shown again, so each switch triggers
	 * a fresh page-1 load.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		page=1;
		commitGetOrderList(false);
	}

	private void initView() {
		order_list =new ArrayList<OrderList>();
		mGetOrderAdapter = new GetOrderAdapter(getActivity(), order_list);
		mLv_get_order_list.setAdapter(mGetOrderAdapter);
		mLv_get_order_list.setMode(PullToRefreshBase.Mode.BOTH);
		mLv_get_order_list.setOnRefreshListener(this);
		mLv_get_order_list.setAdapter(mGetOrderAdapter);
		TempUtils.setEmptyView(getActivity(), mLv_get_order_list.getRefreshableView(), "当前无可抢订单");
		// 切换全部订单 / 好评优先
		rgOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// A filter change reloads from page 1 and replaces the list, so rows from the two
				// filters never mix.
				switch (checkedId) {
				case R.id.radio_all_order:
					
					type = 1;
					commitGetOrderList(false);
					break;
				
				case R.id.radio_good_first:
					
					type = 2;
					commitGetOrderList(false);
					break;
				}
			}
		});
		commitGetOrderList(false);
	}

	public void commitGetOrderList(final boolean isAdd) {
		if(!isAdd){
			parameter = "userId=" +Constant.USER_ID+"&token="+Constant.USER_TOKEN+ 
					"&keyword="+ keyword
					+ "&type=" + type + "&page=1";
		}else{
			parameter = "userId=" +Constant.USER_ID+"&token="+Constant.USER_TOKEN+ 
					"&keyword="+ keyword
					+ "&type=" + type + "&page="+page;
		}
		Log.d("============", "https://www.service.example/etask/task/task_otherTasks.etask");
		Log.e("======附近的订单======", "keyword=" + keyword + "&type=" + type);
		// Closed by parseGetOrderList, by the catch in responseOk or by responseError, so every
		// outcome that reaches a callback dismisses it.
		ADIWebUtils.showDialog(getActivity(), "请稍后...");
		GetPostUtil.sendPost(getActivity(), "https://www.service.example/etask/task/task_otherTasks.etask", parameter, new GetPostUtil.MyHttpResponse() {
			
			@Override
			public void responseOk(String result) {
				mLv_get_order_list.onRefreshComplete();
				Log.e("========抢单模式任务列表=======", result);
				if(!isAdd){
					page=2;
				}else{
					page++;
				}
				Log.e("======附近的可抢订单列表======", result);
				try {
					parseGetOrderList(result,isAdd);
				} catch (Exception e) {
					ADIWebUtils.closeDialog();
					e.printStackTrace();
					ADIWebUtils.showToast(getActivity(), "网络拥堵");
				}
			}
			
			@Override
			public void responseError(String result) {
				ADIWebUtils.closeDialog();
				mLv_get_order_list.onRefreshComplete();
				Log.e("======附近的人======", result);
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		commitGetOrderList(false);

	}

	protected void parseGetOrderList(String json, boolean isAdd) {
		ADIWebUtils.closeDialog();
		JSONObject jsonObject = JSONObject.parseObject(json);
		String error = jsonObject.getString("error");
		String information = jsonObject.getString("information");
		// A response without an error field throws here; the catch in responseOk then closes the
		// dialog again and shows a toast.
		if (error.equals("0000")) {
			JSONArray datas = jsonObject
					.getJSONArray("datas");
			ArrayList<OrderList> parseArray = (ArrayList<OrderList>) JSONArray.parseArray(
					datas.toJSONString(), OrderList.class);
			// An empty page shows a warning only on pull-up; on a full reload it just clears the
			// list, which leaves the empty view showing.
			if ((parseArray == null || parseArray.size() == 0) && isAdd) {
				ADIWebUtils.showToast(getActivity(), "没有更多数据了");
			}
			if (!isAdd) {
				order_list.clear();
			}
			order_list.addAll(parseArray);
			mGetOrderAdapter.notifyDataSetChanged();
		}else{
			ADIWebUtils.showToast(getActivity(), information);
			
		}
	}

	@Override
	public void fragmentMapChanged(boolean flag) {

	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		commitGetOrderList(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		commitGetOrderList(true);
	}

}
