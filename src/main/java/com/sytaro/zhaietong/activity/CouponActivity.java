/*
 * Lists the user's coupons and lets one be picked and returned to the calling screen, or a typed
 * code be exchanged for a new coupon. getCouponList posts the user id and token and hands the
 * reply to analysisCoupon, which refills the list the adapter displays. The list is reloaded on
 * create, on every resume, on pulls in either direction and after a successful exchange. Tapping a
 * row ends the activity with RESULT_OK and the coupon's id and money as extras.
 */
package com.sytaro.zhaietong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.Coupon;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.adapter.CouponAdapter;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;
import com.sytaro.zhaietong.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_coupon)
public class CouponActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2 {

	@ViewInject(R.id.coupon_list)
	PullToRefreshListView mListView;

	@ViewInject(R.id.ed_coupon_code)
	EditText edCoupomCode;

	@ViewInject(R.id.btn_commit)
	Button btnCommit;

	/**
	 * Shared with the adapter by reference, so reloads refill this same instance rather than
	 * replacing it; otherwise the adapter would keep showing the old rows.
	 */
	private List<Coupon> list = null;
	private CouponAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		this.setTitle("优惠券");

		list = new ArrayList<Coupon>();
		adapter = new CouponAdapter(this, list);
		mListView.setAdapter(adapter);
		// Both pull directions call getCouponList, which always reloads the whole list; there is
		// no paging.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		getCouponList();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reading through the parent's adapter rather than list.get(position) keeps the
				// position aligned with whatever adapter the ListView wraps around ours.
				Coupon cou = (Coupon) parent.getAdapter().getItem(position);
				String couponId = cou.getCouponId();
				Intent it = new Intent();
				it.putExtra("couponId", couponId);
				it.putExtra("couponmoney", cou.getMoney());
				// The caller receives the pick through onActivityResult under the extras
				// "couponId" and "couponmoney".
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	@OnClick(R.id.btn_commit)
	public void OnClick(View v) {

		// An empty code never reaches the server; only a toast is shown.
		if (!edCoupomCode.getText().toString().equals("")) {
			convertCoupon(edCoupomCode.getText().toString());
		} else {
			ADIWebUtils.showToast(this, "请输入兑换码");
		}
	}

	public void convertCoupon(String code) {
		String param = "userId=" + Constant.USER_ID + "&token="
				+ Constant.USER_TOKEN + "&code=" + code;
		String interfacetype = "task/task_exchange.etask";
		String url = "https://www.service.example/etask/" + interfacetype;
		GetPostUtil.sendPost(this, url, param, new GetPostUtil.MyHttpResponse() {
			@Override
			public void responseOk(String result) {
				if (result != null) {
					try {
						convertDate(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void responseError(String error) {
				ADIWebUtils.showToast(CouponActivity.this, "请检查网络");
			}
		});

	}

	/**
	 * 辅助方法 解析兑换优惠券成功返回数据
	 * 
	 * @param result
	 */
	public void convertDate(String result) {
		// Only a non-null array is used. An empty array makes getJSONObject(0) throw, and the
		// catch in convertCoupon swallows it without any toast.
		JSONArray datasMap = ParseJsonUtils.getDetailArray(this, result);
		if (datasMap != null) {
			JSONObject mapObject = datasMap.getJSONObject(0);
			String mesg = mapObject.getString("message");
			// Reloads the list so the newly exchanged coupon appears, then shows the server's own
			// message.
			getCouponList();
			ADIWebUtils.showToast(this, mesg);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, which has already requested the list, so the first
		// display sends two requests.
		getCouponList();
	}

	public void getCouponList() {
		String param = "userId=" + Constant.USER_ID + "&token="
				+ Constant.USER_TOKEN;
		String interfacetype = "task/task_getCouponList.etask";
		String url = "https://www.service.example/etask/" + interfacetype;
		GetPostUtil.sendPost(this, url, param, new GetPostUtil.MyHttpResponse() {
			@Override
			public void responseOk(String result) {
				// Called before parsing so the pull spinner stops even when the result is null or
				// parsing throws.
				mListView.onRefreshComplete();
				if (result != null) {
					try {
						analysisCoupon(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void responseError(String error) {
				mListView.onRefreshComplete();
				ADIWebUtils.showToast(CouponActivity.this, "请检查网络");
			}
		});

	}

	@SuppressWarnings("unchecked")
	public void analysisCoupon(String result) {
		JSONArray datasMap = ParseJsonUtils.getDetailArray(this, result);

		if (datasMap != null) {
			// Reserializes the array and lets fastjson bind each element to a Coupon by its field
			// names.
			String JSONArrayStr = datasMap.toJSONString();
			List<Coupon> mlist = (ArrayList<Coupon>) JSONArray.parseArray(
					JSONArrayStr, Coupon.class);

			if (mlist != null) {
				// Clearing only when mlist is non-null means a failed parse leaves the previous
				// rows on screen.
				list.clear();
				list.addAll(mlist);
				adapter.notifyDataSetChanged();

			}

		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getCouponList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getCouponList();
	}
}
