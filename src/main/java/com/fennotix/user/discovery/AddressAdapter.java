/*
 * Turns AddressBean items into list rows that show each address's name and detail, reusing
 * inflated rows through a ViewHolder kept in the row's tag.
 */
package com.fennotix.user.discovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;

public class AddressAdapter extends DataListAdapter<AddressBean> {

	private Context context;

	public AddressAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and searched for its views; a recycled row brings its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_address, null);

			holder.nameView = (TextView) convertView.findViewById(R.id.address_name);
			holder.detailView = (TextView) convertView.findViewById(R.id.address_detail);
			// chooseView is found here, but getView never sets it, so it keeps whatever the layout
			// gives it.
			holder.chooseView = (TextView) convertView.findViewById(R.id.address_choose);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AddressBean bean = dataList.get(position);
		holder.nameView.setText(bean.getAddress_name());
		holder.detailView.setText(bean.getAddress_detail());
		
		return convertView;
	}

	public static class ViewHolder {
		TextView nameView;

		TextView detailView;

		TextView chooseView;
	}
}
