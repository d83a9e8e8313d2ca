/*
 * Feeds a category popup list with an extra "全部" row at position 0 in front of the data. Row
 * positions are one higher than list indexes. Taps update the selection and report an id and a
 * name through onAreaSelected. Items are cast to ClassifyBean, so the list must hold that type
 * whatever T is.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseBean;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.ClassifyBean;
import com.fennotix.user.session.AppState;
import com.fennotix.user.widget.XImageView;

import java.util.List;

/**
 * 分类目录菜单
 */

public class ClassifyMenuAdapter<T extends BaseBean> extends DataListAdapter<T> {

	private LayoutInflater inflater;
	/**
	 * Counts the extra row: 0 means "全部", and n means dataList entry n-1.
	 */
	private int selectedPosition;
	private AreaAdapter.AreaRefreshListener reflushListener;
	private int menuType;

	public ClassifyMenuAdapter(Context context, List<T> dataList, int menuType) {
		super(context, dataList);
		this.inflater = LayoutInflater.from(context);
		this.menuType = menuType;
	}

	public void setReflushListener(AreaAdapter.AreaRefreshListener reflushListener) {
		this.reflushListener = reflushListener;
	}

	/**
	 * The selection is also copied into AppState.subClassifyPosition.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		AppState.subClassifyPosition = this.selectedPosition;
	}

	@Override
	public int getCount() {
		// One more than the data size for the leading "全部" row; for example, 3 classifies give 4
		// rows.
		return dataList.size() + 1;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final MenuHolder holder;
		if (view == null) {
			holder = new MenuHolder();
			view = View.inflate(context, R.layout.adapter_menu_popview,
					null);
			holder.textView = (TextView) view.findViewById(R.id.text_item);
			holder.imageView = (XImageView) view.findViewById(R.id.image_item);
			holder.menuContainer = (LinearLayout) view.findViewById(R.id.re_menu);
			view.setTag(holder);
		} else {
			holder = (MenuHolder) view.getTag();
		}

		// The icon is always hidden in this menu.
		holder.imageView.setVisibility(View.GONE);
		
		// A bound selected row gets item_selected_bg2, and resource 0 clears the background of the
		// other rows.
		if (position == selectedPosition) {
			holder.menuContainer.setBackgroundResource(R.drawable.item_selected_bg2);
		} else {
			holder.menuContainer.setBackgroundResource(0);
		}
		
		if(position==0){
			holder.textView.setText("全部");
		} else {
			// With position 2, dataList entry 1 is shown.
			holder.textView.setText(((ClassifyBean) dataList.get(position-1)).getName());
		}

		final MenuHolder finalHolder = holder;
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setSelectedPosition(position);
				// The tapped row gets home_bg right away; rows bound later use the selection
				// backgrounds above.
				finalHolder.menuContainer.setBackgroundResource(R.drawable.home_bg);
				if (reflushListener != null) {
					if(position == 0){
						// The leading row reports the fixed id "ALL" with the name "全部".
						reflushListener.onAreaSelected("ALL", "全部");
					} else {
						reflushListener.onAreaSelected(
								((ClassifyBean) dataList.get(position-1)).getId(),
								((ClassifyBean) dataList.get(position-1)).getName());
					}
				}
			}
		});

		return view;
	}

	public static class MenuHolder {
		TextView textView;
		XImageView imageView;
		LinearLayout menuContainer;
	}
}
