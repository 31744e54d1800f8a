/*
 * Collects a withdrawal request: the amount typed by the user is checked against the commission
 * passed in by the caller. The bank card is chosen by starting MyBankCardActivity for a result. On
 * submit, sendRequest validates the inputs, posts the card id and amount, and parserJson finishes
 * the screen on success. The card shown in the form comes only from onActivityResult, which also
 * fills the bankCard field that sendRequest needs.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.BankCard;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;

@ContentView(R.layout.activity_getmoney)
public class OutMoneyActivity extends BaseActivity {

    @ViewInject(R.id.et_bank_card_number)
    EditText mEtBankCardNumber;
    @ViewInject(R.id.et_bank_user_name)
    EditText mEdBankUserName;
    @ViewInject(R.id.et_bank_out_balance)
    EditText mEtBankOutBalance;
    @ViewInject(R.id.add_bank_hang)
    RelativeLayout mAddBandHang;
    @ViewInject(R.id.btn_next)
    Button mBtnNext;
    BankCard bankCard;
    /**
     * Withdrawable amount as a string from the "commission" intent extra; it is shown in the hint
     * and is the upper bound for the amount.
     */
    String commission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().addActivity(this);
        setTitle("提现");
        initView();
    }

    private void initView() {
        commission = getIntent().getStringExtra("commission");
        mEtBankOutBalance.setHint("本次可提" + commission + "元");
    }

    @OnClick({R.id.btn_next, R.id.add_bank_hang})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                sendRequest();
                break;
            case R.id.add_bank_hang:
                Intent intent = new Intent(this, MyBankCardActivity.class);
                intent.putExtra("flag", "dsd");
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    private void sendRequest() {
        String cardNumber = mEtBankCardNumber.getText().toString().trim();//银行卡号
        // The holder name is read but not used; the request sends only the card id and the amount.
        mEdBankUserName.getText().toString().trim();//持卡人
        String num = mEtBankOutBalance.getText().toString().trim();//提现总额

        if (ADIWebUtils.isNvl(cardNumber)) {
            ADIWebUtils.showToast(this, "请选择银行卡");
            return;
        }

        if (ADIWebUtils.isNvl(num)) {
            ADIWebUtils.showToast(this, "请输入提现金额");
            return;
        }

        // Both strings are parsed as doubles. For example, with commission "50", an amount of "60"
        // is rejected as over the limit and "0" is rejected as too small. A non-numeric amount or
        // commission throws and is answered with the over-limit toast.
        try {
            if (Double.parseDouble(num) <= 0) {
                ADIWebUtils.showToast(this, "提现金额不能小于0.01元");
                return;
            }
            if (Double.parseDouble(num) > Double.parseDouble(commission)) {
                ADIWebUtils.showToast(this, "可提现额度不够");
                return;
            }
        } catch (Exception e) {
            ADIWebUtils.showToast(this, "可提现额度不够");
            return;
        }
        // The card id sent comes from bankCard and not from the text field, so a card must have
        // been picked through MyBankCardActivity.
        if (bankCard == null) {
            ADIWebUtils.showToast(this, "请选择银行卡");
            return;
        }
        String params = "userId=" + Constant.USER_ID + "&token=" + Constant.USER_TOKEN
                + "&card_id=" + bankCard.getCard_id() + "&money=" + num;
        Log.e("======提现======", "https://www.server.example/etask/task/task_withdrawCash.etask");
        ADIWebUtils.showDialog(this, "请求中...");
        GetPostUtil.sendPost(this, "https://www.server.example/etask/task/task_withdrawCash.etask", params,
                new GetPostUtil.MyHttpResponse() {

            @Override
            public void responseOk(String json) {
                ADIWebUtils.closeDialog();
                Log.e("========提现=======", json);
                try {
                    parserJson(json);
                } catch (Exception e) {
                    ADIWebUtils.showToast(OutMoneyActivity.this, "获取数据失败");
                }
            }

            @Override
            public void responseError(String error) {
                // A network error only closes the dialog; no message is shown.
                ADIWebUtils.closeDialog();
            }
        });
    }

    private void parserJson(String json) {
        JSONObject object = JSONObject.parseObject(json);
        String error = object.getString("error");
        String information = object.getString("information");
        // Only "0000" counts as success, and it closes the screen; any other code shows the
        // server's information text and leaves the form open.
        if (error.equals("0000")) {
            ADIWebUtils.showToast(this, "操作成功，提现处理中");
            finish();
        } else {
            ADIWebUtils.showToast(this, information);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result that carries a "BankCard" extra replaces
        // the selected card and fills the number and name fields.
        if (data != null && resultCode == RESULT_OK) {
            bankCard = (BankCard) data.getSerializableExtra("BankCard");
            if (bankCard != null) {
                mEtBankCardNumber.setText(bankCard.getCard_num());
                mEdBankUserName.setText(bankCard.getUser_name());
            }
        }
    }
}
