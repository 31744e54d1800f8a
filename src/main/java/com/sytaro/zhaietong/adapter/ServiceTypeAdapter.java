/*
 * Shows service categories, each row an icon and a label from one ServiceType. Rows reuse recycled
 * views through a Holder kept in the view tag, and the icon is loaded asynchronously by the shared
 * ImageLoader from the server's resource base path joined with getPath().
 */
package com.sytaro.zhaietong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.ServiceType;
import com.sytaro.zhaietong.R;

import java.util.ArrayList;

/** 服务项目的适配器 */
public class ServiceTypeAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * null is reported as zero rows; setData replaces it without a refresh, so
	 * notifyDataSetChanged() must follow.
	 */
	private ArrayList<ServiceType> data;

	public ServiceTypeAdapter(Context context, ArrayList<ServiceType> data) {
		this.data = data;
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<ServiceType> data) {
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
		// The id equals the position, so it is not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ServiceType ad = data.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_service_type_item, parent,
					false);
			holder = new Holder();
			holder.tvServiceType = (TextView) convertView.findViewById(R.id.service_type);
			holder.ivServiceType = (ImageView) convertView.findViewById(R.id.iv_service_type);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.tvServiceType.setText(ad.getLabel());
		// Each bind issues a new image request for the reused ImageView, so a recycled row gets
		// this row's icon.
		ImageLoader.getInstance().displayImage(
				"https://www.resource-host.example/etaskresource/" + ad.getPath(),
				holder.ivServiceType);
		return convertView;
	}

	class Holder {
		TextView tvServiceType;
		ImageView ivServiceType;
	}
}
