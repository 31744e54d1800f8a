/*
 * Lists the user's reviews in a pull-to-refresh list where pulling down reloads the first page and
 * pulling up appends the next one. loadData builds the request either for page 1 or for the page
 * counter. parserJson then replaces or appends rows and advances the counter. Replies use an
 * error/information/datas envelope in which error "0000" means success.
 */
package com.sytaro.zhaietong.activity;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sytaro.zhaietong.Moudle.Comment;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.adapter.MinePingLunAdapter;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.TempUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_mine_pinglun)
public class MyEvaluationListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(R.id.lv_pinglun_list)
    PullToRefreshListView mListView;
    List<Comment> list;
    private MinePingLunAdapter adapter;
    /**
     * Next page to request on pull-up; it is 2 after any successful refresh and grows by one only
     * when a pull-up returns rows.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().addActivity(this);
        setTitle("我的点评");
        initView();

    }

    private void initView() {

        list = new ArrayList<>();
        adapter = new MinePingLunAdapter(MyEvaluationListActivity.this, list);
        // BOTH enables both gestures, which arrive at onPullDownToRefresh and onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setAdapter(adapter);
        TempUtils.setEmptyView(MyEvaluationListActivity.this, mListView.getRefreshableView(), "暂无记录");
        loadData(false);
    }

    private void loadData(final boolean isAdd) {
        String params = null;


        // A refresh always asks for page 1 whatever the counter holds, so a stale counter never
        // affects it.
        if(!isAdd ){
            params = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN +"&page=1";

        }else {
            params = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN +"&page=" + page;
        }
        String path = "https://www.server.example/etask/task/task_myWaitTasks.etask";
        Log.e("======我的评论======", path);
        ADIWebUtils.showDialog(MyEvaluationListActivity.this, "加载中...");
        GetPostUtil.sendPost(MyEvaluationListActivity.this, path, params, new GetPostUtil.MyHttpResponse() {
            @Override
            public void responseOk(String json) {
                ADIWebUtils.closeDialog();
                // onRefreshComplete runs on both outcomes so the pull header or footer stops
                // spinning.
                mListView.onRefreshComplete();
                Log.e("========我的评论=======", json);

                try {
                    parserJson(json, isAdd);
                } catch (Exception e) {
                    ADIWebUtils.showToast(MyEvaluationListActivity.this, "获取数据失败");
                }

            }

            @Override
            public void responseError(String error) {
                ADIWebUtils.closeDialog();
                mListView.onRefreshComplete();
            }
        });


    }

    private void parserJson(String json, boolean isAdd) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String error = jsonObject.getString("error");
        String information = jsonObject.getString("information");
        if (error.equals("0000")) {//成功：0000
            JSONArray jsonArray = jsonObject.getJSONArray("datas");
            List<Comment> datas = JSONArray.parseArray(
                    jsonArray.toJSONString(), Comment.class);
            // Example: a refresh sets page to 2; a pull-up sends page=2 and, if 10 rows come back,
            // page becomes 3; if none come back, page stays 2 and a toast reports no more data, so
            // the next pull-up asks for page 2 again.
            if (!isAdd) {
                page = 2;
            } else if (datas.size() > 0) {
                page++;
            }

            if ((datas == null || datas.size() == 0) && isAdd)
                ADIWebUtils.showToast(MyEvaluationListActivity.this, "没有更多数据了");

            // A refresh replaces the rows; a pull-up appends to them.
            if (!isAdd)
                list.clear();
            list.addAll(datas);
            adapter.notifyDataSetChanged();
        } else {
            // Any non-success code shows the server's information text and leaves the list as it
            // was.
            ADIWebUtils.showToast(MyEvaluationListActivity.this, information);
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
