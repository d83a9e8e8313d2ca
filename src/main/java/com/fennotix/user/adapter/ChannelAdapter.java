/*
 * Builds the home-page category grid from a list of ClassifyBean, followed by a trailing More
 * tile. Each tile's icon is sized to one seventh of the screen width. When the category has an
 * icon URL, the icon is loaded through Universal Image Loader, with a built-in drawable as the
 * loading and failure image; without a URL, that drawable is shown directly. Tapping a category
 * opens ShopListActivity with its name, id and level, and tapping the More tile opens
 * MoreCategoryActivity. Tiles come from the constructor's classifyList, not from the inherited
 * dataList.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.MoreCategoryActivity;
import com.fennotix.user.activity.ShopListActivity;
import com.fennotix.user.base.BaseBean;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.ClassifyBean;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.widget.XImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChannelAdapter extends DataListAdapter<BaseBean> {

	/**
	 * Source for every tile: getCount and getView read this list, not dataList.
	 */
	private List<ClassifyBean> classifyList;
	private int columns;
	private ImageLoader imageLoader;

	/**
	 * Seven fallback icons, picked by position modulo 7; for example, position 9 uses index 2,
	 * classify_shop.
	 */
	private int[] categoryIcons = new int[] { R.drawable.classify_food,
			R.drawable.classify_hotel, R.drawable.classify_shop,
			R.drawable.classify_tourism, R.drawable.classify_entertainment,
			R.drawable.classify_life, R.drawable.classify_girl };

	public ChannelAdapter(Context context, List<ClassifyBean> classifyList){
		super(context);
		this.classifyList = classifyList;
		// The loader is a process-wide singleton, and it is set up through XImageView only when it
		// has not been initialised yet, since displayImage needs an initialised loader.
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			XImageView.initImageLoader(this.context);
		}
	}
	
	@Override
	public int getCount(){
		// A null or empty list gives zero tiles, which also hides the More tile; otherwise there
		// is one extra tile for More.
		if(classifyList != null && classifyList.size() > 0){
			return classifyList.size() + 1;
		} else{
			return 0;
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ChannelHolder holder;
		if (view == null) {
			holder = new ChannelHolder();
			view = View.inflate(context, R.layout.adapter_channel, null);
			holder.imageView = (XImageView) view.findViewById(R.id.item_image);
			holder.nameText = (TextView) view.findViewById(R.id.item_text);
			view.setTag(holder);
		}else{
			holder = (ChannelHolder) view.getTag();
		}
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
		// Integer division: on a screen 1080 px wide, each icon becomes 154 px square.
		params.width = AppState.screenWidth / 7;
		params.height = AppState.screenWidth / 7;
		holder.imageView.setLayoutParams(params);
		
		// The position equal to the list size is the trailing More tile; every lower position is a
		// category.
		if (position != classifyList.size()) {
			if (classifyList != null
					&& classifyList.get(position).getIcon() != null) {
				holder.imageView.setImageURL(classifyList.get(position).getIcon());
				// RGB_565 stores two bytes per pixel, and loaded icons are cached both in memory
				// and on disk.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnFail(categoryIcons[position % 7])
						.showImageOnLoading(categoryIcons[position % 7])
						.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
						.cacheInMemory(true).build();
				imageLoader.displayImage(
						classifyList.get(position).getIcon(), holder.imageView,
						options);
			} else {
				holder.imageView.setImageResource(categoryIcons[position % 7]);
			}
			holder.nameText.setText(classifyList.get(position).getName());
		} else {
			// 更多
			holder.imageView.setImageResource(R.drawable.classify_more);
			holder.nameText.setText("更多");
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same test as binding, so the tap matches what the tile shows.
				if (position == classifyList.size()) {
					// 更多
					ActivityUtils.startActivity(context, MoreCategoryActivity.class);
				} else {
					// The extras carry the category's name, id and level under the keys
					// ExtraTitle, ExtraID and LEVEL.
					Intent intent = new Intent(context,
							ShopListActivity.class);
					intent.putExtra("ExtraTitle", classifyList
							.get(position).getName());
					intent.putExtra("ExtraID", classifyList
							.get(position).getId());
					intent.putExtra("LEVEL", classifyList
							.get(position).getLevel());
					context.startActivity(intent);
				}
			}
		});
		return view;

	}
	
	public static class ChannelHolder{
		XImageView imageView;
		TextView nameText;
	}
	
}
