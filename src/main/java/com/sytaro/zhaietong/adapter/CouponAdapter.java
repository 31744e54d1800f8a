/*
 * Shows a list of Coupon objects in the coupon_item layout. Each row carries the coupon amount and
 * a two-line text of title and end time. Row views are recycled through a viewHolder tag, and the
 * amount is shown as a whole number whenever it parses as a number.
 */
package com.sytaro.zhaietong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytaro.zhaietong.Moudle.Coupon;
import com.sytaro.zhaietong.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    List<Coupon> list;
    private Context context;

    public CouponAdapter(Context context, List<Coupon> list) {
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
        viewHolder holder;
        Coupon coupon = list.get(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.coupon_item, parent, false);
            holder = new viewHolder();

            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_conten = (TextView) convertView.findViewById(R.id.tv_conten);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        try {
            // The amount is parsed as a float and cast to int, which drops the fraction toward
            // zero: "12.50" shows as 12 and "-3.7" as -3. A value that does not parse, such as
            // "abc", or a null amount throws here, and the catch sets the raw value instead.
            float fs = Float.parseFloat(coupon.getMoney().toString());
            int money = (int) fs;
            holder.tv_money.setText("" + money);

        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_money.setText(coupon.getMoney());
        }


        // Title and end time share one TextView, separated by a line break.
        holder.tv_conten.setText( coupon.getTitle()+"\n"+ coupon.getEndTime());


        return convertView;
    }

    class viewHolder {
        TextView tv_money;
        TextView tv_conten;

    }
}
