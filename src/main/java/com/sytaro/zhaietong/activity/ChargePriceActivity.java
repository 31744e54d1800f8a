/*
 * Lets the user confirm or edit a recharge amount, prefilled from the "price" string extra. The
 * amount is returned to the caller as an int "price" extra with RESULT_OK. It must parse as a
 * whole number greater than 0. Text such as "12.5", "abc", "0" or "-3" shows a toast and keeps the
 * screen open.
 */
package com.sytaro.zhaietong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;

/**
 * 充值金额界面
 */
@ContentView(R.layout.activity_charge_price)
public class ChargePriceActivity extends BaseActivity {
	@ViewInject(R.id.tv_order_price)
	EditText  editText;
	@ViewInject(R.id.btn_order_price)
	Button btnOrderPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		super.setTitle("充值金额");
		String price = getIntent().getStringExtra("price");
		editText.setText(price);
	}

	@OnClick(R.id.btn_order_price)
	public void OnClick(View view){
		switch (view.getId()){
			case R.id.btn_order_price:
				try {
					if (Integer.parseInt(editText.getText().toString())<=0){
						ADIWebUtils.showToast(this,"充值金额必须大于0");
						// break leaves the switch, so no result is set and the screen stays open.
						break;
					}
				}catch (Exception e){
					e.printStackTrace();
					ADIWebUtils.showToast(this,"请输入正确的充值金额");
					break;
				}
				Intent intent=new Intent();
				// Parsing again cannot fail here, because the same text already parsed in the
				// check above.
				int price=Integer.parseInt(editText.getText().toString());
				intent.putExtra("price", price);
				setResult(Activity.RESULT_OK, intent);
				this.finish();
				break;
		}
	}
}
