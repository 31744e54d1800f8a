/*
 * Binds a list of Record purchase entries to ListView rows, each showing a name, content text,
 * trade time, a price with a yuan sign and a round image. getView reuses recycled rows through a
 * Holder stored as the view tag, so id lookups happen only when a row is first inflated.
 */
package com.sytaro.zhaietong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.Record;
import com.sytaro.zhaietong.Moudle.RoundImageView;
import com.sytaro.zhaietong.R;

import java.util.List;

public class MineShopRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * May be null; getCount then treats it as an empty list.
	 */
	private List<Record> list;

	public MineShopRecordAdapter(Context context, List<Record> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; callers need notifyDataSetChanged() afterwards for the rows to
	 * redraw.
	 */
	public void setData(List<Record> data) {
		this.list = data;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Record ad = list.get(position);

		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activtiy_shoprecord_item,
					parent, false);
			holder = new Holder();

			holder.tv_shoprecordname = (TextView) convertView
					.findViewById(R.id.tv_shoprecordname);
			holder.tv_shoprecord_content = (TextView) convertView
					.findViewById(R.id.tv_shoprecord_content);
			holder.shoprecord_time = (TextView) convertView
					.findViewById(R.id.shoprecord_time);
			holder.shoprecord_price = (TextView) convertView
					.findViewById(R.id.shoprecord_price);
			holder.iv_shoprecord_imag = (RoundImageView) convertView
					.findViewById(R.id.iv_shoprecord_imag);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.tv_shoprecordname.setText(ad.getTargetName());
		holder.tv_shoprecord_content.setText(ad.getContext());
		holder.shoprecord_time.setText(ad.getTradeTime());
		// Prefixes the yuan sign to the raw number, e.g. a number of 25 displays as ¥25.
		holder.shoprecord_price.setText("¥" + ad.getNumber());

		// The record's image path is appended to the server's resource base path and loaded
		// asynchronously by the shared ImageLoader, which must be initialised before the first row
		// is shown.
		ImageLoader.getInstance().displayImage(
				"https://www.resource-host.example/etaskresource/" + ad.getTargetImg(),
				holder.iv_shoprecord_imag);

		return convertView;
	}

	class Holder {
		TextView tv_shoprecordname;
		TextView tv_shoprecord_content;
		TextView shoprecord_time;
		TextView shoprecord_price;
		RoundImageView iv_shoprecord_imag;
	}

}
