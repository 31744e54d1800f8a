/*
 * Shows a refreshable, paged list of orders the current user has taken, fetched from the server
 * with optional status and date-range filters. Pulling down or choosing a filter reloads page one
 * and replaces the list, while pulling up requests the next page and appends to it. Two popup
 * menus, one for status and one for time range, write the shared type, start and end fields that
 * every request sends, then trigger a reload. Only one popup exists at a time, held in
 * mPopupWindow, and dismissPop must run before a new one is created or before a list action.
 */
package com.sytaro.zhaietong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.sytaro.zhaietong.Moudle.ReceiveOrder;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.adapter.ReceiveOrderAdapter;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.GetPostUtil.MyHttpResponse;
import com.sytaro.zhaietong.utils.JsonUtils;
import com.sytaro.zhaietong.utils.TempUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 我接的订单
 * */
@ContentView(R.layout.activity_rececive)
public class OrderGotActivity extends BaseActivity implements OnRefreshListener2<ListView>{

	/**
	 * Injected by the ContentView/ViewInject annotations, so these views exist only after the base
	 * class has set up the layout in onCreate.
	 */
	@ViewInject(R.id.pop_parent)
	RadioGroup group;
	@ViewInject(R.id.ll_order_state)
	RadioButton mOrderState;
	@ViewInject(R.id.ll_selct_time)
	RadioButton llselectTime;
	
	@ViewInject(R.id.lv_receive_task_list)
	PullToRefreshListView  mListView;
	private ReceiveOrderAdapter adapter;
	private List<ReceiveOrder> list ;
	
	/**
	 * Next page to request when appending; a full reload resets it to 2 after success, so with two
	 * pulls up the requests go to pages 1, 2, 3 and page ends at 4.
	 */
	private int page = 1;
	/**
	 * Status filter sent as the type parameter: empty for all, or "1" to "4" as set by the status
	 * popup.
	 */
	private String type = "";
	/**
	 * Start and end of the date filter as yyyy-MM-dd strings; start stays empty until a time
	 * option is picked.
	 */
	private String start = "";
	private String end = "";
	private ArrayList<Map<String, String>> order_list = new ArrayList<Map<String, String>>();
	private View mPopView;
	/**
	 * Popup width is half of this value; it is replaced by the real screen width in onCreate.
	 */
	private int width = 500;
	private View mPopviewTime;
	private SimpleDateFormat sdf;
	private PopupWindow mPopupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setTitle("我接的订单");
		
		// 获取屏幕宽度
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		// initView below already fires the first loadData, so that request carries end's initial
		// value; sdf and end are set afterwards and later requests and the time options use
		// today's date.
		width = mWindowManager.getDefaultDisplay().getWidth();
		
