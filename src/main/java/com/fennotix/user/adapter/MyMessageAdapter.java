/*
 * Lists the user's messages by binding each MyMsg's title, content and push time into a recycled
 * row. The row's MyMessageHolder lives in its view tag. The holder also looks up the
 * message-source and reply views, and getView leaves both as the layout defines them.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.MyMsg;

public class MyMessageAdapter extends DataListAdapter<MyMsg> {

	public MyMessageAdapter(Context context){
		super(context);
	}
	
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MyMessageHolder holder;
		if(view==null){	
			holder = new MyMessageHolder();
			view = View.inflate(context, R.layout.adapter_mymessage, null);
			holder.titleText = (TextView) view.findViewById(R.id.title);
			holder.timeText = (TextView) view.findViewById(R.id.time);
			holder.contentText = (TextView) view.findViewById(R.id.content);
			holder.messageSourceText = (TextView) view.findViewById(R.id.messsage_source);
			holder.replyText = (TextView) view.findViewById(R.id.reply);

			view.setTag(holder);
		}else{
			holder = (MyMessageHolder) view.getTag();
		}
		// position indexes dataList directly, with no offset and no extra rows.
		MyMsg myMsg = dataList.get(position);
		holder.titleText.setText(myMsg.getTitle());
		holder.contentText.setText(myMsg.getContent());
		// The push time is shown exactly as given, without the 19-character trimming the other
		// lists use.
		holder.timeText.setText(myMsg.getPushTime());
		return view;
	}
	
	public static class MyMessageHolder{
		 TextView timeText;
		 TextView messageSourceText;
		 TextView contentText;
		 TextView titleText;
		 TextView replyText;
	}

}
