/*
 * ViewPager adapter for a three-page lead screen. Each page inflates fragment_lead_one and sets
 * one PAGES drawable as its background. Only the page at position 2 makes the start button
 * visible. Its click opens LoginActivity, finishes the hosting LeadPageActivity with a slide
 * transition and stores "isFirst" as "one" in the application's ACache.
 */
package com.sytaro.zhaietong.uikit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.activity.LeadPageActivity;
import com.sytaro.zhaietong.activity.LoginActivity;
import com.sytaro.zhaietong.common.MyApplication;
import com.sytaro.zhaietong.utils.ACache;

import java.util.ArrayList;
import java.util.List;

public class HorizontalPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;

    /**
     * Filled once by the static block; getCount returns PAGES.size(), so positions run 0 to 2.
     */
    static final List<Integer> PAGES = new ArrayList<>();
    static final List<Integer> COLORS = new ArrayList<>();

    private ACache aCache;

    static {

        PAGES.add(R.drawable.lead_1);
        PAGES.add(R.drawable.lead_2);
        PAGES.add(R.drawable.lead_3);
    }

    public HorizontalPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);

        // The cache comes from the application singleton and is written only in the start button's
        // click handler.
        aCache = MyApplication.getInstance().getAcache();
    }

    @Override
    public int getCount() {
        return PAGES.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object returned by instantiateItem is the page's view itself, so comparing
        // identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final View v = mLayoutInflater.inflate(R.layout.fragment_lead_one, container, false);
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll);
        ll.setBackgroundResource(PAGES.get(position));
        Button btn = (Button) v.findViewById(R.id.btn_start);
        // 2 is the last index of PAGES; on other pages the button keeps the visibility set in the
        // layout, and adding a page means changing this index.
        if (position == 2) {
            btn.setVisibility(View.VISIBLE);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast below requires that the constructor's context is a LeadPageActivity;
                // any other context would throw ClassCastException on click.
                Intent intent = new Intent();
                intent.setClass(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                ((LeadPageActivity) mContext).finish();
                ((LeadPageActivity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);

                aCache.put("isFirst", "one");
            }
        });
        // The adapter must add the page to the container itself; destroyItem removes the same view
        // when the pager discards it.
        container.addView(v);
        return v;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // ViewPager calls the ViewGroup overload above, so this one only defers to the base class.
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