		initView();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		end = sdf.format(new Date());
	}
	
	private void initView() {
		mPopView = LayoutInflater.from(this).inflate(R.layout.popwindow_order_state, null);
		mPopviewTime = LayoutInflater.from(this).inflate(R.layout.popwindow_order_time, null);
		list = new ArrayList<ReceiveOrder>();
		adapter = new ReceiveOrderAdapter(this, list);
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(adapter);
		// Sets the list's empty view so a placeholder text shows when no orders are loaded.
		TempUtils.setEmptyView(this , mListView.getRefreshableView() , "暂无消息");
		loadData(false);
		
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				dismissPop();
				ReceiveOrder item = (ReceiveOrder) parent.getAdapter().getItem(position);
				Intent intent = new Intent(OrderGotActivity.this, OrderDetailActivity.class);
				// Orders whose status is "0" open nothing; others open the detail screen with type
				// 1 and the order's desireId.
				if(!"0".equals(item.getStatus())){
					intent.putExtra("type", 1);
					intent.putExtra("desireId", item.getDesireId());
					startActivity(intent);
				}
			}
		});
	}
	
	private void loadData(final boolean isAdd) {
		String params = "";
		// A reload always asks for page 1 regardless of the page field, while an append asks for
		// the stored page.
		if(!isAdd){
			params = "userId="+Constant.USER_ID+"&token="+Constant.USER_TOKEN+"&page="+1+"&type="+type+"&start="+start+"&end="+end;
		}else{
			params = "userId="+Constant.USER_ID+"&token="+Constant.USER_TOKEN+"&page="+page+"&type="+type+"&start="+start+"&end="+end;
		}
		ADIWebUtils.showDialog(this, "请稍后...");
		String url = "https://api.example/etask/task/task_mytakeTasks.etask?";
		GetPostUtil.sendPost(this, url, params , new MyHttpResponse() {
			@Override
			public void responseOk(String json) {
				// Called on both success and error so the pull-to-refresh indicator always stops.
				mListView.onRefreshComplete();
				Log.e("========我接的订单=======", json);
				// The page counter moves before the body is parsed, so it advances even when the
				// reply holds no rows or an error code.
				if(!isAdd){
					page=2;
				}else{
					page++;
				}
				// Any parse failure, such as a body that is not a JSON object, ends here: the
				// dialog is closed and a failure toast shown.
				try {
					parserJson(json , isAdd);
				} catch (Exception e) {
					ADIWebUtils.closeDialog();
					ADIWebUtils.showToast(OrderGotActivity.this, "获取数据失败");
				}
			}
			@Override
			public void responseError(String json) {
				ADIWebUtils.closeDialog();
				mListView.onRefreshComplete();
			}
		});
	}

	private void parserJson(String json, boolean isAdd) {
		JSONObject parseObject = JSONObject.parseObject(json);
		// The waiting dialog is closed before the error code is checked, so it closes on both
		// server success and server error.
		ADIWebUtils.closeDialog();
		String error = parseObject.getString("error");
		String information = parseObject.getString("information");
		// "0000" marks success; any other code shows the server's information text and leaves the
		// list unchanged.
		if(error.equals("0000")){
			//数据正常
			JSONArray jarry = parseObject.getJSONArray("datas");
			ArrayList<ReceiveOrder> parseArray = (ArrayList<ReceiveOrder>) JSONArray.parseArray(jarry.toJSONString(), ReceiveOrder.class);
			// An empty page on append only shows a "no more data" toast; on reload the list is
			// still cleared below, which leaves the empty view visible.
			if(parseArray==null || parseArray.size() ==0){
				if(isAdd){
					ADIWebUtils.showToast(this, "没有更多数据了");
				}
			}
			if(!isAdd){
				list.clear();
			}
			list.addAll(parseArray);
			adapter.notifyDataSetChanged();
		}else{
			ADIWebUtils.showToast(this, information);
		}
	}
	
	/**
	 * Routes the two filter buttons to their popups through the xUtils click binding.
	 */
	@OnClick({R.id.ll_order_state,R.id.ll_selct_time})
	public void OnClick(View view){
		switch (view.getId()) {
		case R.id.ll_selct_time:
			addtimePOp();
			break;
		case R.id.ll_order_state:
			addPop();
			break;
		default:
			break;
		}
	}
	
	private void addtimePOp() {
		//消失掉之前的pop
		dismissPop();
		//初始化pop，注册监听
		initTimePop();
		
		// Anchored under the time button, half the screen wide and 400 pixels tall, offset 100
		// right and 10 down.
		mPopupWindow = new PopupWindow(mPopviewTime, width/2, 400);
		mPopupWindow.showAsDropDown(llselectTime, 100, 10);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		//触摸时间pop视图时，消失掉pop
		mPopviewTime.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
	}

	private void initTimePop() {
		TextView tvThree = (TextView) mPopviewTime.findViewById(R.id.tv_time_three);
		TextView tvWeek = (TextView) mPopviewTime.findViewById(R.id.tv_week);
		TextView tvMonth = (TextView) mPopviewTime.findViewById(R.id.tv_month);
		TextView tvThreeMonth = (TextView) mPopviewTime.findViewById(R.id.tv_three_month);
		tvThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llselectTime.setText(tvThree.getText().toString());
				// Each time option sets start relative to end, here three days earlier, then
				// resets the list to page one with the new range; end is not changed.
				start = getTime(JsonUtils.plusDays(end, -3));
				dismissPop();
				loadData(false);
			}
		});
		tvWeek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llselectTime.setText(tvWeek.getText().toString());
				start = getTime(JsonUtils.plusDays(end, -7));
				dismissPop();
				loadData(false);
			}
		});
		tvMonth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llselectTime.setText(tvMonth.getText().toString());
				// Month options shift end by whole months, one here and three in the next handler,
				// through JsonUtils.plusMonths.
				start = getTime(JsonUtils.plusMonths(end, -1));
				dismissPop();
				loadData(false);
			}
		});
		tvThreeMonth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llselectTime.setText(tvThreeMonth.getText().toString());
				start = getTime(JsonUtils.plusMonths(end, -3));
				dismissPop();
				loadData(false);
			}
		});
	}
	/**
	 * Formats a Calendar as yyyy-MM-dd with the shared sdf; a null Calendar or a formatting
	 * exception yields an empty string, which leaves start empty.
	 */
	public String getTime(Calendar c){
		if(c!=null){
			Date date;
			try {
				date = c.getTime();
				return sdf.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	@Override
	public void onLeftText(View view) {
		super.onLeftText(view);
		// The popup is dismissed and the activity finished only when a popup is currently showing.
		if(mPopupWindow!=null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
			finish();
		}
	}
	
	private void addPop() {
		//消失掉之前的pop
		dismissPop();
		//初始化pop，注册监听
		initPopView();
		// Same pattern as the time popup but 500 pixels tall and anchored under the status button.
		mPopupWindow = new PopupWindow(mPopView, width/2, 500);
		mPopupWindow.showAsDropDown(mOrderState, 10, 10);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		//触摸pop视图时，消失掉pop
		mPopView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPop();
				return false;
			}
		});
	}
	/**
	 * Returns true only when a showing popup was closed; the field is nulled so the next addPop or
	 * addtimePOp builds a fresh window.
	 */
	private boolean dismissPop() {
		boolean flag = false;
		if(mPopupWindow!=null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
			mPopupWindow = null;
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Listeners are reattached on every open; each option copies its label to the status button,
	 * closes the popup, sets type and reloads page one.
	 */
	public void initPopView(){
		TextView tv_over_state = (TextView) mPopView.findViewById(R.id.tv_state0);
		TextView tvall = (TextView) mPopView.findViewById(R.id.tv_state_all);
		TextView tv_weifukuan_state = (TextView) mPopView.findViewById(R.id.tv_state1);
		TextView tv_yifukuan_state = (TextView) mPopView.findViewById(R.id.tv_state2);
		TextView tv_going_state = (TextView) mPopView.findViewById(R.id.tv_state3);
		TextView tv_cancel_state = (TextView) mPopView.findViewById(R.id.tv_state4);
		//我接的订单的订单状态没有，已完成状态
		tv_over_state.setVisibility(View.GONE);
		tvall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOrderState.setText(tvall.getText().toString());
				dismissPop();
				type = "";
				loadData(false);
			}
		});
		tv_weifukuan_state.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOrderState.setText(tv_weifukuan_state.getText().toString());
				dismissPop();
				type = "1";
				loadData(false);
			}
		});
		tv_yifukuan_state.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOrderState.setText(tv_yifukuan_state.getText().toString());
				dismissPop();
				type = "2";
				loadData(false);
			}
		});
		tv_going_state.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOrderState.setText(tv_going_state.getText().toString());
				dismissPop();
				type = "3";
				loadData(false);
			}
		});
		tv_cancel_state.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOrderState.setText(tv_cancel_state.getText().toString());
				dismissPop();
				type = "4";
				loadData(false);
			}
		});
		
	}
	/**
	 * Pull down discards the list and reloads page one with the current filters.
	 */
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		dismissPop();
		loadData(false);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		dismissPop();
		loadData(true);
	}
	
}
