/*
 * Builds one row per promotion entry, reusing views through an ActivityHolder kept in the view
 * tag. Each row shows the first image of the entry, its title, its date range, the promotion price
 * and the original price formatted by StringUtils.formatOriginalPrice.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.ActivityBean;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.widget.XImageView;

public class ActivityAdapter extends DataListAdapter<ActivityBean> {
	private String[] imageUrls;

	public ActivityAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ActivityHolder holder = null;
		if (view == null) {
			holder = new ActivityHolder();
			view = View.inflate(context, R.layout.adapter_action, null);
			holder.imageView = (XImageView) view
					.findViewById(R.id.action_xiv_pic);
			holder.titleView = (TextView) view
					.findViewById(R.id.action_tv_title);
			holder.desView = (TextView) view.findViewById(R.id.action_tv_des);
			holder.rebateView = (TextView) view
					.findViewById(R.id.action_tv_rebate);
			holder.priceView = (TextView) view
					.findViewById(R.id.action_tv_price);
			view.setTag(holder); // 将holder绑定到view
		} else {
			holder = (ActivityHolder) view.getTag();
		}
		ActivityBean activityBean = dataList.get(position);
		if (activityBean != null) {
			String imgUrl = activityBean.getImg();
			if (!StringUtils.isEmpty(imgUrl)) {
				// img may list several URLs separated by commas, and only the first is shown; for
				// example "a.jpg,b.jpg" shows a.jpg. The split is kept in the shared imageUrls
				// field, which is overwritten per row.
				if (imgUrl.contains(",")) {
					imageUrls = imgUrl.split(",");
					holder.imageView.setImageURL(imageUrls[0]);
				} else {
					holder.imageView.setImageURL(imgUrl);
				}
			} else {
				// Passing null clears the image, so a recycled row does not keep another entry's
				// picture.
				holder.imageView.setImageURL(null);
			}

			holder.titleView.setText(dataList.get(position).getActName());
			// Only the text before the first space of each time is shown, which drops any
			// time-of-day part.
			holder.desView.setText("活动时间："
					+ dataList.get(position).getStartTime().split(" ")[0]
					+ " 至 "
					+ dataList.get(position).getEndTime().split(" ")[0]);
			holder.rebateView.setText("折扣价：" + dataList.get(position).getPromotionPrice() + "元");
			holder.priceView.setText(StringUtils.formatOriginalPrice("原价："+ dataList.get(position).getShopPrice() + "元"));
		}
		return view;
	}

	public static class ActivityHolder {
		XImageView imageView;
		TextView titleView;
		TextView desView;
		TextView rebateView;
		TextView priceView;
	}
}
