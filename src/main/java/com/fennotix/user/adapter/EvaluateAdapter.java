/*
 * Shows a preview of a shop's reviews with at most four rows. The fourth row, position 3, hides
 * its review content and shows a More entry instead. Each visible review shows the nickname or an
 * anonymous label, the first 19 characters of its date, a star rating, the comment and, when there
 * is one, the shop owner's reply. Tapping More opens CommentListActivity with the review count and
 * shop identifier set through setEvaluateNums and setShopMdf. These values are read at tap time,
 * so setting them after the list is shown still takes effect.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.CommentListActivity;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.ShopEvaluate;
import com.fennotix.user.utils.NumberFormats;
import com.fennotix.user.utils.StringUtils;

/**
 * 店铺评价预览，第四项为“更多”入口
 */
public class EvaluateAdapter extends DataListAdapter<ShopEvaluate> {

    /**
     * Cap on the number of rows; when it is reached, the last row becomes the More entry.
     */
    private static final int MAX_DISPLAY_COUNT = 4;
    private String shopMdf;
    private String evaluateNums;

    public EvaluateAdapter(Context context ){
        super(context);
    }

    @Override
    public int getCount(){
        // With 2 reviews this gives 2 rows and no More entry; with 10 reviews it gives 4 rows, the
        // last of them being More.
        if(dataList.size() <= MAX_DISPLAY_COUNT){
            return dataList.size();
        }else{
            return MAX_DISPLAY_COUNT;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        EvaluateHolder holder;
        if (view == null) {
            holder = new EvaluateHolder();
            view = View.inflate(context, R.layout.adapter_evaluate, null);
            holder.nameText = (TextView) view.findViewById(R.id.evaluate_tv_name);
            holder.timeText = (TextView) view.findViewById(R.id.evaluate_tv_time);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.evaluate_ratingbar);
            holder.commentText = (TextView) view.findViewById(R.id.evaluate_tv_des);
            holder.replyText = (TextView) view.findViewById(R.id.evaluate_tv_reply);
            holder.moreLayout = (LinearLayout) view.findViewById(R.id.evaluate_ll_more);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.evaluate_ll);
            view.setTag(holder);
        } else {
            holder = (EvaluateHolder) view.getTag();
        }

        // Reached only when dataList has at least four items; both visibilities are reset on every
        // bind because rows are recycled.
        if(position == 3){
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
        }else{
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.moreLayout.setVisibility(View.GONE);
        }

        // Attached on every row, though only row 3 makes moreLayout visible.
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                   final Intent intent = new Intent(context, CommentListActivity.class);
                   // A null or empty count is sent as "0", so the extra always has a value.
                   if (StringUtils.isEmpty(evaluateNums))
                   {
                       intent.putExtra("EVALUATE_NUMS", "0");
                   }
                   else
                   {
                       intent.putExtra("EVALUATE_NUMS", evaluateNums);
                   }
                   intent.putExtra("SHOP_MDF", shopMdf);
                   context.startActivity(intent);
                }
        });

        // Position 3 is still bound here, even though its content layout is hidden.
        ShopEvaluate shopEvaluate = dataList.get(position);

        if(shopEvaluate.getNickname() != null && !shopEvaluate.getNickname().equals("")){
            holder.nameText.setText(shopEvaluate.getNickname());
        }else{
            holder.nameText.setText("匿名");
        }

        if(shopEvaluate.getEvaDate() != null && !shopEvaluate.getEvaDate().equals("")){
            // The date must be at least 19 characters long, or subSequence throws; that exception
            // is not caught here.
            holder.timeText.setText(shopEvaluate.getEvaDate().subSequence(0, 19));
        }else{
            holder.timeText.setText("");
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
            holder.replyText.setVisibility(View.GONE);
        }
        else
        {
            // The reply gets the shop-owner label in front and is made visible again, because a
            // recycled row may have hidden it.
            holder.replyText.setText("[掌柜回复]："+shopEvaluate.getReply());
            holder.replyText.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public static class EvaluateHolder{
        LinearLayout moreLayout;
        TextView nameText;
        TextView timeText;
        TextView commentText;
        RatingBar ratingBar;
        LinearLayout contentLayout;
        TextView replyText;
    }


    /**
     * The review count passed with a More tap; null or empty is sent as "0".
     */
    public void setEvaluateNums(String evaluateNums)
    {
        this.evaluateNums = evaluateNums;
    }

    /**
     * The shop identifier passed as the SHOP_MDF extra with a More tap.
     */
    public void setShopMdf(String shopMdf)
    {
        this.shopMdf = shopMdf;
    }
}
