/*
 * Binds the full review list, with one row per ShopEvaluate, no row cap and no More entry. Each
 * row shows the nickname or an anonymous label, and a 19-character timestamp taken from the review
 * date or, failing that, the creation time. It also shows a star rating, the comment and, when
 * there is one, the shop owner's reply behind a label.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.ShopEvaluate;
import com.fennotix.user.utils.NumberFormats;
import com.fennotix.user.utils.StringUtils;

public class EvaluateListAdapter extends DataListAdapter<ShopEvaluate> {

	public EvaluateListAdapter(Context context){
	    super(context);
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
	    EvaluateListHolder holder;
	    if (view == null) {
	        holder = new EvaluateListHolder();
	        view = View.inflate(context, R.layout.adapter_evaluate_list, null);
	        holder.nameText = (TextView) view.findViewById(R.id.evaluate_tv_name);
	        holder.timeText = (TextView) view.findViewById(R.id.evaluate_tv_time);
	        holder.ratingBar = (RatingBar) view.findViewById(R.id.evaluate_ratingbar);
	        holder.commentText = (TextView) view.findViewById(R.id.evaluate_tv_des);
	        holder.replyText = (TextView) view.findViewById(R.id.evaluate_tv_reply);
	        holder.contentLayout = (LinearLayout) view.findViewById(R.id.evaluate_ll);
	        view.setTag(holder);
	    }else{
	        holder = (EvaluateListHolder) view.getTag();
	    }

	    ShopEvaluate shopEvaluate =  dataList.get(position);
	    holder.nameText.setText(shopEvaluate.getNickname());
        // A null or empty nickname shows the anonymous label, replacing the text set on the line
        // above.
        if(shopEvaluate.getNickname() != null && !shopEvaluate.getNickname().equals("")){
            holder.nameText.setText(shopEvaluate.getNickname());
        }else{
            holder.nameText.setText("匿名");
        }
	    
	    // The review date has priority; it must be at least 19 characters long, and a shorter one
	    // throws outside the try below.
	    if(shopEvaluate.getEvaDate() != null && !shopEvaluate.getEvaDate().equals("")){
	        holder.timeText.setText(shopEvaluate.getEvaDate().subSequence(0, 19));
	    }else{
	    	// Falls back to the creation time; a null or too-short value throws inside the try,
	    	// and the time is left empty.
	    	try {
	    		holder.timeText.setText(shopEvaluate.getCreateTime()
	    				.subSequence(0, 19));
			} catch (Exception e) {
				holder.timeText.setText("");
				e.printStackTrace();
			}
	        
	    }
	    
	    // A null or empty score shows zero stars.
	    if(shopEvaluate.getScore() != null && !shopEvaluate.getScore().equals("")){
	        holder.ratingBar.setRating(NumberFormats.roundRating(shopEvaluate.getScore()));
	    }else{
	        holder.ratingBar.setRating(0);
	    }
	    
	    if(shopEvaluate.getComment() != null && !shopEvaluate.getComment().equals("")){
	        holder.commentText.setText(shopEvaluate.getComment());
	    }else{
	        holder.commentText.setText("");
	    }

        // 商家回复
        if (StringUtils.isEmpty(shopEvaluate.getReply()))
        {
            // A reply's visibility is set on every bind, so a recycled row never keeps the reply
            // of a review it showed earlier.
            holder.replyText.setVisibility(View.GONE);
        }
        else
        {
            // The reply gets the shop-owner label in front and is made visible again, because the
            // row may have hidden it before.
            holder.replyText.setText("[掌柜回复]："+shopEvaluate.getReply());
            holder.replyText.setVisibility(View.VISIBLE);
        }
	    
	    return view;
	}
	
	public static class EvaluateListHolder{
	    TextView nameText;
	    TextView timeText;
	    TextView commentText;
	    RatingBar ratingBar;
	    LinearLayout contentLayout;
	    TextView replyText;
	}

}
