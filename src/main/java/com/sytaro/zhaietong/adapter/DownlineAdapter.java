/*
 * Lists Downline records as first-level downline rows, reusing the item_downline layout. Each row
 * shows avatar, nickname, creation time, mobile number and a fixed label. Views are recycled
 * through a Holder tag, and the tv_xiaxian view is hidden once when a row is inflated.
 */
package com.sytaro.zhaietong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.Downline;
import com.sytaro.zhaietong.Moudle.RoundImageView;
import com.sytaro.zhaietong.R;

import java.util.List;

public class DownlineAdapter extends BaseAdapter {
    Context context;
    List<Downline> list;

    public DownlineAdapter(Context context, List<Downline> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Always returns null, and getItemId always returns 0. Code that reads the clicked item or its
     * id through this adapter therefore gets no record and no position from these methods.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_downline, viewGroup, false);
            holder = new Holder();
            holder.image = (RoundImageView) view.findViewById(R.id.image);
            holder.text_name = (TextView) view.findViewById(R.id.text_name);
            holder.text_time = (TextView) view.findViewById(R.id.text_time);
            holder.text_mobile = (TextView) view.findViewById(R.id.text_mobile);
            holder.tvXiaxian = (TextView) view.findViewById(R.id.tv_xiaxian);
            holder.text_money = (TextView) view.findViewById(R.id.tv_money);
            // Hidden only at inflation. Nothing binds it again, so recycled rows keep it gone.
            holder.tvXiaxian.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        ImageLoader.getInstance().displayImage("https://www.server.example/etaskresource/" + list.get(i).getHeaderimage(), holder.image);
        holder.text_name.setText(list.get(i).getNickname());
        holder.text_time.setText(list.get(i).getCreatetime());
        // Unlike BudgetAdapter, which uses the same layout, this adapter puts the mobile number in
        // text_mobile and a constant label in tv_money instead of an amount.
        holder.text_mobile.setText(list.get(i).getMobile());
        holder.text_money.setText("一级下线");
        return view;
    }

    class Holder {
        RoundImageView image;
        TextView text_name;
        TextView text_time;
        TextView text_mobile;
        TextView tvXiaxian;
        TextView text_money;
    }
}
