/*
 * Grid adapter for picked local photos; each cell shows a photo and a delete button that drops
 * that photo from the list and redraws the grid.
 */
package com.fennotix.user.discovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.photoselector.model.PhotoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageGridAdapter extends DataListAdapter<PhotoModel> {

	public ImageGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_getimg, null);

			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_getimg);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_deleteimg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage("file://" + dataList.get(position).getOriginalPath(), holder.imageView);
		// A new listener is set on every bind, so a recycled cell deletes the position it now
		// shows.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataList.remove(position);
				// Removal shifts later photos down by one; refreshing rebinds every cell so their
				// captured positions match again.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		ImageView imageView;// 图片

		ImageView deleteView;// 删除
	}
}
