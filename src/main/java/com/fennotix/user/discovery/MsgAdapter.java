/*
 * Turns MyMsg items into rows of the discovery list, inflating the row layout once and reusing it
 * through a ViewHolder stored in the row's tag. Each bind writes the message's title, push time
 * and content into three of the holder's views and sets a click listener that opens
 * ChooseAddressActivity. The holder also keeps the row's logo, welfare, shop-info and counter
 * views, which getView looks up but does not fill.
 */
package com.fennotix.user.discovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.MyMsg;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.widget.MyGridView;
import com.fennotix.user.widget.XImageView;

public class MsgAdapter extends DataListAdapter<MyMsg> {

	/**
	 * Kept for inflating rows and for starting the address screen when a row is clicked.
	 */
	private Context context;

	public MsgAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_discovery_list, null);

			holder.logoView = (XImageView) convertView.findViewById(R.id.discovery_logo);
			holder.nameView = (TextView) convertView.findViewById(R.id.discovery_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.discovery_time);
			holder.welfareLayout = (RelativeLayout) convertView.findViewById(R.id.re_welfare);
			holder.welfareLogo = (XImageView) convertView.findViewById(R.id.discovery_welfare_logo);
			holder.nameView = (TextView) convertView.findViewById(R.id.discovery_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.discovery_time);
			holder.welfareLayout = (RelativeLayout) convertView.findViewById(R.id.re_welfare);
			holder.logoView = (XImageView) convertView.findViewById(R.id.discovery_logo);
			holder.welfareMoney = (TextView) convertView.findViewById(R.id.discovery_welfare_money);
			holder.welfareContent = (TextView) convertView.findViewById(R.id.discovery_welfare_content);
			holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			holder.commentView = (TextView) convertView.findViewById(R.id.discovery_comment);
			holder.commentImageGrid = (MyGridView) convertView.findViewById(R.id.grid_comment_image);
			holder.shopInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_shop_info);
			holder.shopNameView = (TextView) convertView.findViewById(R.id.discovery_shop_name);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.discovery_ratingbar);
			holder.shopAverageView = (TextView) convertView.findViewById(R.id.discovery_shop_average);
			holder.timeView = (TextView) convertView.findViewById(R.id.discovery_time);
			holder.shopAddressView = (TextView) convertView.findViewById(R.id.discovery_shop_address);
			holder.shopDistanceView = (TextView) convertView.findViewById(R.id.discovery_shop_distance);
			holder.commentNumberLayout = (LinearLayout) convertView.findViewById(R.id.ll_discovery_comment_number);
			holder.goodNumberLayout = (LinearLayout) convertView.findViewById(R.id.ll_discovery_good_number);
			holder.commentShareLayout = (LinearLayout) convertView.findViewById(R.id.ll_discovery_comment_share);
			holder.commentNumberView = (TextView) convertView.findViewById(R.id.discovery_comment_number);
			holder.goodNumberView = (TextView) convertView.findViewById(R.id.discovery_good_number);
			holder.commentShareView = (TextView) convertView.findViewById(R.id.discovery_comment_share);

			// The holder is stored as the tag so the else branch can restore it without searching
			// the view tree again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// dataList is inherited from DataListAdapter, and position indexes it directly.
		MyMsg msg = dataList.get(position);
		// The message's title, push time and content go to the user-name, time and comment views
		// respectively.
		holder.nameView.setText(msg.getTitle());
		holder.timeView.setText(msg.getPushTime());
		holder.commentView.setText(msg.getContent());

		// A new listener is set on each bind and replaces the previous one, so a recycled row
		// never keeps an old handler; the listener ignores which message the row shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivity(context, ChooseAddressActivity.class);
			}
		});
		return convertView;
	}

	/**
	 * A static nested class, so holders carry no reference to the adapter; each inflated row owns
	 * one instance.
	 */
	public static class ViewHolder {
		XImageView logoView;// 用户logo

		TextView nameView;// 用户名

		TextView timeView; // 时间

		/**
		 * Container for the welfare logo, amount and content views.
		 */
		RelativeLayout welfareLayout;

		XImageView welfareLogo;// 福利logo

		TextView welfareMoney;// 福利金额

		TextView welfareContent;// 福利内容

		LinearLayout commentLayout;// 评论布局

		TextView commentView;// 评论内容

		MyGridView commentImageGrid;// 评论图片

		LinearLayout shopInfoLayout;// 商家信息布局

		TextView shopNameView;// 商家名称

		RatingBar ratingBar;// 商家评星

		TextView shopAverageView;// 商家人均消费

		TextView shopAddressView; // 商家地址

		TextView shopDistanceView;// 商家距离

		LinearLayout commentNumberLayout;//评论数布局

		LinearLayout goodNumberLayout;//赞数布局

		LinearLayout commentShareLayout;//分享布局

		TextView commentNumberView;// 评论数

		TextView goodNumberView;// 赞数

		TextView commentShareView;// 分享
	}
}
