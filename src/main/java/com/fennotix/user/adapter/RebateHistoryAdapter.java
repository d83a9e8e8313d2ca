/*
 * Binds rebate history records into rows that show the creation time, order amount, rebate amount,
 * shop name and customer. Rows are recycled through a holder kept in the view tag.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.RebateHistory;
import com.fennotix.user.utils.NumberFormats;

public class RebateHistoryAdapter extends DataListAdapter<RebateHistory> {
	private Context context;
	private int itemHeight;
	
	public RebateHistoryAdapter(Context context,int height) {
		super(context);
		this.context = context;
		this.itemHeight=height;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RebateHolder holder;
		if(convertView==null){
			holder  =new RebateHolder();
			convertView = View.inflate(this.context, R.layout.adapter_myrebate, null);
			holder.timeView = (TextView)convertView.findViewById(R.id.rebate_time);
			holder.sumView = (TextView)convertView.findViewById(R.id.tv_sum);
			holder.rebateView = (TextView)convertView.findViewById(R.id.tv_rebate);
			holder.shopNameView = (TextView)convertView.findViewById(R.id.shop_name);
			holder.customerView = (TextView)convertView.findViewById(R.id.tv_customer);
			convertView.setTag(holder);
		}else{
			holder =(RebateHolder)convertView.getTag();
		}
		final RebateHistory data = dataList.get(position);
		
		// A null order or rebate amount leaves its line empty, so every field of a recycled row is
		// bound again. Any other exception while binding is swallowed.
		try {
			holder.timeView.setText(data.getCreateTime());
			// Amounts are converted to double and passed through NumberFormats.formatDecimal. The
			// order amount is labelled with 元 and the rebate with 豆.
			holder.sumView.setText(data.getOrderMoney() == null ? "" : "消费金额："+NumberFormats.formatDecimal(data.getOrderMoney().doubleValue())+"元");
			holder.rebateView.setText(data.getMoney() == null ? "" : NumberFormats.formatDecimal(data.getMoney().doubleValue())+"豆");
			// The shop name is concatenated directly, so a null name shows as the text "null".
			holder.shopNameView.setText("消费商户："+data.getShopName());
			// The nickname is preferred. A null or empty nickname falls back to the username, so a
			// record whose nickname is "" shows its username.
			if(data.getNickname()!=null&&!data.getNickname().equals("")){
				holder.customerView.setText("消费者："+data.getNickname());
			}else{
				holder.customerView.setText("消费者："+data.getUsername());
			}
		} catch (Exception e) {
		}

		return convertView;
	}
	public static class RebateHolder{
		TextView timeView;
		TextView sumView;
		TextView rebateView;
		TextView shopNameView;
		TextView customerView;
	}
	
}
