/*
 * Shows the user's messages in a pull-to-refresh list that supports reload and paging. Opening a
 * message marks it read on the server and opens the order detail screen for it. loadData and the
 * boolean overload of parserJson fill the list, while markMessageRead and the Message overload
 * update one row's read flag in place. Both paths read the error/information/datas reply, treat
 * "0000" as success, and share the list and adapter.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.Message;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.adapter.MineMessageAdapter;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.TempUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_mine_message)
public class MyMessageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    @ViewInject(R.id.lv_mine_message)
    PullToRefreshListView mListView;
    List<Message> list;
    private MineMessageAdapter adapter;
    /**
     * Next page for pull-up; it is advanced on every pull-up response before parsing, even when
     * that page came back empty or with an error.
     */
    int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的消息");
        MyActivityManager.getInstance().addActivity(this);
        initView();
    }

    private void initView() {

        list = new ArrayList<>();
        adapter = new MineMessageAdapter(MyMessageActivity.this, list);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setAdapter(adapter);
        TempUtils.setEmptyView(MyMessageActivity.this, mListView.getRefreshableView(), "暂无消息");
        loadData(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Message message = (Message) parent.getAdapter().getItem(position);
            String isread =    message.getIsRead();
            message.getType();

                // Only unread messages ("0") trigger the server call, and the detail screen opens
                // right away without waiting for that call to finish.
                if("0".equals(isread)){

                    markMessageRead(message);

                }

                Intent intent = new Intent(MyMessageActivity.this, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // Type "1" opens the detail with type 1, while types "2" and "3" open it with type
                // 0; each passes desireId, and any other type opens nothing.
                switch (message.getType()){
                    case "1":

                        bundle.putString("desireId", message.getDesireId());
                        bundle.putInt("type", 1);
                        intent.putExtras(bundle);


                        startActivity(intent);
                        break;
                    case "2":

                        bundle.putString("desireId", message.getDesireId());
                        bundle.putInt("type", 0);
                        intent.putExtras(bundle);

                        startActivity(intent);
                        break;
                    case "3":

                        bundle.putString("desireId", message.getDesireId());
                        bundle.putInt("type", 0);
                        intent.putExtras(bundle);

                        startActivity(intent);
                        break;


                }

            }
        });
    }


    public void markMessageRead(final Message message) {
        ADIWebUtils.showDialog(MyMessageActivity.this, "请稍后....");

        // Identifies the message by its id alongside the user id and token.
        String params = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN + "&messageId=" + message.getId();
        String path = "https://www.server.example/etask/task/task_read.etask";


        GetPostUtil.sendPost(this, path, params, new GetPostUtil.MyHttpResponse() {
            @Override
            public void responseOk(String json) {

                try {
                    // The dialog is closed after parsing here and again in the catch, so it closes
                    // whether or not the reply parses.
                    parserJson(json,message);
                    ADIWebUtils.closeDialog();

                } catch (Exception e) {
                    ADIWebUtils.closeDialog();
                    ADIWebUtils.showToast(MyMessageActivity.this, "获取数据失败");
                }

            }

            @Override
            public void responseError(String error) {
                ADIWebUtils.closeDialog();
                ADIWebUtils.showToast(MyMessageActivity.this, "网络异常");
            }
        });
    }

    private void parserJson(String json, Message message) {

        JSONObject jsonObject = JSONObject.parseObject(json);
        String error = jsonObject.getString("error");
        String information = jsonObject.getString("information");
        if (error.equals("0000")){
            // On success the same Message object is flipped to read locally, so the adapter can
            // redraw the row without reloading the list.
            message.setIsRead("1");
            adapter.notifyDataSetChanged();
        }else {
            ADIWebUtils.showToast(MyMessageActivity.this, information);
        }

    }

    private void loadData(final boolean isAdd) {
        String params =null;
        if(!isAdd){

          params = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN +"&page=1";

        }else {

            params = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN+"&page=" +page;
        }
        String path = "https://www.server.example/etask/user/user_getMyMessages.etask";
        Log.e("======获取我的消息======", path);
        ADIWebUtils.showDialog(MyMessageActivity.this, "请稍后...");
        GetPostUtil.sendPost(MyMessageActivity.this, path, params, new GetPostUtil.MyHttpResponse() {
            @Override
            public void responseOk(String json) {

                mListView.onRefreshComplete();
                Log.e("========获取我的消息=======", json);
                // Example: a refresh sets page to 2; each pull-up sends the current page and then
                // adds one, so two pull-ups request pages 2 and 3 and leave page at 4.
                if (!isAdd){
                    page= 2;
                }else {
                    page++;
                }

                try {
                    parserJson(json,isAdd);
                } catch (Exception e) {
                    ADIWebUtils.closeDialog();


                    ADIWebUtils.showToast(MyMessageActivity.this, "获取数据失败");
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
        // This overload closes the progress dialog itself before parsing, and the catch in
        // loadData closes it again if parsing throws.
        ADIWebUtils.closeDialog();
        JSONObject jsonObject = JSONObject.parseObject(json);
        String error = jsonObject.getString("error");
        String information = jsonObject.getString("information");
        if (error.equals("0000")) {//成功：0000
            JSONArray jsonArray = jsonObject.getJSONArray("datas");
            List<Message> datas = JSONArray.parseArray(
                    jsonArray.toJSONString(), Message.class);

            if ((datas == null || datas.size() == 0) && isAdd)
                ADIWebUtils.showToast(MyMessageActivity.this, "没有更多数据了");

            // A refresh replaces the rows; a pull-up appends to them.
            if (!isAdd)
                list.clear();
            list.addAll(datas);
            adapter.notifyDataSetChanged();
        } else {
            // Server-side errors show the information text and keep the current rows.
            ADIWebUtils.showToast(MyMessageActivity.this, information);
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
