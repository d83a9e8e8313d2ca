/*
 * Lists withdrawal records. Each row shows the request time, the target account, the formatted
 * amount, a coloured status with an icon, and a result note. The status comes from the record's
 * result code: 10 means processing, 20 means success and 30 means failure.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.ExtractHistory;
import com.fennotix.user.utils.NumberFormats;
import com.fennotix.user.utils.StringUtils;

public class ExtractHistoryAdapter extends DataListAdapter<ExtractHistory> {

	public ExtractHistoryAdapter(Context context){
		super(context);
	}
	
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ExtractHistoryHolder holder;
		if(view==null){	
			holder = new ExtractHistoryHolder();
			view = View.inflate(context, R.layout.adapter_getcash_record, null);
	
			holder.timeText = (TextView) view.findViewById(R.id.getcash_time);
			holder.accountText = (TextView) view.findViewById(R.id.getcash_account);
			holder.sumText = (TextView) view.findViewById(R.id.getcash_sum);
			holder.stateText = (TextView) view.findViewById(R.id.getcash_state);
			holder.stateIcon = (ImageView) view.findViewById(R.id.image_getcash_state);
			holder.noteText = (TextView) view.findViewById(R.id.getcash_note);

			view.setTag(holder);
		}else{
			holder = (ExtractHistoryHolder) view.getTag();
		}
		ExtractHistory extractHistory = dataList.get(position);
		// The creation time must not be null and must be at least 19 characters long, or
		// subSequence throws.
		holder.timeText.setText(extractHistory.getCreateTime().subSequence(0, 19));
		// A null or empty account number shows an account-deleted label instead.
		if(StringUtils.isEmpty(extractHistory.getAccountNumber())){
			holder.accountText.setText("账号已删除");
		}else{
			holder.accountText.setText(extractHistory.getAccountNumber());
		}
		
		// The money value must not be null; it is converted to a double before NumberFormats
		// formats it.
		holder.sumText.setText( NumberFormats.formatDecimal(extractHistory.getMoney().doubleValue()));
		// Switching on an Integer unboxes it, so a null result code throws NullPointerException.
		Integer state = extractHistory.getResultCode();
		switch (state) {
		// Each known code sets the text, the colour and the icon together, for example code 10
		// gives blue text on the processing icon.
		case 10:
			//处理中
			holder.stateText.setText("处理中");
			holder.stateText.setTextColor(Color.rgb(0, 141, 250));
			holder.stateIcon.setBackgroundResource(R.drawable.getcash_handling_state);
			break;
		case 20:
			//成功
			holder.stateText.setText("成功");
			holder.stateText.setTextColor(Color.rgb(37, 181, 111));
			holder.stateIcon.setBackgroundResource(R.drawable.getcash_success_state);
			break;
		case 30:
			//失败
			holder.stateText.setText("失败");
			holder.stateText.setTextColor(Color.rgb(250, 0, 0));
			holder.stateIcon.setBackgroundResource(R.drawable.getcash_failed_state);
			break;

		// Any other code leaves the text, colour and icon as the recycled row last had them.
		default:
			break;
		}
		// The note is shown whatever the code is.
		holder.noteText.setText(extractHistory.getResultExplain());
		return view;
	}
	
	public static class ExtractHistoryHolder{
		 TextView timeText;
		 TextView accountText;
		 TextView sumText;
		 TextView stateText;
		 ImageView stateIcon;
		 TextView noteText;
	}

}
