/*
 * Pages a fixed list of prebuilt views through a ViewPager, using each View itself as the page
 * key. The third page (position 2) also gets a click listener on its iv_nav image that sends an
 * empty message with code 100 to the supplied handler, which decides what happens next.
 */
package com.sytaro.zhaietong.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytaro.zhaietong.R;

import java.util.List;

/**
 * ViewPager适配器,第三页的图片被点击时通过handler发送消息
 * 
 */
public class NavigationAdapter extends PagerAdapter {

	private List<View> viewData;
	private Handler handler;

	public NavigationAdapter(List<View> viewData, Handler handler) {
		this.viewData = viewData;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return viewData != null ? viewData.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPager v = (ViewPager) container;
		// A View can have only one parent, so a page still attached elsewhere is removed from it
		// first; otherwise addView would throw IllegalStateException.
		if (viewData.get(position).getParent() == null) {
			v.addView(viewData.get(position), 0);
		} else {
			((ViewGroup) viewData.get(position).getParent())
					.removeView(viewData.get(position));
			v.addView(viewData.get(position));
		}

		if (position == 2) {
			ImageView mImage = (ImageView) v.findViewById(R.id.iv_nav);
			mImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					handler.sendEmptyMessage(100);
					
				}
			});
		}
		return viewData.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewPager view = (ViewPager) container;
		view.removeView((View) object);
	}
}
