/*
 * Binds nearby shops to list rows with a sized logo, name, rating, review count, average spend,
 * address and distance. Each getView reuses the row's cached NearProductViewHolder and sizes the
 * logo from the screen width. It then fills every field from the ShopBean at that position, using
 * fixed texts when a value is empty. The distance is parsed from text and shown with an m suffix
 * below 1 and a km suffix otherwise.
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
 * 描述：附近列表信息
 */
public class NearProductAdapter extends DataListAdapter<ShopBean> {

    private int distanceView;

    public NearProductAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearProductViewHolder holder = null;
        if (convertView == null) {
            holder = new NearProductViewHolder();
            convertView = View.inflate(context, R.layout.adapter_product_near, null);
            holder.imageView = (XImageView) convertView.findViewById(R.id.product_near_xiv_pic);
            holder.titleView = (TextView) convertView.findViewById(R.id.product_near_tv_title);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.product_near_ratingbar);
            holder.evaluateNumView = (TextView) convertView.findViewById(R.id.product_near_tv_evaluate_num);
            holder.priceView = (TextView) convertView.findViewById(R.id.product_near_tv_price);
            holder.addressView = (TextView) convertView.findViewById(R.id.product_near_tv_address);
            holder.distanceView = (TextView) convertView.findViewById(R.id.product_near_tv_dictance);
            convertView.setTag(holder);
        } else {
            holder = (NearProductViewHolder) convertView.getTag();
        }
        ShopBean shopBean = dataList.get(position);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        // The logo width is five sixteenths of the screen width less 20, and its height is three
        // quarters of that, all in integer arithmetic. At a screen width of 1080: 1080*5/16 = 337,
        // 337 - 20 = 317, and 317*3/4 = 237.
        params.width = AppState.screenWidth * 5 / 16 - 20;
        params.height = ((AppState.screenWidth * 5 / 16) - 20) * 3 / 4;
        holder.imageView.setLayoutParams(params);
        holder.imageView.setImageURL(shopBean.getLogo());
        if (StringUtils.isEmpty(shopBean.getName())) {
            holder.titleView.setText("");
        } else {
            holder.titleView.setText(shopBean.getName());
        }
        // Every field falls back to a fixed text or a zero rating when empty, which also clears
        // values left by the previous shop in a recycled row.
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
        if (StringUtils.isEmpty(shopBean.getAvgConsume())) {
            holder.priceView.setText("暂无");
        } else {
            holder.priceView.setText("￥" + dataList.get(position).getAvgConsume() + "/人");
        }
        if (StringUtils.isEmpty(shopBean.getAddress())) {
            holder.addressView.setText("地址：");
        } else {
            holder.addressView.setText("地址：" + shopBean.getAddress());
        }
        if (StringUtils.isEmpty(shopBean.getDistance())) {
            holder.distanceView.setText("暂无距离");
        } else {
            try {

                // A value of 0.35 is below 1 and is shown as formatDecimal(350.0) followed by m; a
                // value of 2.5 is shown as formatDecimal(2.5) followed by km.
                double distance = Double.parseDouble(dataList.get(position).getDistance());
                if (distance < 1) {
                    holder.distanceView.setText(NumberFormats.formatDecimal(distance * 1000) + "m");
                } else {
                    holder.distanceView.setText(NumberFormats.formatDecimal(distance) + "km");
                }
            } catch (NumberFormatException e) {
                holder.distanceView.setText("暂无距离");
            }
        }
        return convertView;
    }

    /**
     * Keeps a row's views in the row's tag so recycled rows skip their findViewById lookups.
     */
    public static class NearProductViewHolder {
        XImageView imageView;
        TextView titleView;
        RatingBar ratingBar;
        TextView evaluateNumView;
        TextView priceView;
        TextView addressView;
        TextView distanceView;
    }

}
