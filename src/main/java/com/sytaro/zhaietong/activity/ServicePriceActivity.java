/*
 * Edits a service price. The current value arrives as the "price" String extra and is shown in the
 * field. The confirm button returns it as an int "price" extra with RESULT_OK, but only if it
 * parses to a positive number.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;

import java.util.regex.Pattern;

/**
 * 服务价格
 */
@ContentView(R.layout.activity_service_price)
public class ServicePriceActivity extends BaseActivity {
	@ViewInject(R.id.tv_order_price)
	TextView tvOrderPrice;
	@ViewInject(R.id.tv_order_price)
	EditText editText;
	@ViewInject(R.id.btn_order_price)
	Button btnOrderPrice;

	private boolean flag = true;
	Pattern pattern = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		super.setTitle("服务价格");
		// If the extra is missing, price is null and the field shows empty text.
		String price = getIntent().getStringExtra("price");
		pattern = Pattern.compile("[0-9]*");// 定义正则表达式

		tvOrderPrice.setText(price);
	}

	@OnClick({ R.id.btn_order_price })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_price:
			try {
				// Empty, non-numeric or too-large text throws NumberFormatException and goes to
				// the catch. For example, "0" or "-5" shows the must-be-positive toast, while ""
				// shows the enter-amount toast.
				if (Integer.parseInt(tvOrderPrice.getText().toString()) > 0) {
					Intent intent = new Intent();
					intent.putExtra("price", Integer.parseInt(tvOrderPrice
							.getText().toString()));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ADIWebUtils.showToast(this, "服务金额必须大于0");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ADIWebUtils.showToast(this, "请输入服务金额");
			}
			break;
		}
	}
}
