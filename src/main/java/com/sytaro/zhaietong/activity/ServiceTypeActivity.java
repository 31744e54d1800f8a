/*
 * Lets the user pick a service type from a list fetched from the server and hands the chosen label
 * back to the calling activity. onCreate first builds an empty list that the adapter shares, then
 * posts the user id and token. A successful response is parsed into ServiceType objects and
 * appended to that same list, and the adapter is told to redraw. Tapping a row returns its label
 * in the result intent under "serviceType" with RESULT_OK and closes the screen.
 */
package com.sytaro.zhaietong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.ServiceType;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.adapter.ServiceTypeAdapter;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.ParseJsonUtils;

import java.util.ArrayList;

@ContentView(R.layout.activity_service_type)
public class ServiceTypeActivity extends BaseActivity {

	private String parameter;

	@ViewInject(R.id.lv_service_type)
	PullToRefreshListView lvServiceType;
	/**
	 * Backing list shared by reference with serviceTypeAdapter; it is only ever appended to, so
	 * every successful parse adds rows after the existing ones.
	 */
	private ArrayList<ServiceType> serviceTypes;
	private ServiceTypeAdapter serviceTypeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setTitle("服务类型");
		MyActivityManager.getInstance().addActivity(this);
		// intiView must run before loadServiceTypes, because parseServiceTypes writes into
		// serviceTypes and notifies the adapter that intiView creates.
		intiView();
		loadServiceTypes();
	}

	@SuppressWarnings("deprecation")
	private void intiView() {
		serviceTypes = new ArrayList<ServiceType>();

		serviceTypeAdapter = new ServiceTypeAdapter(ServiceTypeActivity.this,
				serviceTypes);
		lvServiceType.setAdapter(serviceTypeAdapter);

		lvServiceType.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// the list has a header row, so positions start at 1
				Intent i = new Intent();
				// A tap at position 1 reads serviceTypes.get(0); only the label string is
				// returned, not the ServiceType object.
				i.putExtra("serviceType", serviceTypes.get(position - 1)
						.getLabel());
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
	}

	private void loadServiceTypes() {
		// The user id and token are joined into the form body as they are, without URL encoding.
		parameter = "userId=" + Constant.USER_ID + "&token="
				+ Constant.USER_TOKEN ;
		Log.d("============","https://www.app.example/etask/task/task_getServiceType.etask");
		Log.e("======获取服务类型======", "userId=" + Constant.USER_ID);

		GetPostUtil.sendPost(ServiceTypeActivity.this,
				"https://www.app.example/etask/task/task_getServiceType.etask",
				parameter, new GetPostUtil.MyHttpResponse() {

					@Override
					public void responseOk(String result) {
						Log.e("======获取服务类型======", result);
						// Any exception while parsing, such as malformed JSON or a field type
						// mismatch, is caught here and shown as a toast. The list is left
						// unchanged, because addAll is the last step.
						try {
							parseServiceTypes(result);
						} catch (Exception e) {
							e.printStackTrace();
							ADIWebUtils.showToast(ServiceTypeActivity.this,
									"网络拥堵");
						}
					}

					@Override
					public void responseError(String result) {
						Log.e("======获取服务类型======", result);
						Toast.makeText(ServiceTypeActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	protected void parseServiceTypes(String result) {

		JSONArray json = ParseJsonUtils.getDetailArray(this, result);
		// A null array from getDetailArray leaves the current list as it is.
		if (json != null) {

			String info = json.toJSONString();
			// Serializing the array back to a string and parsing it with ServiceType.class binds
			// each JSON element to a ServiceType's fields.
			ArrayList<ServiceType> datas = (ArrayList<ServiceType>) JSONArray
					.parseArray(info, ServiceType.class);
			// A null or empty result skips both the append and the redraw.
			if (datas != null && datas.size() > 0) {
				serviceTypes.addAll(datas);
				serviceTypeAdapter.notifyDataSetChanged();
			}

		}
	}

}
