/*
 * List adapter that shows reviews of a user, one CommentItem per row: round avatar, nickname,
 * time, star rating and text. Rows come from comment_item with a ViewHolder stored in the tag.
 * Every value is set on each bind, so a recycled row never keeps another item's data.
 */
package com.sytaro.zhaietong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.CommentItem;
import com.sytaro.zhaietong.Moudle.RoundImageView;
import com.sytaro.zhaietong.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    List<CommentItem> list;
    private Context context;

    public CommentAdapter(Context context, List<CommentItem> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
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
        ViewHolder holder;
        CommentItem item = list.get(position);
        // findViewById runs only when a row is first inflated; after that the holder from the tag
        // is reused.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.comment_item, parent, false);
            holder = new ViewHolder();
            holder.iv_user_logo = (RoundImageView) convertView.findViewById(R.id.iv_user_logo);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tv_pinglun_time = (TextView) convertView.findViewById(R.id.tv_pinglun_time);
            holder.pinglun_rattingBar = (RatingBar) convertView.findViewById(R.id.pinglun_rattingBar);
            holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The avatar URL is a fixed prefix plus the stored path, so a null headerimage gives a URL
        // ending in "null". ImageLoader must have been initialised before the first row binds, or
        // displayImage throws. It loads asynchronously and tracks the target view, so a recycled
        // row ends up with its latest image.
        ImageLoader.getInstance().displayImage("https://www.app.example/etaskresource/" + item.getHeaderimage(), holder.iv_user_logo);
        holder.tv_username.setText(item.getNickname());
        holder.tv_pinglun_time.setText(item.getCreatetime());
        holder.tv_context.setText(item.getContent());
        // "4" gives 4.0 and "3.5" gives 3.5. Null or non-numeric text throws, and the rating is
        // reset to 0, which also clears a value left from a recycled row.
        try {
            holder.pinglun_rattingBar.setRating(Float.parseFloat(item.getStar()));
        } catch (Exception e) {
            holder.pinglun_rattingBar.setRating(0);
        }

        return convertView;
    }

    class ViewHolder {
        RoundImageView iv_user_logo;
        TextView tv_username;
        TextView tv_pinglun_time;
        RatingBar pinglun_rattingBar;
        TextView tv_context;
    }
}
