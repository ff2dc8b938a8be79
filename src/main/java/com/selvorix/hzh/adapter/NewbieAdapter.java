/*
 * Pages through a fixed list of ImageViews and uses each ImageView itself as the page key.
 * instantiateItem adds the view to the pager and returns it, isViewFromObject matches by identity,
 * and destroyItem removes that same view.
 */
package com.selvorix.hzh.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class NewbieAdapter extends PagerAdapter {


	Context context;


	private ArrayList<ImageView> list;




	public NewbieAdapter(Context context, ArrayList<ImageView> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(list.get(position % getCount()));
	}

	@Override
	public int getCount() {
		// With getCount equal to the list size, the pager's positions stay below it, and the
		// modulo picks list.get(position) directly.
		return list.size();
	}



	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	// 对应的，当滑动到新的position时，先将图片加入container中
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(list.get(position % getCount()));

		return list.get(position % getCount());
	}

}
