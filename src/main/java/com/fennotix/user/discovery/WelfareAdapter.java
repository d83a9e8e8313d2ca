/*
 * List adapter that shows messages as welfare rows, reusing row views through a ViewHolder kept in
 * the view tag.
 */
package com.fennotix.user.discovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.MyMsg;

public class WelfareAdapter extends DataListAdapter<MyMsg> {

	public WelfareAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row inflates the layout and looks up its three text views; a recycled row
		// gets them back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_discovery_welfare, null);

			holder.moneyView = (TextView) convertView.findViewById(R.id.welfare_dai_money);
			holder.contentView = (TextView) convertView.findViewById(R.id.welfare_content);
			holder.shopView = (TextView) convertView.findViewById(R.id.welfare_shop);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyMsg msg = dataList.get(position);
		// The title fills the amount slot, the content fills the content slot and the push time
		// fills the shop slot.
		holder.moneyView.setText(msg.getTitle());
		holder.contentView.setText(msg.getContent());
		holder.shopView.setText(msg.getPushTime());

		return convertView;
	}

	public static class ViewHolder {
		TextView moneyView;// 福利金额

		TextView contentView;// 福利内容

		TextView shopView;// 商家
	}
}
