/*
 * Shows ReceiveOrder entries, each row with the poster's round avatar and nickname, either text or
 * a voice button, address, publish time, money and a status label. Binding goes through a cached
 * Holder; the voice button calls showViewDailog, which plays the order's remote audio clip while
 * animating the button. The player and animation fields are shared across rows, so a second tap
 * anywhere stops the active clip. There is no setData, so the list reference is fixed by the
 * constructor.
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
import com.sytaro.zhaietong.Moudle.ReceiveOrder;
import com.sytaro.zhaietong.Moudle.RoundImageView;
import com.sytaro.zhaietong.R;

import java.util.List;

/** 接单页面的listivew适配器 */
public class ReceiveOrderAdapter extends BaseAdapter {
	/**
	 * Package-private; getCount treats null as an empty list.
	 */
	List<ReceiveOrder> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The one player the adapter keeps; cleared to null when a tap stops playback or when starting
	 * fails.
	 */
	private MediaPlayer player;
	/**
	 * The button animation currently running; non-null together with player means a tap should
	 * stop rather than start.
	 */
	private AnimationDrawable animation;

	public ReceiveOrderAdapter(Context context, List<ReceiveOrder> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReceiveOrder receiveOrder = list.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_receive_task_item, parent, false);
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
			holder.tv_order_state = (TextView) convertView
					.findViewById(R.id.tv_order_state);
			holder.iv_order_image = (RoundImageView) convertView
					.findViewById(R.id.iv_order_image);
			/** 加载语音按钮 */
			holder.ivMedio = (ImageView) convertView
					.findViewById(R.id.iv_media);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		/**---判断是文字信息还是语音信息----*/
		String file = receiveOrder.getVideoname();
		// A null name is not equal to "", so it shows the voice button; only an empty string shows
		// the text.
		if("".equals(file)){
			holder.ivMedio.setVisibility(View.GONE);
			holder.tv_order_content.setVisibility(View.VISIBLE);
		}else{
			holder.ivMedio.setVisibility(View.VISIBLE);
			holder.tv_order_content.setVisibility(View.GONE);
		}
		
		ImageLoader.getInstance().displayImage(
				"https://www.resource-host.example/etaskresource/" + receiveOrder.getPostHeaderimage(),
				holder.iv_order_image);
		holder.tv_order_username.setText(receiveOrder.getPostNickname());
		holder.tv_order_content.setText(receiveOrder.getTaskdetail());
		holder.tv_order_distance.setText(receiveOrder.getAddressdetail());
		holder.tv_order_time.setText(receiveOrder.getPublishedTime());
		// Money is shown as the raw string, with no currency sign added.
		holder.tv_order_price.setText(receiveOrder.getMoney());
		// Only codes "1" to "4" have labels. Any other status clears the label, so a recycled row
		// shows no other order's state.
		if ("1".equals(receiveOrder.getStatus())) {
			holder.tv_order_state.setText("待付款");
		} else if ("2".equals(receiveOrder.getStatus())) {
			holder.tv_order_state.setText("已付款");
		} else if ("3".equals(receiveOrder.getStatus())) {
			holder.tv_order_state.setText("已完成");
		} else if ("4".equals(receiveOrder.getStatus())) {
			holder.tv_order_state.setText("取消");
		} else {
			holder.tv_order_state.setText("");
		}
		
		/**----播放语音-----*/
		final Holder holder1=holder;
		// Bound again on every getView so that a recycled row's button plays the order now at this
		// position.
		holder.ivMedio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No background is set here, so showViewDailog relies on the iv_media layout
				// background being an AnimationDrawable; otherwise the cast fails, the exception
				// is caught and nothing plays.
				showViewDailog(holder1.ivMedio,receiveOrder);
			}
		});
		return convertView;
	}

	class Holder {
		TextView tv_order_username;
		TextView tv_order_content;
		TextView tv_order_distance;
		TextView tv_order_time;
		TextView tv_order_price;
		TextView tv_order_state;
		RoundImageView iv_order_image;
		ImageView ivMedio;
	}
	
	/** 显示帧动画并播放语音 */
	protected void showViewDailog(View view,ReceiveOrder order) {
		// Toggle: a tap while both fields are set stops the clip and the animation and starts
		// nothing. Once a clip finishes, the completion listener clears animation, so the next tap
		// takes the else branch and starts a new player.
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
					// Frame 0 is reselected before stopping so the button shows its first frame
					// again.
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
