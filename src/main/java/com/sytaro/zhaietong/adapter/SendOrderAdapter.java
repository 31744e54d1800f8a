/*
 * Fills order rows from plain string maps, reading each field by a fixed key: orderusername,
 * ordercontent, orderdistance, ordertime, orderprice and orderdetail. It inflates the same
 * activity_order_sent row layout as the sent-order list and caches view lookups in a Holder stored
 * as the row's tag.
 */
package com.sytaro.zhaietong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytaro.zhaietong.R;

import java.util.ArrayList;
import java.util.Map;

public class SendOrderAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * One map per row; null counts as no rows, and setData swaps it without notifying the list.
	 */
	private ArrayList<Map<String, String>> data;

	public SendOrderAdapter(Context context,
			ArrayList<Map<String, String>> data) {
		this.data = data;
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<Map<String, String>> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> ad = data.get(position);

		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_order_sent, parent,
					false);
			holder = new Holder();

			holder.tv_order_username = (TextView) convertView
					.findViewById(R.id.tv_order_username);
			holder.tv_order_content = (TextView) convertView
					.findViewById(R.id.tv_order_content);
			holder.tv_order_distance = (TextView) convertView
					.findViewById(R.id.tv_order_distance);
			holder.tv_order_time = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			holder.tv_order_price = (TextView) convertView
					.findViewById(R.id.tv_order_price);
			holder.tv_order_detail = (TextView) convertView
					.findViewById(R.id.tv_order_detail);
			holder.tv_order_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
			holder.iv_order_image = (ImageView) convertView
					.findViewById(R.id.iv_order_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A missing key yields null from the map, which TextView shows as empty text, so the field
		// goes blank rather than failing.
		holder.tv_order_username.setText(ad.get("orderusername"));
		holder.tv_order_content.setText(ad.get("ordercontent"));
		holder.tv_order_distance.setText(ad.get("orderdistance"));
		holder.tv_order_time.setText(ad.get("ordertime"));
		// Values are shown exactly as stored, so any currency sign or unit must already be in the
		// map.
		holder.tv_order_price.setText(ad.get("orderprice"));
		holder.tv_order_detail.setText(ad.get("orderdetail"));

		return convertView;
	}

	class Holder {
		TextView tv_order_username;
		TextView tv_order_content;
		TextView tv_order_distance;
		TextView tv_order_time;
		TextView tv_order_price;
		TextView tv_order_detail;
		ImageView iv_order_image;
	}

}
