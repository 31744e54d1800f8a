/*
 * Shows open orders as rows a user can grab, and runs the network call and audio playback behind
 * each row. getView binds an OrderList either as text or as a playable media clip. It wires the
 * grab button to KnockOrder and the row itself to the order detail screen. KnockOrder posts the
 * take request with the stored user id and token, and on success opens OrderGotActivity.
 * showViewDailog toggles one MediaPlayer and one AnimationDrawable held in fields, so all rows of
 * this adapter share a single playback at a time.
 */
package com.sytaro.zhaietong.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytaro.zhaietong.Moudle.Constant;
import com.sytaro.zhaietong.Moudle.OrderList;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.activity.OrderDetailActivity;
import com.sytaro.zhaietong.activity.OrderGotActivity;
import com.sytaro.zhaietong.interfaces.AdapterListener;
import com.sytaro.zhaietong.utils.ADIWebUtils;
import com.sytaro.zhaietong.utils.GetPostUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<OrderList> data;
    private Context context;
    /**
     * Shared by all rows. It is non-null only while a clip is loading or playing, and together
     * with animation it decides whether the next tap stops or starts playback.
     */
    private MediaPlayer player;//播放音频
    private AnimationDrawable animation;
    private AdapterListener listener;

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public GetOrderAdapter(Context context, ArrayList<OrderList> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list reference and does not notify the ListView, so notifyDataSetChanged is
     * needed for the new data to appear.
     */
    public void setData(ArrayList<OrderList> data) {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        final OrderList ad = data.get(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.fragment_getorder_item, parent, false);
            holder = new Holder();

            holder.tv_order_username = (TextView) convertView.findViewById(R.id.tv_order_username);
            holder.tv_order_content = (TextView) convertView.findViewById(R.id.tv_order_content);
            holder.tv_order_distance = (TextView) convertView.findViewById(R.id.tv_order_distance);
            holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            holder.tv_order_qingdan = (Button) convertView.findViewById(R.id.tv_order_qingdan);
            holder.iv_order_image = (ImageView) convertView.findViewById(R.id.iv_order_image);
            holder.ivMedia = (TextView) convertView.findViewById(R.id.iv_media);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //判断视频
        String filepath = ad.getVideoname();
        // A null video name also fails "".equals, so it takes the media branch; only an exact
        // empty string shows the task text. Both branches set both visibilities, because a
        // recycled row may come from the other branch.
        if (!"".equals(filepath)) {
            holder.tv_order_content.setVisibility(View.GONE);
            holder.ivMedia.setVisibility(View.VISIBLE);
            holder.ivMedia.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The background is set before the call because showViewDailog reads it back
                    // as the AnimationDrawable it animates.
                    holder.ivMedia.setBackgroundResource(R.drawable.mediaview);
                    Log.i("11111111111111", "555555555");
                    showViewDailog(holder.ivMedia, ad);
                }
            });

        } else {
            holder.tv_order_content.setVisibility(View.VISIBLE);
            holder.tv_order_content.setText(ad.getTaskdetail());
            holder.ivMedia.setVisibility(View.GONE);
        }

        holder.tv_order_username.setText(ad.getNickname());
        holder.tv_order_distance.setText("距离" + ad.getDistance());
        holder.tv_order_time.setText(ad.getPublishedTime());
        holder.tv_order_price.setText("¥" + ad.getMoney());
        holder.tv_order_qingdan.setText("抢单");
        holder.ivMedia.setFocusable(false);

        ImageLoader.getInstance().displayImage("https://www.server.example/etaskresource/" + ad.getHeaderimage(), holder.iv_order_image);

        // Listeners are created again on every bind, so a recycled row acts on the order it now
        // shows, not the one it was inflated for.
        holder.tv_order_qingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KnockOrder(ad.getDesireid());
            }
        });

        //跳转到订单详情页
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("desireId", ad.getDesireid());
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                context.startActivity(intent);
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
        Button tv_order_qingdan;
        ImageView iv_order_image;
        TextView ivMedia;
    }

    public void KnockOrder(String desireId) {
        String userId = Constant.USER_ID;
        String token = Constant.USER_TOKEN;
        // The form body is built by plain concatenation, so the id, token and desireId are sent
        // exactly as stored, with no URL escaping.
        String parameter = "userId=" + userId + "&token=" + token + "&desireId=" + desireId;
        GetPostUtil.sendPost(context, "https://www.server.example/etask/task/task_takeTask.etask", parameter, new GetPostUtil.MyHttpResponse() {
            @Override
            public void responseOk(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    String error = object.getString("error");
                    String information = object.getString("information");
                    // The datas array is read before error is checked. A reply without datas, or
                    // with an empty array, therefore throws and lands in the catch, which shows
                    // 网络拥堵 instead of the server's information text.
                    JSONArray array = object.getJSONArray("datas");
                    JSONObject firstData = array.getJSONObject(0);
                    // Success needs both the code 0000 and the exact text 操作成功. Any other pair
                    // shows the server's information text as the toast.
                    if ("0000".equals(error) && "操作成功".equals(information)) {
                        ADIWebUtils.showToast(context, "抢单成功");
                        firstData.getString("message");
                        Intent intent = new Intent(context, OrderGotActivity.class);
                        context.startActivity(intent);
                    } else {
                        ADIWebUtils.showToast(context, information);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ADIWebUtils.showToast(context, "网络拥堵");
                }


            }

            @Override
            public void responseError(String error) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void showViewDailog(View view, OrderList order) {
        // Both fields being set means a clip is loading or playing, so this tap stops it and frees
        // the player. Because the fields are shared, a tap on any media row during playback stops
        // the current clip rather than starting the tapped one.
        if (animation != null && player != null) {
            animation.selectDrawable(0);
            animation.stop();

            player.stop();
            player.release();
            animation = null;
            player = null;

        } else {
            try {
                String path = "https://www.server.example/etaskresource/" + order.getVideoname();
                player = new MediaPlayer();
                // The cast throws ClassCastException when the background is not an
                // AnimationDrawable. The catch below then releases the new player.
                animation = (AnimationDrawable) view.getBackground();
                player.reset();
                player.setDataSource(path);

                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        animation.start();
                        mp.start();
                    }
                });
                // Preparation runs in the background, and the animation and playback start
                // together only in onPrepared.
                player.prepareAsync();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            // On completion the player is released and animation is cleared, but
                            // the player field still holds the released object. Because animation
                            // is null, the next tap takes the start branch and creates a new
                            // player.
                            mp.release();
                            animation.selectDrawable(0);
                            animation.stop();
                            animation = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Any setup failure, such as a data source that cannot be set, releases the partly
                // built player and clears the field.
                player.release();
                player = null;
            }
        }

    }
}
