/*
 * Screen for adding a bank card. When the add button is pressed, the holder name and bank must be
 * non-empty and the card number must have an accepted length. Only then are the three values
 * posted with the user's id and token. A progress dialog covers the request. A reply with error
 * code 0000 shows the server's message, opens MyBankCardActivity and finishes this screen. A reply
 * of 0002 reports a wrong card number.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;

/**
 * 添加银行卡
 */
@ContentView(R.layout.activity_add_bankcard)
public class AddBankCardActivity extends BaseActivity {
    @ViewInject(R.id.et_card_username)
    EditText mEdCardUserName;
    @ViewInject(R.id.et_bank)
    EditText mEdBank;
    @ViewInject(R.id.et_card_number)
    EditText mEdCardNumber;
    @ViewInject(R.id.btn_add)
    Button mBtnAddCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().addActivity(this);
        setTitle("添加银行卡");
    }

    @OnClick({R.id.btn_add})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                // Checks run in order and stop at the first failure, so only one toast is shown
                // per press.
                if (TextUtils.isEmpty(mEdCardUserName.getText().toString())) {
                    ADIWebUtils.showToast(this, "持卡人姓名不能为空");
                } else if (TextUtils.isEmpty(mEdBank.getText().toString())) {
                    ADIWebUtils.showToast(this, "开户行不能为空");
                } else if (mEdCardNumber.getText().toString().length() == 16 || mEdCardNumber.getText().toString().length() == 17 || mEdCardNumber.getText().toString().length() == 19) {
                    addBankCard();
                } else {
                    ADIWebUtils.showToast(this, "银行卡号输入错误");
                }
                break;


        }

    }

    /**
     * 添加银行卡
     */
    private void addBankCard() {
        // The card fields are taken as typed, with no trimming or encoding.
        String param = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN
                +"&card.user_name=" + mEdCardUserName.getText().toString() +"&card.bank_name=" +  mEdBank.getText().toString() +
                "&card.card_num=" + mEdCardNumber.getText().toString();
        String priUrl = "https://www.taskhost.example/etask/task/task_addBankCard.etask";
        Log.e("绑定银行卡", priUrl + "?" + param);
        ADIWebUtils.showDialog(this, "添加中...");
        GetPostUtil.sendPost(this, priUrl, param, new GetPostUtil.MyHttpResponse() {
            @Override
            public void responseOk(String json) {
                // The dialog is closed first on both the success and error paths, so a parse
                // failure never leaves it on screen.
                ADIWebUtils.closeDialog();
                Log.e("========添加银行卡=======", json);
                try {
                    parserJson(json);
                } catch (Exception e) {
                    ADIWebUtils.showToast(AddBankCardActivity.this, "获取数据失败,请稍后再试");
                }
            }

            @Override
            public void responseError(String error) {
                ADIWebUtils.closeDialog();
                ADIWebUtils.showToast(AddBankCardActivity.this, "网络异常");
            }
        });
    }

    private void parserJson(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String error = jsonObject.getString("error");
        if (error.equals("0000")) {
            JSONArray jsonArray = jsonObject.getJSONArray("datas");
            // The toast text comes from the first element of datas.
            JSONObject object = jsonArray.getJSONObject(0);
            String message = object.getString("message");
            ADIWebUtils.showToast(this, message);
            Intent intent = new Intent(this,MyBankCardActivity.class);
            startActivity(intent);
            finish();
        } else if (error.equals("0002")) {
            ADIWebUtils.showToast(this, "银行卡号输入错误");
        }
    }
}
