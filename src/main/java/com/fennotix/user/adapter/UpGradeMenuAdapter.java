/*
 * Backs the four menu lists of UpGradeActivity, and the type value picks the list. TAB_HOME and
 * TAB_SECOND show ClassifyBean items, while TAB_THIRD and TAB_FOURTH show AreaBean items. Each
 * type has its own static index field on UpGradeActivity: setSelectedPosition writes it, and
 * getView reads it to decide which row to highlight. There is no synthetic "all" row, so positions
 * map straight onto dataList. A tap reports the item's id and name through the
 * AreaRefreshListener.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.UpGradeActivity;
import com.fennotix.user.base.BaseBean;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.AreaBean;
import com.fennotix.user.bean.ClassifyBean;
import com.fennotix.user.session.AppState;
import com.fennotix.user.widget.XImageView;

import java.util.List;

public class UpGradeMenuAdapter<T extends BaseBean> extends DataListAdapter<T> {
	private AreaAdapter.AreaRefreshListener listener;
	private LayoutInflater inflater;
	private Context context;
	private int type;
	/**
	 * This is stored alongside the static index, but highlighting reads only the UpGradeActivity
	 * fields.
	 */
	private int selectedPosition;
		
	public UpGradeMenuAdapter(Context context,List<T> list,int type) {
		super(context, list);
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		this.type=type;
	}
	public void setReflushListener(AreaAdapter.AreaRefreshListener listener){this.listener=listener;}
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		// TAB_HOME writes mainClassifyIndex, TAB_SECOND writes branchClassifyIndex, TAB_THIRD
		// writes mainAreaIndex and TAB_FOURTH writes branchAreaIndex. Any other type changes only
		// selectedPosition.
		if(type==AppState.TAB_HOME){
			UpGradeActivity.mainClassifyIndex=position;
		}else if(type==AppState.TAB_SECOND){
			UpGradeActivity.branchClassifyIndex=selectedPosition;
		}else if(type==AppState.TAB_THIRD){
			UpGradeActivity.mainAreaIndex=selectedPosition;
		}else if(type==AppState.TAB_FOURTH){
			UpGradeActivity.branchAreaIndex=selectedPosition;
		}
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UpGradeMenuHolder holder;
		if(convertView==null){
			
			holder  =new UpGradeMenuHolder();
			convertView = View.inflate(this.context, R.layout.adapter_menu_popview, null);
			holder.textView = (TextView)convertView.findViewById(R.id.text_item);
			holder.iconImage = (XImageView) convertView.findViewById(R.id.image_item);
			holder.menuLayout=(LinearLayout)convertView.findViewById(R.id.re_menu);
			convertView.setTag(holder);
		}else{
			holder =(UpGradeMenuHolder)convertView.getTag();
		}
		// This adapter never uses the icon view, so it is hidden on every bind.
		holder.iconImage.setVisibility(View.GONE);
		// The highlight comes from a static field, so setting that field from elsewhere moves the
		// highlight on the next bind. A background of 0 clears a highlight left on a recycled row.
		if(type==AppState.TAB_HOME){
			if(position==UpGradeActivity.mainClassifyIndex){
				holder.menuLayout.setBackgroundResource(R.drawable.item_selected_bg2);
			}else{
				holder.menuLayout.setBackgroundResource(0);
			}
		}else if(type==AppState.TAB_SECOND){
			if(position==UpGradeActivity.branchClassifyIndex){
				holder.menuLayout.setBackgroundResource(R.drawable.item_selected_bg2);
			}else{
				holder.menuLayout.setBackgroundResource(0);
			}
		}else if(type==AppState.TAB_THIRD){
			if(position==UpGradeActivity.mainAreaIndex){
				holder.menuLayout.setBackgroundResource(R.drawable.item_selected_bg2);
			}else{
				holder.menuLayout.setBackgroundResource(0);
			}
		}else if(type==AppState.TAB_FOURTH){
			if(position==UpGradeActivity.branchAreaIndex){
				holder.menuLayout.setBackgroundResource(R.drawable.item_selected_bg2);
			}else{
				holder.menuLayout.setBackgroundResource(0);
			}
		}
		
		// The cast follows the type, so the list must hold ClassifyBean items for the first two
		// tabs and AreaBean items for the last two, or the cast fails.
		if(type==AppState.TAB_HOME||type==AppState.TAB_SECOND){
			ClassifyBean classifyBean=(ClassifyBean) dataList.get(position);
			holder.textView.setText(classifyBean.getName());
		}else if(type==AppState.TAB_FOURTH||type==AppState.TAB_THIRD){
			AreaBean areaBean=(AreaBean) dataList.get(position);
			holder.textView.setText(areaBean.getName());
		}
		
			final UpGradeMenuHolder clickHolder=holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedPosition(position);
					// Only the tapped row is repainted now. Other rows follow the stored index
					// when they are next bound.
					clickHolder.menuLayout.setBackgroundResource(R.drawable.item_selected_bg2);
					if (listener != null) {
						if(type==AppState.TAB_HOME||type==AppState.TAB_SECOND){
							listener.onAreaSelected(((ClassifyBean) dataList.get(position)).getId(), ((ClassifyBean) dataList.get(position)).getName());
						}else if(type==AppState.TAB_FOURTH||type==AppState.TAB_THIRD){
							listener.onAreaSelected(((AreaBean) dataList.get(position)).getId(), ((AreaBean) dataList.get(position)).getName());
						}
					}
					
				}
				
			});
		
	
		return convertView;
	}
	public static class UpGradeMenuHolder{
		TextView textView;
		XImageView iconImage;
		LinearLayout menuLayout;
	}
}
