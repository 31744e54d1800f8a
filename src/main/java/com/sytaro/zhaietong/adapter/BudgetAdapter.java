/*
 * Binds a list of Downline records to rows of the item_downline layout in a ListView. Each row
 * shows the downline's avatar, nickname, creation time, a sentence with the amount they spent, and
 * the income credited. getView inflates a row only when no recycled view is supplied. It caches
 * the child views in a Holder stored as the view's tag, so recycled rows skip the findViewById
 * lookups.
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
import com.sytaro.zhaietong.Moudle.Downline;
import com.sytaro.zhaietong.Moudle.RoundImageView;
import com.sytaro.zhaietong.R;

import java.util.List;

public class BudgetAdapter extends BaseAdapter {
    Context context;
    List<Downline> list;

    public BudgetAdapter(Context context,List<Downline> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView, which index the list directly, are
        // never reached for it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_downline,viewGroup,false);
            holder = new Holder();
            holder.image = (RoundImageView) view.findViewById(R.id.image);
            holder.text_name = (TextView) view.findViewById(R.id.text_name);
            holder.text_time  = (TextView) view.findViewById(R.id.text_time);
            holder.text_mobile = (TextView) view.findViewById(R.id.text_mobile);
            holder.text_money = (TextView) view.findViewById(R.id.tv_money);
            holder.iviphone = (ImageView) view.findViewById(R.id.iv_iphone);
            // The phone icon is hidden once, at inflation. No bind step makes it visible again, so
            // recycled rows keep it hidden.
            holder.iviphone.setVisibility(View.GONE);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }
        // The avatar address is the fixed resource base path plus the stored file name; for
        // example, a header image of a.jpg loads from the base path followed by a.jpg.
        ImageLoader.getInstance().displayImage("https://www.server.example/etaskresource/"+list.get(i).getHeaderimage(),holder.image);
        holder.text_name.setText(list.get(i).getNickname());
        holder.text_time.setText(list.get(i).getCreatetime());
        // Shows the amount the downline spent: a total of 30 renders as 消费了30元，您得到了收入. The next
        // line shows the earned money with a leading plus sign, for example +3元.
        holder.text_mobile.setText("消费了"+list.get(i).getTotal()+"元，您得到了收入");
        holder.text_money.setText("+"+list.get(i).getMoney()+"元");
        return view;
    }

    class Holder{
        RoundImageView image;
        TextView text_name;
        TextView text_time;
        TextView text_mobile;
        TextView text_money;
        ImageView iviphone;
    }
}
