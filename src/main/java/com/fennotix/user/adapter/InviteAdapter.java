/*
 * Lists invited friends. Each row shows an avatar loaded from the logo URL, the nickname, and a
 * timestamp trimmed to at most 19 characters. The send-invite image is hidden on every row.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.InviteUser;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.widget.XImageView;

/**
 * 邀请好友-列表
 */
public class InviteAdapter extends DataListAdapter<InviteUser> {

	public InviteAdapter(Context context){
		super(context);
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		InviteHolder holder;
		if (view == null) {
			holder = new InviteHolder();
			view = View.inflate(context, R.layout.adapter_invite, null);
			holder.imageView = (XImageView)view.findViewById(R.id.invite_image);
			holder.nameText = (TextView)view.findViewById(R.id.invite_name);
			holder.timeText = (TextView)view.findViewById(R.id.invite_time);
			holder.sendInviteView = (XImageView)view.findViewById(R.id.send_invite);
			view.setTag(holder);
		}else{
			holder = (InviteHolder) view.getTag();
		}
		
		InviteUser inviteUser = dataList.get(position);
		// Loads the avatar in large image mode, with default_image2 as the placeholder.
		holder.imageView.setImageURL(inviteUser.getLogo(), XImageView.ImageMode.LARGE, R.drawable.default_image2);
		// A null or empty nickname clears the text explicitly, so a recycled row does not keep the
		// previous friend's name.
		if (StringUtils.isEmpty(inviteUser.getNickname())) {
			holder.nameText.setText("");
		}else {
			holder.nameText.setText(inviteUser.getNickname());
		}
		
		if (!StringUtils.isEmpty(inviteUser.getModitime())) {
			// Keeps the first 19 characters of the time; a shorter one is shown whole.
			holder.timeText.setText(inviteUser.getModitime().subSequence(0, Math.min(19, inviteUser.getModitime().length())));
		}else {
			holder.timeText.setText("");
		}
		
        // Set on every bind, so the send-invite image never appears in this list.
        holder.sendInviteView.setVisibility(View.INVISIBLE);
		
		return view;
	}
	
	public static class InviteHolder{
		XImageView imageView;
	    TextView nameText;
	    TextView timeText;
	    XImageView sendInviteView;
	}

}
