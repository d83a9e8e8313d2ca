/*
 * Binds shops to list rows with a sized logo, name, rating, review count, average spend, address,
 * offer count and rebate percentage. getView reuses the row's cached ProductViewHolder and sizes
 * the logo from the screen width. It then fills each field from the ShopBean at that position,
 * using fixed fallback texts when a value is empty.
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
import com.fennotix.user.bean.ShopBean;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.NumberFormats;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.widget.XImageView;

/**
 * 描述：优惠列表信息
 */
public class ProductAdapter extends DataListAdapter<ShopBean> {

    public ProductAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder = null;
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = View.inflate(context, R.layout.adapter_product, null);
            holder.imageView = (XImageView) convertView.findViewById(R.id.product_xiv_pic);
            holder.titleView = (TextView) convertView.findViewById(R.id.product_tv_title);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.product_ratingbar);
            holder.evaluateNumView = (TextView) convertView.findViewById(R.id.product_tv_evaluate_num);
            holder.priceView = (TextView) convertView.findViewById(R.id.product_tv_price);
            holder.addressView = (TextView) convertView.findViewById(R.id.product_tv_address);
            holder.actionView = (TextView) convertView.findViewById(R.id.product_tv_action);
            holder.rebateView = (TextView) convertView.findViewById(R.id.product_tv_rebate);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        ShopBean shopBean = dataList.get(position);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        // At a screen width of 1080 the logo is 1080*5/16 - 20 = 317 wide and 317*3/4 = 237 high,
        // in integer arithmetic.
        params.width = AppState.screenWidth * 5 / 16 - 20;
        params.height = ((AppState.screenWidth * 5 / 16) - 20) * 3 / 4;
        holder.imageView.setLayoutParams(params);
        holder.imageView.setImageURL(shopBean.getLogo());
        if (StringUtils.isEmpty(shopBean.getName())) {
            holder.titleView.setText("");
        } else {
            holder.titleView.setText(shopBean.getName());
        }
        // Each fallback here also overwrites what a recycled row showed for its previous shop.
        if (StringUtils.isEmpty(shopBean.getScore())) {
            holder.ratingBar.setRating(0);
        } else {
            holder.ratingBar.setRating(NumberFormats.roundRating(shopBean.getScore()));
        }
        if (StringUtils.isAnyEmpty(shopBean.getEvaluates())) {
            holder.evaluateNumView.setText("0条评价");
        } else {
            holder.evaluateNumView.setText(shopBean.getEvaluates() + "条评价");
        }
        // The average spend is read from getAvgConsume first and from getAvg_consume only when
        // that is empty. For example, an empty first field and a second field of 45 give ￥45/人,
        // and both empty give 暂无.
        if (StringUtils.isEmpty(shopBean.getAvgConsume())) {
            if (!StringUtils.isEmpty(shopBean.getAvg_consume())) {
                holder.priceView.setText("￥" + shopBean.getAvg_consume() + "/人");
            } else {
                holder.priceView.setText("暂无");
            }
        } else {
            holder.priceView.setText("￥" + shopBean.getAvgConsume() + "/人");
        }

        if (StringUtils.isEmpty(shopBean.getAddress())) {
            holder.addressView.setText("地址：");
        } else {
            holder.addressView.setText("地址：" + shopBean.getAddress());
        }
        // The offer count and rebate are inserted as given; an empty deposit shows a fixed no-data
        // text rather than a 0% ratio.
        if (StringUtils.isEmpty(shopBean.getActivity())) {
            holder.actionView.setText("共有0个优惠活动");
        } else {
            holder.actionView.setText("共有" + shopBean.getActivity() + "个优惠活动");
        }
        if (StringUtils.isEmpty(shopBean.getDeposit())) {
            holder.rebateView.setText("暂无返现数据");
        } else {
            holder.rebateView.setText("返现比例" + shopBean.getDeposit() + "%");
        }

        return convertView;
    }

    /**
     * Keeps a row's views in the row's tag so recycled rows skip their findViewById lookups.
     */
    public static class ProductViewHolder {
        XImageView imageView;
        TextView titleView;
        RatingBar ratingBar;
        TextView evaluateNumView;
        TextView priceView;
        TextView addressView;
        TextView actionView;
        TextView rebateView;
    }
}
