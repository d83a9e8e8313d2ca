/*
 * Shows hot promotions as rows with a picture, a name and a date range. Tapping a row opens
 * BusinessActionActivity for that entry. Views are reused through a holder in the view tag.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.BusinessActionActivity;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.HotActivityBean;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.widget.XImageView;

/*
 * 热门活动适配器
 */
public class HotActivityAdapter extends DataListAdapter<HotActivityBean> {

	private String[] imageUrls = null;

	public HotActivityAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// A null or empty list yields 0 rows, so getView is not called.
		if(dataList != null && dataList.size() > 0){
			return dataList.size();
		}
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		HotActivityHolder holder = null;
		if (view == null) {
			holder = new HotActivityHolder();
			view = View.inflate(context, R.layout.adapter_activities, null);
			holder.imageView = (XImageView) view.findViewById(R.id.item_image);
			holder.titleView = (TextView) view.findViewById(R.id.item_title);
			holder.desView = (TextView) view.findViewById(R.id.item_des);
			view.setTag(holder);
		} else {
			holder = (HotActivityHolder) view.getTag();
		}

		HotActivityBean hotActivityBean = dataList.get(position);

		// dynamic change the image layout width & height for keeping 4:3
		// aspect ratio
		ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
		// The width is a quarter of the screen and the height is three quarters of that, using
		// integer division. For example, a 1080-pixel screen gives 270x202.
		lp.width = AppState.screenWidth * 1 / 4;
		lp.height = lp.width * 3 / 4;
		holder.imageView.setLayoutParams(lp);

		String imgUrl = hotActivityBean.getImg();
		if (!StringUtils.isEmpty(imgUrl)) {
			// Only the first of several comma-separated URLs is shown.
			if (imgUrl.contains(",")) {
				imageUrls = imgUrl.split(",");
				holder.imageView.setImageURL(imageUrls[0]);
			} else {
				holder.imageView.setImageURL(imgUrl);
			}
		} else {
			holder.imageView.setImageURL(null);
		}

		holder.titleView.setText(hotActivityBean.getActivityName());

		// The range is shown only when both times are present, with each cut at its first space.
		// Otherwise only the label is shown.
		if(!StringUtils.isEmpty(hotActivityBean.getStartTime()) && !StringUtils.isEmpty(hotActivityBean.getEndTime())){
			holder.desView.setText("活动时间：" + hotActivityBean.getStartTime().split(" ")[0]
				+ " 至 " + hotActivityBean.getEndTime().split(" ")[0]);
		} else {
			holder.desView.setText("活动时间：");
		}
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, BusinessActionActivity.class);
				// The entry id goes in under "DATA" and the shop name under "ExtraTitle".
				intent.putExtra("DATA", dataList.get(position).getId());
				intent.putExtra("ExtraTitle", dataList.get(position).getShopName());
				context.startActivity(intent);
			}
			
		});
		return view;
	}

	public static class HotActivityHolder {
		XImageView imageView;
		TextView titleView;
		TextView desView;
	}

}
