/*
 * Lists service workers with avatar, nickname, a distance line, a service count, a star rating and
 * a skills line. Each row binds one PeopleList entry through a Holder cached in the view tag.
 */
package com.sytaro.zhaietong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.PeopleList;
import com.sytaro.zhaietong.R;

import java.util.ArrayList;

/** 服务人员列表的适配器 */
public class PeopleListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * null is treated as empty by getCount; setData replaces it but does not refresh the list on
	 * its own.
	 */
	private ArrayList<PeopleList> data;

	public PeopleListAdapter(Context context, ArrayList<PeopleList> data) {
		this.data = data;
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<PeopleList> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PeopleList ad = data.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_people_list_item,
					parent, false);
			holder = new Holder();
			holder.tv_task_name = (TextView) convertView
					.findViewById(R.id.tv_task_name);
			holder.tv_task_address = (TextView) convertView
					.findViewById(R.id.tv_task_address);
			holder.tv_service_count = (TextView) convertView
					.findViewById(R.id.tv_service_count);
			holder.iv_taskimage = (ImageView) convertView
					.findViewById(R.id.iv_taskimage);
			holder.task_rattingBar = (RatingBar) convertView
					.findViewById(R.id.task_rattingBar);
			holder.tv_good=(TextView) convertView
					.findViewById(R.id.tv_good);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.tv_task_name.setText(ad.getNickname());
		holder.tv_task_address.setText(ad.getAddress());
		// Builds the count text from the take-task number, e.g. 12 becomes 服务12次.
		holder.tv_service_count.setText("服务" + ad.getTakeTaskNum() + "次");
		// getStar() must be a decimal integer string; anything else, including null or empty,
		// makes parseInt throw NumberFormatException during binding.
		holder.task_rattingBar.setRating(Integer.parseInt(ad.getStar()));
		// Prefixes 距离 to the distance value, e.g. a distance of 500 shows as 距离500.
		holder.tv_task_address.setText("距离" + ad.getDistance());
		// The avatar path is appended to the server's resource base path and loaded
		// asynchronously.
		ImageLoader.getInstance().displayImage(
				"https://www.resource-host.example/etaskresource/" + ad.getHeaderimage(),
				holder.iv_taskimage);
		// An empty skill string shows the placeholder 无擅长; a null skill is passed to setText
		// directly.
		if("".equals(ad.getSkill())){
			holder.tv_good.setText("无擅长");
		}else{
			holder.tv_good.setText(ad.getSkill());
		}
		return convertView;
	}

	class Holder {
		TextView tv_task_name;
		TextView tv_task_address;
		TextView tv_service_count;
		ImageView iv_taskimage;
		RatingBar task_rattingBar;
		TextView tv_good;
	}
}
