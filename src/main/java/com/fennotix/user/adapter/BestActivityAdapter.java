/*
 * Binds a list of activity beans into rows that show one image and the activity name. Each row's
 * image size is worked out from the global screen width. Rows are recycled through a holder kept
 * in the view tag, so each call rebinds every view. Tapping a row opens BusinessActionActivity for
 * that entry and passes its id and shop name as intent extras.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.BusinessActionActivity;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.BestActivityBean;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.widget.XImageView;

public class BestActivityAdapter extends DataListAdapter<BestActivityBean> {
	private Context context;
	
	private String[] imageUrls;
	private int itemSize;
	
	public BestActivityAdapter(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows.
		return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BestActivityHolder holder;
		if(convertView==null){
			holder  =new BestActivityHolder();
			convertView = View.inflate(this.context, R.layout.adapter_recommend, null);
			holder.imageView = (XImageView)convertView.findViewById(R.id.item_image);
			holder.titleView = (TextView)convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		}else{
			holder =(BestActivityHolder)convertView.getTag();
		}
         
		final BestActivityBean bestb = dataList.get(position);
		// image is a third of the screen width minus margin, with a 4:3 ratio
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.imageView.getLayoutParams();
		// With a screenWidth of 1080 the width is 360-20 = 340 and the height is 340*3/4 = 255.
		// Integer division drops any remainder.
		params.width=(AppState.screenWidth/3)-20;
		params.height=((AppState.screenWidth/3)-20)*3/4;
		holder.imageView.setLayoutParams(params);
		
		if(!StringUtils.isEmpty(bestb.getImg())){
			// A comma-separated img holds several URLs, and only the first one is shown, so
			// "a.jpg,b.jpg" loads a.jpg.
			if(bestb.getImg().contains(",")){
				imageUrls = bestb.getImg().split(",");
				holder.imageView.setImageURL(imageUrls[0]);
			}else{
				holder.imageView.setImageURL(bestb.getImg());
			}
			
		}else{
			// An empty img still sets the image URL, to null, so a recycled row is rebound rather
			// than left with the previous item's URL.
			holder.imageView.setImageURL(null);
		}
		
		
		holder.titleView.setText(bestb.getActivityName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is read from dataList again by position when the row is tapped, so the
				// extras come from the list as it is at that moment.
				Intent intent = new Intent(context,
						BusinessActionActivity.class);
				intent.putExtra("DATA", dataList.get(
						position).getId());
				intent.putExtra("ExtraTitle", dataList.get(
						position).getShopName());
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	public static class BestActivityHolder{
		XImageView imageView;
		TextView titleView;
		
	}
	
}
