/*
 * List adapter that shows bank cards as the bank name plus the last four digits of the card
 * number. Rows are inflated from item_bankcard once and then reused through a ViewHolder kept in
 * the view tag. The caller's list reference is held as is, so after changing it the caller must
 * call notifyDataSetChanged.
 */
package com.sytaro.zhaietong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytaro.zhaietong.Moudle.BankCard;
import com.sytaro.zhaietong.R;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    List<BankCard> list;
    private Context context;

    public BankCardAdapter(Context context, List<BankCard> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty. getItem and getView still use the list directly, and they
        // are called only for positions below getCount.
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
        BankCard card = list.get(position);
        // New rows are inflated with attachToRoot false, as AdapterView requires, and get a fresh
        // holder. Recycled rows reuse the holder from their tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_bankcard, parent, false);
            holder = new ViewHolder();
            holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
            holder.tv_last_number = (TextView) convertView.findViewById(R.id.tv_last_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_bank_name.setText(card.getBank_name());
        // 只显示卡号后四位
        String number = card.getCard_num() == null ? "" : card.getCard_num();
        // Keeps the last four characters, so "6222021234567890" shows as 尾号7890. Numbers of four
        // or fewer characters show whole, and null shows an empty tail.
        if (number.length() > 4) {
            number = number.substring(number.length() - 4);
        }
        holder.tv_last_number.setText("尾号" + number);

        return convertView;
    }

    class ViewHolder {
        TextView tv_bank_name;
        TextView tv_last_number;
    }
}
