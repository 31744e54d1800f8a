/*
 * Shows the signed-in user's bank cards from the server in a list. A long press deletes a card
 * after a confirm dialog. When the screen is started with a non-empty "flag" extra, tapping a row
 * returns that card to the caller. The list field is shared by the adapter and both network
 * callbacks: loadData refills it in place, and a delete posts the chosen card_id and then calls
 * loadData again, so the screen shows what the server now holds. onRestart also reloads, so a card
 * added on the next screen appears on return.
 */
package com.sytaro.zhaietong.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.BankCard;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.adapter.BankCardAdapter;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_mybankcard)
public class MyBankCardActivity extends BaseActivity {

    @ViewInject(R.id.ll_addbankcard)
    RelativeLayout mRlAddBankCard;
    @ViewInject(R.id.lv_bank_card_list)
    ListView lvBankCardList;
    /**
     * Backing list handed to the adapter; after initView it is only cleared and refilled in place,
     * never reassigned, so the adapter keeps drawing from the same instance.
     */
    List<BankCard> list;
    BankCardAdapter adapter;
    /**
     * card_id of the card chosen for deletion; it must be set before loadDeleteData runs, because
     * that method reads this field when building the request.
     */
    private String cardId;
    /**
     * Position of the most recent long-pressed row, later read by onContextItemSelected.
     */
    private int crrenPosition = 0;
    String flag= null;//非空时点击条目返回所选银行卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("银行卡");
        MyActivityManager.getInstance().addActivity(this);
        initView();
        loadData();
    }

    private void initView() {
        // Read once here; any value that isNvl does not treat as empty turns row taps into a pick
        // that ends this screen.
        flag = getIntent().getStringExtra("flag");
        list = new ArrayList<>();
        adapter = new BankCardAdapter(MyBankCardActivity.this, list);
        lvBankCardList.setAdapter(adapter);
        lvBankCardList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is stored when the row is pressed, before the dialog shows; the confirm
                // handler uses this field rather than a position.
                cardId = list.get(position).getCard_id();
                AlertDialog.Builder builder = new AlertDialog.Builder(MyBankCardActivity.this);
                builder.setTitle("");
                builder.setMessage("确定删除？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadDeleteData();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                crrenPosition = position;
                return true;
            }
        });

        lvBankCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if(!ADIWebUtils.isNvl(flag)){
                    Intent intent = new Intent();


                    // The tapped BankCard goes into the result Intent under "BankCard" and is
                    // delivered with RESULT_OK to the activity that started this one for a result.
                    BankCard bankCard = list.get(i);
                    intent.putExtra("BankCard", bankCard);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    /*
      删除银行卡
     */
    private void loadDeleteData() {

        // Form body with user id, token and the card_id stored from the long press, joined by
        // plain string concatenation without encoding.
        String params = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN + "&card_id=" + cardId;
        String path = "https://www.server.example/etask/task/task_deleteBankCard.etask";
        Log.e("======删除银行卡======", path);
        ADIWebUtils.showDialog(this, "删除中...");
        GetPostUtil.sendPost(this, path, params, new GetPostUtil.MyHttpResponse() {
            @Override
            public void responseOk(String json) {
                // Closing the progress dialog before parsing ensures it goes away even if parsing
                // throws.
                ADIWebUtils.closeDialog();
                Log.e("======删除银行卡======", json);
                try {
                    parseDeleteData(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    ADIWebUtils.showToast(MyBankCardActivity.this, "获取数据失败");
                }
            }

            @Override
            public void responseError(String error) {
                ADIWebUtils.closeDialog();
                ADIWebUtils.showToast(MyBankCardActivity.this, "网络异常");
            }
        });
    }

    /*
    解析删除银行卡
     */
    private void parseDeleteData(String json) {
        // A non-null result is taken as success and triggers a full reload from the server rather
        // than removing the row locally; a null result leaves the list unchanged.
        JSONObject jsonObject = ParseJsonUtils.getFirstDetail(this, json);
        if (jsonObject != null) {
            loadData();
        }
    }

    @Override
    protected void onRestart() {// 添加银行卡后回到这里时重新加载
        super.onRestart();
        // Runs on every return to this screen, not only after adding a card, so each return costs
        // one list request.
        loadData();
    }

    @OnClick({R.id.ll_addbankcard})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_addbankcard:
                startActivity(new Intent(MyBankCardActivity.this, AddBankCardActivity.class));
                break;
        }
    }

    /*
      银行卡列表
     */
    private void loadData() {
        String params = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN;
        String path = "https://www.server.example/etask/task/task_bankCardList.etask";
        Log.e("======我的银行卡======", path);
        ADIWebUtils.showDialog(this, "加载中...");
        GetPostUtil.sendPost(this, path, params, new GetPostUtil.MyHttpResponse() {
            @Override
            public void responseOk(String json) {
                ADIWebUtils.closeDialog();
                Log.e("======我的银行卡列表======", json);
                try {
                    parserJson(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    ADIWebUtils.showToast(MyBankCardActivity.this, "获取数据失败");
                }
            }

            @Override
            public void responseError(String error) {
                ADIWebUtils.closeDialog();
                ADIWebUtils.showToast(MyBankCardActivity.this, "网络拥堵");
            }
        });
    }

    /*
     解析银行卡列表
      */
    private void parserJson(String json) {
        // A null array leaves the old rows on screen; otherwise all rows are replaced, so a card
        // removed on the server disappears here.
        JSONArray jsonArray = ParseJsonUtils.getDetailArray(this, json);
        if (jsonArray != null) {//数据实体为json数组
            ArrayList<BankCard> datas = (ArrayList<BankCard>) JSONArray.parseArray(
                    jsonArray.toJSONString(), BankCard.class);

            // clear plus addAll keeps the adapter's list reference, and notifyDataSetChanged must
            // follow or the ListView keeps drawing stale rows.
            list.clear();
            list.addAll(datas);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 0, 0, "删除这张银行卡");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // The row comes from the position saved by the most recent long press, since this
                // callback does not read a position from the menu item.
                cardId = list.get(crrenPosition).getCard_id();
                loadDeleteData();
                break;

            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

}
