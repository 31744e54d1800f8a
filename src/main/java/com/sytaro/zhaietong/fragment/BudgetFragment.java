/*
 * Shows a paged list of Downline records for the signed-in user in a pull-to-refresh list. The
 * first display and every pull-down call loadData(false), which always asks for page 1 and
 * replaces the list. A pull-up calls loadData(true), which asks for the stored page and appends.
 * parserJson is the only place that advances page, and only when the server answers with error
 * code "0000", so a failed load is retried with the same page number.
 */
package com.sytaro.zhaietong.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.Downline;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.adapter.BudgetAdapter;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.TempUtils;

import java.util.ArrayList;
import java.util.List;

public class BudgetFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {
	@ViewInject(R.id.listView)
	PullToRefreshListView mListView;
	private BudgetAdapter adapter;
	/**
	 * Backing list read directly by BudgetAdapter; it is changed in place and never replaced, so
	 * the adapter keeps seeing it after notifyDataSetChanged.
	 */
	List<Downline> list;
	/**
	 * Next page to fetch on pull-up. Example: the initial load sends page=1 and sets 2; a pull-up
	 * sends page=2 and sets 3; pulling down resets it to 2.
	 */
	int page=1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_downline, container, false);
		ViewUtils.inject(this,view);
		initView();
		return view;
	}
	private void initView() {
		list=new ArrayList<Downline>();
		adapter=new BudgetAdapter(getActivity(), list);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(adapter);
		TempUtils.setEmptyView(getActivity(), mListView.getRefreshableView(),
				"暂无消息");
		loadData(false);
	}
	
	private void loadData(final boolean isAdd) {
		String params = "";
		if(!isAdd){
			params = "userId=" + Constant.USER_ID+"&token="+Constant.USER_TOKEN+"&page=1";
		}else{
			params = "userId=" + Constant.USER_ID+"&token="+Constant.USER_TOKEN+"&page="+page;
		}
		GetPostUtil.sendPost(getActivity(), "https://www.service.example/etask/task/task_percentageList.etask", params, new GetPostUtil.MyHttpResponse() {
			
			@Override
			public void responseOk(String result) {
				// Ends the refresh animation before parsing, so it stops even when parsing throws.
				mListView.onRefreshComplete();
				Log.e("========分销明细=======", result);
				try {
					parserJson(result,isAdd);
				} catch (Exception e) {
					ADIWebUtils.showToast(getActivity(), "获取数据失败");
				}
			}
			
			@Override
			public void responseError(String result) {
				mListView.onRefreshComplete();
			}
		});
	}
	private void parserJson(String result, boolean isAdd) {
		JSONObject jsonObject = JSONObject.parseObject(result);
		String error = jsonObject.getString("error");
		String information = jsonObject.getString("information");
		// A response without an error field throws here, which reaches the catch in responseOk and
		// shows the failure toast.
		if (error.equals("0000")) {
			JSONArray datas = jsonObject
					.getJSONArray("datas");
			ArrayList<Downline> parseArray = (ArrayList<Downline>) JSONArray.parseArray(
					datas.toJSONString(), Downline.class);
			if ((parseArray == null || parseArray.size() == 0) && isAdd) {
				ADIWebUtils.showToast(getActivity(), "没有更多数据了");
			}
			if(!isAdd){
				list.clear();
			}
			list.addAll(parseArray);
			// 这一页读到了才翻页
			if(!isAdd){
				page=2;
			}else{
				page++;
			}
			Log.e("========分销明细=======", list.size()+"");
			adapter.notifyDataSetChanged();
		}else{
			ADIWebUtils.showToast(getActivity(), information);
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
