/*
 * One adapter class serves three drop-down menus, and the type passed to the constructor picks
 * which one: areas, classifications or sort orders. The area and classification menus put a
 * synthetic "all" row at position 0, so their data starts at position 1. The sort menu takes its
 * labels from the fixed sortNames array. The selected row of each menu is stored both here and in
 * a matching static field of AppState, and getView highlights the row at that position. A tap
 * stores the new position, highlights the tapped row and reports an id and a label through the
 * AreaRefreshListener.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseBean;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.AreaBean;
import com.fennotix.user.bean.ClassifyBean;
import com.fennotix.user.bean.SortBean;
import com.fennotix.user.fragment.NearFragment;
import com.fennotix.user.session.AppState;
import com.fennotix.user.widget.XImageView;

import java.util.List;

public class PopMenuAdapter<T extends BaseBean> extends DataListAdapter<T> {
	private AreaAdapter.AreaRefreshListener listener;
	private LayoutInflater inflater;
	private Context context;
	private int type;
	/**
	 * These are adapter positions, so for areas and classifications 0 means the "all" row. All
	 * three start at 0, which highlights the first row until a choice is made.
	 */
	private int areaPosition;
	private int sortPosition;
	private int classifyPosition;
	/**
	 * These are the labels for the sort menu. The sort row count comes from this array, not from
	 * dataList.
	 */
	private String[] sortNames={"默认排序","离我最近","最新发布","价格最低","价格最高"};
	@SuppressWarnings("unused")
	private String[] sortIds={"0_0","1_0","3_0","5_0","5_1"};
	@SuppressWarnings("unused")
	private int[] icons={R.drawable.all_classify1,
			R.drawable.all_classify2_meishi,R.drawable.all_classify3_shopping,
			R.drawable.all_classify4_liren,R.drawable.all_classify5_qinzi,
			R.drawable.all_classify6_hotel,R.drawable.all_classify7_waimai,
			R.drawable.all_classify8_zuliao};
	public PopMenuAdapter(Context context,List<T> list,int type) {
		super(context, list);
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		this.type=type;
	}
	public void setReflushListener(AreaAdapter.AreaRefreshListener listener){this.listener=listener;}
	public void setAreaPosition(int areaPosition) {
		this.areaPosition = areaPosition;
		// The choice is copied into AppState so that code outside this adapter can read it.
		AppState.areaPosition=this.areaPosition;
	}
	public void setClassifyPosition(int classifyPosition) {
		this.classifyPosition = classifyPosition;
		AppState.classifyPosition=this.classifyPosition;
	}
	public void setSortPosition(int sortPosition) {
		this.sortPosition = sortPosition;
		AppState.sortPosition=this.sortPosition;
	}
	@Override
	public int getCount() {
		// city and classify lists have an extra leading "all" entry
		if(type==NearFragment.TYPE_SORT){
			return sortNames.length;
		}else if(type==NearFragment.TYPE_CLASSIFY){
			return dataList.size()+1;
		}else{
			return dataList.size()+1;
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PopMenuHolder holder;
		if(convertView==null){
			
			holder  =new PopMenuHolder();
			convertView = View.inflate(this.context, R.layout.adapter_menu_popview, null);
			holder.textView = (TextView)convertView.findViewById(R.id.text_item);
			holder.allIcon=(ImageView)convertView.findViewById(R.id.image_all);
			holder.iconImage = (XImageView) convertView.findViewById(R.id.image_item);
			holder.menuLayout=(LinearLayout)convertView.findViewById(R.id.re_menu);
			convertView.setTag(holder);
		}else{
			holder =(PopMenuHolder)convertView.getTag();
		}
		// The background is reset to 0 when the row is not selected, because a recycled row may
		// still carry an earlier highlight.
		if(type==NearFragment.TYPE_CITY){
			if(position==areaPosition){
				holder.menuLayout.setBackgroundResource(R.drawable.item_selected_bg);
			}else{
				holder.menuLayout.setBackgroundResource(0);
			}
		    // Row 0 is the "全城" entry, so each data item shows one row later: position 3 shows
		    // dataList.get(2).
		    if(position==0){
		    	holder.textView.setText("全城");
		    }else{
		    	AreaBean item = (AreaBean) dataList.get(position-1);
		    	holder.textView.setText(item.getName());
		    }
		
		    holder.iconImage.setVisibility(View.GONE);
			final PopMenuHolder clickHolder=holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setAreaPosition(position);
					// Only the tapped row is repainted here. Other rows pick up their highlight
					// from the stored position when they are next bound.
					clickHolder.menuLayout.setBackgroundResource(R.drawable.item_selected_bg);
					if (listener != null) {
						if(position==0){
							// The "all" row reports the id "ALL" instead of an id from the data.
							listener.onAreaSelected("ALL", "全城");
						}else{
							AreaBean item = (AreaBean) dataList.get(position-1);
							listener.onAreaSelected(item.getId(), item.getName());
						}
					}
					
				}
				
			});
		}else if(type==NearFragment.TYPE_CLASSIFY){
			holder.iconImage.setVisibility(View.VISIBLE);
			if(position==classifyPosition){
				holder.menuLayout.setBackgroundResource(R.drawable.item_selected_bg);
			}else{
				holder.menuLayout.setBackgroundResource(0);
			}
			// Any exception while binding a classification row is swallowed, and the row stays as
			// far as binding got.
			try {
			   if(position==0){
					// The "all" row shows a local drawable in allIcon, while data rows load a URL
					// into iconImage. Each case hides the other view, because rows are recycled.
					holder.allIcon.setVisibility(View.VISIBLE);
				    holder.iconImage.setVisibility(View.GONE);
					holder.textView.setText("全部分类");
					holder.allIcon.setImageResource(R.drawable.all_classify1);
					
			    }else{
			    	holder.allIcon.setVisibility(View.GONE);
				    holder.iconImage.setVisibility(View.VISIBLE);
			    	ClassifyBean item = (ClassifyBean) dataList.get(position-1);
			    	holder.textView.setText(item.getName());
			    	holder.iconImage.setImageURL(item.getIcon());
			    }
			} catch (Exception e) {
			}
			
		
			
			final PopMenuHolder clickHolder=holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setClassifyPosition(position);
					clickHolder.menuLayout.setBackgroundResource(R.drawable.item_selected_bg);
					if (listener != null) {
						if(position==0){
							listener.onAreaSelected("ALL", "全部分类");
						}else{
							ClassifyBean item = (ClassifyBean) dataList.get(position-1);
							listener.onAreaSelected(item.getId(), item.getName());
						}
					}
				}
			});
		}else if(type==NearFragment.TYPE_SORT){
			if(position==sortPosition){
				holder.menuLayout.setBackgroundResource(R.drawable.item_selected_bg);
			}else{
				holder.menuLayout.setBackgroundResource(0);
			}
			// dataList is indexed with the same position as sortNames, so it must hold at least
			// five entries. The id sent on a tap comes from dataList, but the label comes from
			// sortNames.
			final SortBean sortBean=(SortBean)dataList.get(position);
			holder.textView.setText(sortNames[position]);
			
			holder.iconImage.setVisibility(View.GONE);
			final PopMenuHolder clickHolder=holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSortPosition(position);
					clickHolder.menuLayout.setBackgroundResource(R.drawable.item_selected_bg);
					if (listener != null) {
						listener.onAreaSelected(sortBean.getId(), sortNames[position]);
					}
				
				}
			});
		}
		return convertView;
	}
	public static class PopMenuHolder{
		TextView textView;
		XImageView iconImage;
		ImageView allIcon;
		LinearLayout menuLayout;
	}
}
