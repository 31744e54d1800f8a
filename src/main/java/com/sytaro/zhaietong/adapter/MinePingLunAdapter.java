/*
 * Lists Comment records in the activity_pinglun_item layout. Each row shows the poster's avatar,
 * nickname, publish time, task detail, address and money, plus a comment button. The button opens
 * PingLunActivity with the poster's id, the order id, the avatar file name and the nickname as
 * extras. Rows are recycled through a Holder tag, and setData replaces the backing list.
 */
package com.sytaro.zhaietong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.Comment;
import com.sytaro.zhaietong.Moudle.RoundImageView;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.activity.PingLunActivity;

import java.util.List;

public class MinePingLunAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero rows, so nothing indexes it.
     */
    private List<Comment> list;
    private LayoutInflater inflater;
    private Context mContext;
    public MinePingLunAdapter(Context context, List<Comment> list) {
        this.mContext=context;
        this.list=list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the reference only. Call notifyDataSetChanged afterwards so the ListView reads the new
     * list.
     */
    public void setData(List<Comment> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        final Comment ad=list.get(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.activity_pinglun_item, parent, false);
            holder = new Holder();

            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tv_pinglun_time = (TextView) convertView.findViewById(R.id.tv_pinglun_time);
            holder.tv_pinglun_content = (TextView) convertView.findViewById(R.id.tv_pinglun_content);
            holder.tv_pinglun_distance = (TextView) convertView.findViewById(R.id.tv_pinglun_distance);
            holder.tv_pinglun_price = (TextView) convertView.findViewById(R.id.tv_pinglun_price);
            holder.iv_user_logo = (RoundImageView) convertView.findViewById(R.id.iv_user_logo);
            holder.iv_pinglun=(ImageView)convertView.findViewById(R.id.iv_pinglun);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // set on every bind so a recycled row opens its current comment
        holder.iv_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(mContext,PingLunActivity.class);
                // The poster's user id travels as toUserId. The avatar is passed as its bare file
                // name, not the full address used for loading below.
                intent.putExtra("toUserId",ad.getPostUserId());
                intent.putExtra("orderId",ad.getOrderId());
                intent.putExtra("headImage",ad.getPostHeaderimage());
                intent.putExtra("username",ad.getPostNickname());
                mContext.startActivity(intent);
            }
        });

        // The avatar file name is appended to the resource base path; for example, a.jpg loads
        // from that path followed by a.jpg.
        ImageLoader.getInstance().displayImage("https://www.server.example/etaskresource/"+ad.getPostHeaderimage(), holder.iv_user_logo);

        holder.tv_username.setText(ad.getPostNickname());
        holder.tv_pinglun_time.setText(ad.getPublishedTime());
        holder.tv_pinglun_content.setText(ad.getTaskdetail());
        // tv_pinglun_distance shows the address detail, not a distance value.
        holder.tv_pinglun_distance.setText(ad.getAddressdetail());
        // Money is shown as the raw string, with no currency sign or number formatting.
        holder.tv_pinglun_price .setText(ad.getMoney());


        return convertView;
    }

    class Holder {
        RoundImageView iv_user_logo;
        TextView tv_username;
        TextView tv_pinglun_time;
        TextView tv_pinglun_content;
        TextView tv_pinglun_distance;
        TextView tv_pinglun_price;
        ImageView iv_pinglun;

    }
}
