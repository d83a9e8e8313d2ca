/*
 * Feeds the home-page area picker. Row 0 is a fixed whole-city entry, and each later row shows the
 * name of an area from dataList, shifted by one. The selection is kept in selectedPosition and
 * copied into AppState.selectedIndex, and that row gets the selected background while every other
 * row gets the normal one. A tap records the new selection, highlights the tapped row at once and
 * asks the AreaRefreshListener, if one is set, to refresh.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.AreaBean;
import com.fennotix.user.session.AppState;
import com.fennotix.user.widget.XImageView;

/**
 * 首页-区域选择
 */
public class AreaAdapter extends DataListAdapter<AreaBean> {

	/**
	 * This is an adapter position, not a dataList index: 0 means the whole-city row, and it is
	 * also the value before any selection is made.
	 */
	private int selectedPosition;
	private AreaRefreshListener refreshListener;
	
	public interface AreaRefreshListener {
		void onAreaSelected(String cityID, String cityName);
		void onRefresh();
	}

	public AreaAdapter(Context context){
		super(context);
	}
	
	public void setRefreshListener(AreaRefreshListener backCall){
		refreshListener = backCall;
	}
	
	@Override
	public int getCount(){
		// One extra row for the whole-city entry, so an empty dataList still shows one row.
		return dataList.size() + 1;
	}
	
	/**
	 * Also writes the index into the shared AppState, so code outside this adapter can read the
	 * current selection.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		AppState.selectedIndex = selectedPosition;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		AreaHolder holder;
		if (view == null) {
			holder = new AreaHolder();
			view = View.inflate(context, R.layout.adapter_home_area, null);
			holder.titleText = (TextView) view.findViewById(R.id.item_title);
			view.setTag(holder);
		}else{
			holder = (AreaHolder) view.getTag();
		}
		
		// Both branches set a background on every bind, because a recycled row may still carry the
		// other one.
		if (position == selectedPosition) {
			holder.titleText.setBackgroundResource(R.drawable.home_area_selected_bg);
		} else {
			holder.titleText.setBackgroundResource(R.drawable.home_area_bg);
		}
		
		if (position == 0) {
			holder.titleText.setText("全城");
		} else {
			// Position 2 shows dataList item 1, because row 0 is taken by the whole-city entry.
			holder.titleText.setText(dataList.get(position - 1).getName());
		}
		
		final AreaHolder areaHolder = holder;
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				// Only the tapped row is repainted here; other rows change their background when
				// they are next bound.
				areaHolder.titleText.setBackgroundResource(R.drawable.home_area_selected_bg);
				
				// The listener is optional; without one, a tap only changes the selection.
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				
			}
		});
		return view;
			
	}
	
	
	public static class AreaHolder{
		XImageView imageView;
		TextView titleText;
	}
	
}
