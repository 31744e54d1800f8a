/*
 * Lists distribution records held as string maps, one row per map in the fragment_fenxiao_down
 * layout. Each row shows name, phone, time, state and price, read from the map by fixed keys. Row
 * views are cached in a Holder tag, and setData can replace the whole list.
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

public class MineFenXiaoAdapter extends BaseAdapter {


    /**
     * Each map is read by the keys fenxiaoname, fenxiaophone, fenxiaotime, fenxiaostate and
     * fenxiaoprice; a missing key makes get return null for that field.
     */
    private ArrayList<Map<String, String>> data;
    private LayoutInflater inflater;

    public MineFenXiaoAdapter(Context context, ArrayList<Map<String, String>> data) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference. The list is redrawn only after notifyDataSetChanged is called on
     * this adapter.
     */
    public void setData(ArrayList<Map<String, String>> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are not reached for it.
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
        Holder holder;
        final Map<String, String> ad = data.get(position);

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.fragment_fenxiao_down, parent, false);
            holder = new Holder();

            holder.tv_fenxiaoname = (TextView) convertView.findViewById(R.id.tv_fenxiaoname);
            holder.tv_fenxiao_phone = (TextView) convertView.findViewById(R.id.tv_fenxiao_phone);
            holder.fenxiao_time = (TextView) convertView.findViewById(R.id.fenxiao_time);
            holder.fenxiao_state = (TextView) convertView.findViewById(R.id.fenxiao_state);

            holder.iv_fenxiao_imag = (ImageView) convertView.findViewById(R.id.iv_fenxiao_imag);
            holder.fenxiao_price = (TextView) convertView.findViewById(R.id.fenxiao_price);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every text is set on each bind, so a recycled row never keeps values from its previous
        // map.
        holder.tv_fenxiaoname.setText(ad.get("fenxiaoname"));
        holder.tv_fenxiao_phone.setText(ad.get("fenxiaophone"));
        holder.fenxiao_time.setText(ad.get("fenxiaotime"));

        holder.fenxiao_state.setText(ad.get("fenxiaostate"));
        holder.fenxiao_price.setText(ad.get("fenxiaoprice"));

        return convertView;
    }

    class Holder {
        TextView tv_fenxiaoname;
        TextView tv_fenxiao_phone;
        TextView fenxiao_time;

        TextView fenxiao_state;

        ImageView iv_fenxiao_imag;
        TextView fenxiao_price;

    }

}
