/*
 * Shows the user's messages in the activity_mine_message_item layout. Each row has a category
 * label derived from the message type, the creation time and the message text. Unread messages get
 * a darker label color. Rows are recycled through a Holder tag, and setData can replace the list.
 */
package com.sytaro.zhaietong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytaro.zhaietong.Moudle.Message;
import com.sytaro.zhaietong.R;

import java.util.List;

public class MineMessageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    List<Message> list;
    private Context context;
    public MineMessageAdapter(Context context, List<Message> list) {
        this.list=list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without notifying the ListView, so notifyDataSetChanged must
     * follow for the change to show.
     */
    public void setData(List<Message> data) {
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
        final Message ad=list.get(position);

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.activity_mine_message_item, parent, false);

            holder = new Holder();

            holder.tv_message_state = (TextView) convertView.findViewById(R.id.tv_message_state);
            holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            holder.tv_tv_message_text = (TextView) convertView.findViewById(R.id.tv_tv_message_text);

            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

       String isread=ad.getIsRead();
        try {
            // Type codes 1 to 8 map to fixed labels; for example, type "3" shows 打赏. Any other
            // code matches no case and sets no text, so a recycled row keeps the label it showed
            // before. A null type throws on the switch and is swallowed by the catch, with the
            // same result.
            switch (ad.getType()){
                case "1":
                    holder.tv_message_state.setText("发布任务");
                    break;
                case "2":
                    holder.tv_message_state.setText("接单提示");
                    break;
                case "3":
                    holder.tv_message_state.setText("打赏");
                    break;
                case "4":
                    holder.tv_message_state.setText("完成订单");
                    break;
                case "5":
                    holder.tv_message_state.setText("取消订单");
                    break;
                case "6":
                    holder.tv_message_state.setText("申请提现");
                    break;
                case "7":
                    holder.tv_message_state.setText("生成充值订单");
                    break;
                case "8":
                    holder.tv_message_state.setText("充值订单支付完成");
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        holder.tv_message_time.setText(ad.getCreatetime());
        holder.tv_tv_message_text.setText(ad.getMessage());
        // Only an isRead value of "0" gets the dark color. Any other value, including null, is
        // treated as read and grayed. Both branches set the color because a recycled row may carry
        // the other one.
        if ("0".equals(isread)){
            holder.tv_message_state.setTextColor(context.getResources().getColor(R.color.black_text));
        }else {
            holder.tv_message_state.setTextColor(context.getResources().getColor(R.color.gray_text));
        }

        return convertView;
    }

    class Holder {
        TextView tv_message_time;
        TextView tv_message_state;
        TextView tv_tv_message_text;
    }
}
