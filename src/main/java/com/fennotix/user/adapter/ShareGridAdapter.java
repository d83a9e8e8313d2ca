/*
 * Binds share targets into grid cells, each showing an icon from a drawable resource id and a
 * name. Cells are recycled through a holder kept in the view tag.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.UMShareInfo;

public class ShareGridAdapter extends DataListAdapter<UMShareInfo> {

	public ShareGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareGridHolder holder;
		if(convertView==null){
			holder  =new ShareGridHolder();
			// context is not declared in this class. It is the field inherited from
			// DataListAdapter.
			convertView = View.inflate(context, R.layout.adapter_sharegird_item, null);
			holder.iconView = (ImageView)convertView.findViewById(R.id.sharegird_iv);
			holder.nameView=(TextView)convertView.findViewById(R.id.sharegird_tv);
			convertView.setTag(holder);
		}else{
			holder =(ShareGridHolder)convertView.getTag();
		}
		UMShareInfo item = dataList.get(position);
		holder.iconView.setImageResource(item.getIconRes());
		holder.nameView.setText(item.getName());
		
		return convertView;
	}

	public static class ShareGridHolder {
		ImageView iconView;
		TextView nameView;
	}
}
