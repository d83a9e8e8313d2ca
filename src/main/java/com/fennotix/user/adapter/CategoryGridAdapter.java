/*
 * Feeds the grid of child categories inside a category row and shows at most twelve entries until
 * the user expands it. getCount caps the item count at visibleCount. When there are more than
 * twelve children, the twelfth cell becomes an image-only expand cell whose click raises
 * visibleCount to the full list size and redraws. Every other cell shows the child's name and
 * opens ShopListActivity for that child.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.ShopListActivity;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.ClassifyBean;
import com.fennotix.user.widget.XImageView;

/**
 * 描述：更多使用的GridView
 */
public class CategoryGridAdapter extends DataListAdapter<ClassifyBean> {
    private static final int defaultCount = 12;
    /**
     * Starts at the default of 12 and is changed only by the expand cell, which sets it to the
     * full list size; nothing in this adapter lowers it again.
     */
    private int visibleCount = defaultCount;

    private Context hostContext;

    public CategoryGridAdapter(Context context) {
        super(context);
        hostContext = context;
    }

    @Override
    public int getCount() {
        // With 20 children this returns 12 before expansion and 20 after; with 5 children it
        // returns 5 either way.
        return dataList.size() > visibleCount ? visibleCount : dataList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryGridViewHolder holder = null;
        if (convertView == null) {
            holder = new CategoryGridViewHolder();
            convertView = View.inflate(context, R.layout.adapter_more_category_grid, null);
            holder.imageView = (XImageView) convertView.findViewById(R.id.more_category_grid_adapter_xiv);
            holder.titleView = (TextView) convertView.findViewById(R.id.more_category_grid_adapter_tv);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_more);
            convertView.setTag(holder);
        } else {
            holder = (CategoryGridViewHolder) convertView.getTag();
        }
        // Position 11 is the last of the twelve default cells. The visibleCount test turns this
        // cell back into an ordinary entry once the grid is expanded, because the list then no
        // longer exceeds visibleCount.
        if (position == 11 && dataList.size() > defaultCount
                && dataList.size() > visibleCount) {
            holder.titleView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    visibleCount = dataList.size();
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            // The click listener is set again on every bind, so a recycled cell never keeps the
            // expand action or another child's position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(hostContext, ShopListActivity.class);
                    // These three extras pass the child's name, id and level to the shop list
                    // screen under these keys.
                    intent.putExtra("ExtraTitle", dataList.get(position).getName());
                    intent.putExtra("ExtraID", dataList.get(position).getId());
                    intent.putExtra("LEVEL", dataList.get(position).getLevel());
                    hostContext.startActivity(intent);
                }
            });
        }
        holder.titleView.setText(dataList.get(position).getName());
        return convertView;
    }

    public static class CategoryGridViewHolder {
        TextView titleView;
        XImageView imageView;
        LinearLayout container;
    }

}
