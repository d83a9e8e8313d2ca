/*
 * Shows the user's followed shops as rows with logo, name, rating, review count, average spend,
 * address, offer count and rebate, and lets a row be removed through its delete button. The
 * adapter keeps the SwipeListView it is given for two things: sizing each delete button to the
 * list's delete-button width, and closing opened items before a removal. A delete click calls
 * UserApi.removeAttention for the shop's id under a loading indicator. The result callback then
 * drops the bean from dataList and redraws the list.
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
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.ShopBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.NumberFormats;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.SwipeListView;
import com.fennotix.user.widget.XImageView;

/**
 * 描述：收藏列表信息
 */
public class ConcernProductAdapter extends DataListAdapter<ShopBean> {

    /**
     * This must be non-null before the first row is inflated, because getView reads its
     * delete-button width and the delete handler closes its opened items.
     */
    private SwipeListView swipeListView = null;

    public ConcernProductAdapter(Context context, SwipeListView swipeListView) {
        super(context);
        this.swipeListView = swipeListView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConcernProductViewHolder holder = null;
        if (convertView == null) {
            holder = new ConcernProductViewHolder();
            convertView = View.inflate(context, R.layout.adapter_product_concern, null);
            holder.imageView = (XImageView) convertView.findViewById(R.id.product_xiv_pic);
            holder.titleView = (TextView) convertView.findViewById(R.id.product_tv_title);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.product_ratingbar);
            holder.evaluateNumView = (TextView) convertView.findViewById(R.id.product_tv_evaluate_num);
            holder.priceView = (TextView) convertView.findViewById(R.id.product_tv_price);
            holder.addressView = (TextView) convertView.findViewById(R.id.product_tv_address);
            holder.actionView = (TextView) convertView.findViewById(R.id.product_tv_action);
            holder.rebateView = (TextView) convertView.findViewById(R.id.product_tv_rebate);
            holder.deleteView = (TextView) convertView.findViewById(R.id.product_tv_delete);
            // The width is applied only when a row is first inflated; recycled rows keep the width
            // read at that time.
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(swipeListView.getDeleteButtonWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
            holder.deleteView.setLayoutParams(lp2);
            convertView.setTag(holder);
        } else {
            holder = (ConcernProductViewHolder) convertView.getTag();
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        // The image height is three quarters of one third of the screen width less 50, in integer
        // arithmetic. At a screen width of 1080: 1080/3 = 360, 360 - 50 = 310, 310*3/4 = 232.
        params.height = (AppState.screenWidth / 3 - 50) * 3 / 4;
        holder.imageView.setLayoutParams(params);
        // Kept final so the delete callback removes this bean itself rather than whatever sits at
        // this position when the response arrives.
        final ShopBean shopBean = dataList.get(position);
        holder.imageView.setImageURL(shopBean.getLogo());
        if (StringUtils.isEmpty(shopBean.getName())) {
            holder.titleView.setText("");
        } else {
            holder.titleView.setText(shopBean.getName());
        }
        // Each field below falls back to a fixed text, or to a zero rating, when StringUtils
        // reports the value empty, so a recycled row never keeps the previous shop's data.
        if (StringUtils.isEmpty(shopBean.getScore())) {
            holder.ratingBar.setRating(0);
        } else {
            holder.ratingBar.setRating(NumberFormats.roundRating(shopBean.getScore()));
        }
        if (StringUtils.isAnyEmpty(shopBean.getEvaluates())) {
            holder.evaluateNumView.setText("0条评价");
        } else {
            holder.evaluateNumView.setText(dataList.get(position).getEvaluates() + "条评价");
        }
        if (!StringUtils.isEmpty(shopBean.getAvg_consume())) {
            holder.priceView.setText("￥" + dataList.get(position).getAvg_consume() + "/人");
        } else {
            holder.priceView.setText("暂无");
        }
        if (StringUtils.isEmpty(shopBean.getAddress())) {
            holder.addressView.setText("地址：");
        } else {
            holder.addressView.setText("地址：" + shopBean.getAddress());
        }
        if (StringUtils.isEmpty(shopBean.getActivity())) {
            holder.actionView.setText("共有0个优惠活动");
        } else {
            holder.actionView.setText("共有" + dataList.get(position).getActivity() + "个优惠活动");

        }
        if (StringUtils.isEmpty(shopBean.getDeposit())) {
            holder.rebateView.setText("暂无返现数据");
        } else {
            holder.rebateView.setText("返现比例" + dataList.get(position).getDeposit() + "%");
        }

        // A new listener is attached on every bind, so the button always acts on the shop
        // currently shown in this row.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                swipeListView.closeOpenedItems();
                LoadingUtils.show(context);
                UserApi.getInstance(context).removeAttention(shopBean.getId(),
                        new ResponseCallback<ExecResult<String>>(context) {

                            @Override
                            public void onResult(int httpCode,
                                                  int serverCode, String rawJsonData,
                                                  ExecResult<String> response) {
                                // The toast shows a fixed text, not the server's message, and
                                // appears only when the server's message is non-empty; the bean is
                                // removed and the list redrawn in either case.
                                if (!StringUtils
                                        .isEmpty(response.showMessage)) {
                                    ActivityUtils.showToast("已取消");
                                }
                                dataList.remove(shopBean);
                                notifyDataSetChanged();

                            }

                            public void onFinish() {
                                super.onFinish();
                                // The loading indicator shown above is dismissed when the request
                                // ends, whatever its outcome.
                                LoadingUtils.dismiss();
                            }

                        });
            }
        });

        return convertView;
    }

    public static class ConcernProductViewHolder {
        XImageView imageView;
        TextView titleView;
        RatingBar ratingBar;
        TextView evaluateNumView;
        TextView priceView;
        TextView addressView;
        TextView actionView;
        TextView rebateView;
        TextView deleteView;
    }

}
