/*
 * Shows the user's sent orders, each row with nickname, either a text description or a voice
 * button, address, publish time, price and a status label. getView binds one OrderMap per row
 * through a cached Holder and wires the voice button to showViewDailog, which plays the order's
 * remote audio clip while the button's frame animation runs. The player and animation fields are
 * shared by all rows, so only one clip plays at a time and a second tap anywhere stops it.
 */
package com.sytaro.zhaietong.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.OrderMap;
import com.sytaro.zhaietong.R;

import java.util.ArrayList;

/** 已发出订单的适配器 */
public class OrderSentAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<OrderMap> data;
	/**
	 * The single player for the whole adapter; set to null when a tap stops playback or when
	 * starting fails.
	 */
	private MediaPlayer player;
	/**
	 * The running frame animation of the tapped button; showViewDailog treats this and player both
	 * being non-null as playing.
	 */
	private AnimationDrawable animation;

	public OrderSentAdapter(Context context, ArrayList<OrderMap> data) {
		this.data = data;
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; call notifyDataSetChanged() for the list to show it.
	 */
	public void setData(ArrayList<OrderMap> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderMap ad = data.get(position);
		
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
			holder.iv_order_image = (ImageView) convertView
					.findViewById(R.id.iv_order_image);
			/** 加载语音按钮 */
			holder.ivMedio = (ImageView) convertView.findViewById(R.id.iv_media);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		/**---判断是文字信息还是语音信息----*/
		String file = ad.getVideoname();
		// An empty name means a text-only order; a null name is not equal to "" and so shows the
		// voice button instead.
		if("".equals(file)){
			holder.ivMedio.setVisibility(View.GONE);
			holder.tv_order_content.setVisibility(View.VISIBLE);
		}else{
			holder.ivMedio.setVisibility(View.VISIBLE);
			holder.tv_order_content.setVisibility(View.GONE);
		}

		holder.tv_order_username.setText(ad.getNickname());
		holder.tv_order_content.setText(ad.getTaskdetail());
		holder.tv_order_distance.setText(ad.getAddressdetail());
		holder.tv_order_time.setText(ad.getPublishedTime());
		// The amount is shown with a full-width yuan sign, e.g. money "30" becomes ￥30.
		holder.tv_order_price.setText("￥" + ad.getMoney());

		ImageLoader.getInstance()
				.displayImage("https://www.resource-host.example/etaskresource/" + ad.getHeaderimage(),
						holder.iv_order_image);
		/**----播放语音-----*/
		final Holder holder1=holder;
		// The listener is set on every bind, not only at inflation, because a recycled row must
		// capture the order now shown at this position.
		holder.ivMedio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Gives the button its frame-animation background before showViewDailog casts
				// getBackground() to AnimationDrawable.
				holder1.ivMedio.setBackgroundResource(R.drawable.mediaview);
				showViewDailog(holder1.ivMedio,ad);
			}
		});

		// Codes "0" to "4" map to labels. Any other status clears the label, so a recycled row
		// shows no other order's state.
		if ("0".equals(ad.getStatus())) {
			holder.tv_order_detail.setText("未接单");
		} else if ("1".equals(ad.getStatus())) {
			holder.tv_order_detail.setText("待付款");
		} else if ("2".equals(ad.getStatus())) {
			holder.tv_order_detail.setText("已付款");
		} else if ("3".equals(ad.getStatus())) {
			holder.tv_order_detail.setText("已完成");
		} else if ("4".equals(ad.getStatus())) {
			holder.tv_order_detail.setText("取消");
		} else {
			holder.tv_order_detail.setText("");
		}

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
		ImageView ivMedio;
	}
	
	/** 显示帧动画并播放语音 */
	protected void showViewDailog(View view,OrderMap order) {
		// Acts as a toggle: with both fields set, the current clip and animation are stopped and
		// cleared and nothing new starts. After a clip completes, animation is null, so the next
		// tap starts a fresh player.
		if(animation !=null && player!=null){
			animation.stop();
			player.stop();  
			player.release();  
			player = null;
			animation = null;
		}else{
		try {
			String path = "https://www.resource-host.example/etaskresource/" + order.getVideoname();
			player = new MediaPlayer();
			animation = (AnimationDrawable) view.getBackground();
			animation.start();
			// prepareAsync() loads the remote clip off the UI thread, and playback starts once it is
			// ready.
			player.reset();
			player.setDataSource(path);// 设置数据源
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.prepareAsync();// 准备
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// 释放资源
					mp.release();
					animation.selectDrawable(0);
					animation.stop();
					animation = null;
				}
			});
		} catch (Exception e) {
			// Any failure, such as a bad source or a background that is not an animation, is
			// logged and the new player released.
			e.printStackTrace();
			player.release();
			player = null;
		}
		}
	}
}
