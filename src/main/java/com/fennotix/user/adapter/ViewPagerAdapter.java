/*
 * Pages through a fixed list of prebuilt views. Each view is also the key object for its page, so
 * isViewFromObject compares identity.
 */
package com.fennotix.user.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	
	private List<View> views = new ArrayList<View>();
	
	public ViewPagerAdapter(List<View> views){
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Since getCount equals the list size, the modulo leaves a valid position unchanged.
		int index = position % views.size();
		container.removeView(views.get(index));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		int index = position % views.size();
		try {
			// A failed add, such as when the view already has a parent, is printed, and the view
			// is still returned as the page key.
			container.addView(views.get(index));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return views.get(index);
	}
	
}
