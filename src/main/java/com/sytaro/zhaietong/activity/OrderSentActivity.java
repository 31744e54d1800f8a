/*
 * Shows the signed-in user's published orders in a pull-to-refresh list, filtered by order state
 * and by a date range, and opens an order's detail screen on tap. Every fetch goes through
 * loadTimeData, which posts the user, token, page, state filter and dates to the server. The
 * response is parsed by parserJson into the list that the adapter shares, either replacing it or
 * appending a page. The two filter popups and the list handlers share one PopupWindow slot, so
 * each action closes any open popup first. The filter fields type, starTime and endTime are set by
 * the popup rows and are read again by every later refresh.
 */
package com.sytaro.zhaietong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.OrderMap;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.adapter.OrderSentAdapter;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.JsonUtils;
import com.sytaro.zhaietong.utils.TempUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@ContentView(R.layout.activity_send)
public class OrderSentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(R.id.send_task_list)
    PullToRefreshListView mListView;   //我发布的订单
    @ViewInject(R.id.select_time)
    RadioButton mTimeState;
    @ViewInject(R.id.order_state)
    RadioButton tvOrderState;
    /**
     * Holds at most one open popup, either the state menu or the time menu; dismissPop clears it
     * back to null.
     */
    private PopupWindow mPopupWindow;
    /**
     * The same instance is handed to the adapter, so the list is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<OrderMap> list;
    private View mPopviewTime;
    private SimpleDateFormat sdf;
    private OrderSentAdapter adapter;
    /**
     * Next page for a pull-up load: a fresh load sets it to 2, and each appended load adds one.
     */
    private int page = 1;
    private View mPopView;
    private boolean Load = false;
    /**
     * State filter sent as the type parameter; the "all" row sets it to "", and the other rows set
     * "0" to "4".
     */
    String type = "";
    private String starTime = "";
    private String endTime = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        MyActivityManager.getInstance().addActivity(this);
        super.setTitle("我发布的订单");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Replaces the 400 default of the width field with the screen width; both popups are half
        // of this wide.
        width = wm.getDefaultDisplay().getWidth();

        mPopView = LayoutInflater.from(this).inflate(R.layout.popwindow_order_state, null);
        mPopviewTime = LayoutInflater.from(this).inflate(R.layout.popwindow_order_time, null);
        initView();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // endTime is set only here, after initView has already started its loads, and from then on
        // it holds today's date in yyyy-MM-dd form.
        endTime = sdf.format(new Date());

    }

    private void initView() {
        list = new ArrayList<OrderMap>();
        adapter = new OrderSentAdapter(this, list);
        mListView.setAdapter(adapter);
        // BOTH lets pull-down reload the first page and pull-up append the next one.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        TempUtils.setEmptyView(this, mListView.getRefreshableView(), "暂无消息");
        loadTimeData(false, starTime, endTime);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                dismissPop();
                Intent intent = new Intent(OrderSentActivity.this, OrderDetailActivity.class);
                intent.putExtra("type", 0);
                // The position given to this listener is shifted by one relative to list, so arg2
                // - 1 picks the tapped order.
                intent.putExtra("desireId", list.get(arg2 - 1).getDesireId());
                startActivity(intent);

            }
        });

        loadTimeData(false, starTime, endTime);
    }

    @Override
    public void onLeftText(View v) {
        super.onLeftText(v);
        // The popup is closed and the screen is finished only when a popup is currently showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            finish();
        }

    }

    /**
     * Fallback width, used only until onCreate reads the display width.
     */
    private int width = 400;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page one with the current filters each time the screen returns to the
        // foreground.
        loadTimeData(false, starTime, endTime);
    }

    @OnClick({R.id.order_state, R.id.select_time})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.order_state:
                addOrderStatePop();
                break;
            case R.id.select_time:
                addtimePOp();
                break;

            default:
                break;
        }
    }

    private void addtimePOp() {
        dismissPop();
        initTimePop();
        // The popup is rebuilt on every open, and initTimePop binds the listeners again on the
        // same inflated view.
        mPopupWindow = new PopupWindow(mPopviewTime, width / 2, 400);
        mPopupWindow.showAsDropDown(mTimeState, 100, 10);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        mPopviewTime.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Fires only for touches that no option row consumed; returning false leaves the
                // event unconsumed.
                dismissPop();
                return false;
            }
        });
    }

    /**
     * Each row takes the range back from endTime (3 days, 7 days, 1 month or 3 months), labels the
     * time button with the row's text and reloads page one. For example, the week row sets
     * starTime to the date seven days before endTime.
     */
    private void initTimePop() {
        TextView tvThree, tvWeek, tvMonth, tvThreeMonth;
        tvThree = (TextView) mPopviewTime.findViewById(R.id.tv_time_three);
        tvWeek = (TextView) mPopviewTime.findViewById(R.id.tv_week);
        tvMonth = (TextView) mPopviewTime.findViewById(R.id.tv_month);
        tvThreeMonth = (TextView) mPopviewTime.findViewById(R.id.tv_three_month);
        tvThree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mTimeState.setText(tvThree.getText().toString());
                // getTime turns the Calendar into a yyyy-MM-dd string, or returns "" when the
                // Calendar is null.
                starTime = getTime(JsonUtils.plusDays(endTime, -3));
                loadTimeData(false, starTime, endTime);
                dismissPop();
            }
        });
        tvWeek.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mTimeState.setText(tvWeek.getText().toString());
                starTime = getTime(JsonUtils.plusDays(endTime, -7));
                loadTimeData(false, starTime, endTime);
                dismissPop();
            }
        });
        tvMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mTimeState.setText(tvMonth.getText().toString());
                starTime = getTime(JsonUtils.plusMonths(endTime, -1));
                loadTimeData(false, starTime, endTime);
                dismissPop();
            }
        });
        tvThreeMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mTimeState.setText(tvThreeMonth.getText().toString());
                starTime = getTime(JsonUtils.plusMonths(endTime, -3));
                loadTimeData(false, starTime, endTime);
                dismissPop();
            }
        });
    }

    /**
     * Each row stores its state code in type, relabels the state button and reloads page one with
     * the current date range.
     */
    public void initPopView() {
        TextView tvState0, tvStateAll, tvState1, tvState2, tvState3, tvState4;
        tvState0 = (TextView) mPopView.findViewById(R.id.tv_state0);
        tvStateAll = (TextView) mPopView.findViewById(R.id.tv_state_all);
        tvState1 = (TextView) mPopView.findViewById(R.id.tv_state1);
        tvState2 = (TextView) mPopView.findViewById(R.id.tv_state2);
        tvState3 = (TextView) mPopView.findViewById(R.id.tv_state3);
        tvState4 = (TextView) mPopView.findViewById(R.id.tv_state4);
        tvStateAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                type = "";
                loadTimeData(false, starTime, endTime);
                tvOrderState.setText("订单(全部)");
                dismissPop();
            }
        });
        tvState0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                type = "0";
                loadTimeData(false, starTime, endTime);
                tvOrderState.setText("未接单");
                dismissPop();
            }
        });
        tvState1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                type = "1";
                loadTimeData(false, starTime, endTime);
                tvOrderState.setText("待付款");
                dismissPop();
            }
        });
        tvState2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                type = "2";
                tvOrderState.setText("已付款");
                loadTimeData(false, starTime, endTime);
                dismissPop();
            }
        });
        tvState3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                type = "3";
                tvOrderState.setText("已完成");
                loadTimeData(false, starTime, endTime);
                dismissPop();
            }
        });
        tvState4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                type = "4";
                tvOrderState.setText("已取消");
                loadTimeData(false, starTime, endTime);
                dismissPop();
            }
        });
    }

    private void addOrderStatePop() {
        dismissPop();
        initPopView();
        mPopupWindow = new PopupWindow(mPopView, width / 2, 500);
        mPopupWindow.showAsDropDown(tvOrderState, 10, 10);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        mPopView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                dismissPop();
                return false;
            }
        });

    }

    /**
     * Formats with the shared yyyy-MM-dd sdf, so it relies on onCreate having created sdf; any
     * failure is printed and gives "".
     */
    public String getTime(Calendar c) {
        if (c != null) {
            Date date = null;
            try {
                date = c.getTime();
                return sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    /**
     * Clearing the field after dismiss lets later null checks treat the slot as empty; returns
     * true only if a popup was actually showing.
     */
    private boolean dismissPop() {
        boolean dismissed = false;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            dismissed = true;
        }
        return dismissed;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        dismissPop();
        loadTimeData(false, starTime, endTime);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        dismissPop();
        loadTimeData(true, starTime, endTime);
    }

    /**
     * A fresh load (isAdd false) always asks for page 1, and an append asks for the current page.
     * The filter values are concatenated into the form body exactly as they are, so an empty start
     * or end is sent as an empty parameter.
     */
    private void loadTimeData(final boolean isAdd, String startTime, String endTime) {
        String params;
        if (!isAdd) {
            params = "userId="
                    + Constant.USER_ID
                    + "&token=" + Constant.USER_TOKEN + "&page=1&type=" + type
                    + "&start=" + startTime + "&end=" + endTime;
        } else {
            params = "userId="
                    + Constant.USER_ID
                    + "&token=" + Constant.USER_TOKEN + "&page=" + page + "&type=" + type
                    + "&start=" + startTime + "&end=" + endTime;
        }
        Log.e("======时间筛选======", "https://www.server.example/etask/task/task_myTasks.etask");
        ADIWebUtils.showDialog(this, "请稍后...");
        GetPostUtil.sendPost(this, "https://www.server.example/etask/task/task_myTasks.etask", params,
                new GetPostUtil.MyHttpResponse() {

            @Override
            public void responseOk(String json) {
                mListView.onRefreshComplete();
                Log.e("========我发的订单=======", json);
                // The page counter moves on before parsing, on any successful HTTP reply. For
                // example, a fresh load fetches page 1 and sets page to 2; the next pull-up
                // fetches page 2 and sets page to 3.
                if (!isAdd) {
                    page = 2;
                } else {
                    page++;
                }

                try {
                    parserJson(json, isAdd);
                } catch (Exception e) {
                    ADIWebUtils.closeDialog();
                    ADIWebUtils.showToast(OrderSentActivity.this, "获取数据失败");
                }
            }

            @Override
            public void responseError(String error) {
                mListView.onRefreshComplete();
                ADIWebUtils.closeDialog();
                ADIWebUtils.showToast(OrderSentActivity.this, "网络异常");
            }
        });
    }

    private void parserJson(String json, boolean isAdd) {
        ADIWebUtils.closeDialog();
        JSONObject object = JSONObject.parseObject(json);
        String error = object.getString("error");
        String information = object.getString("information");
        // "0000" in the error field is the only reply treated as success; any other code shows the
        // server's information text.
        if (error.equals("0000")) {
            ArrayList<OrderMap> datas = (ArrayList<OrderMap>) JSONArray
                    .parseArray(object.getJSONArray("datas").toJSONString(), OrderMap.class);
            // An empty page is reported only when appending; an empty fresh load simply leaves the
            // list empty, and the empty view set in initView shows instead.
            if (datas == null || datas.size() == 0) {
                if (isAdd) {
                    ADIWebUtils.showToast(this, "没有更多数据了");
                }
            }
            if (!isAdd) {
                // A fresh load replaces the contents, while an append keeps the earlier pages.
                list.clear();
            }
            list.addAll(datas);
            adapter.notifyDataSetChanged();
            ADIWebUtils.closeDialog();
        } else {
            ADIWebUtils.showToast(this, information);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads page one whenever the activity restarts from the stopped state.
        loadTimeData(false, starTime, endTime);
    }
}
