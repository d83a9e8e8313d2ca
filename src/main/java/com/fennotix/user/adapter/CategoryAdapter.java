/*
 * Binds each top-level category to a list row holding its icon, its name and an embedded grid of
 * its child categories. getView inflates a row once and keeps its views in a CategoryViewHolder
 * stored as the row's tag. On every bind it sets the icon and title, then attaches a freshly built
 * CategoryGridAdapter to the row's grid and either hands it the category's children or clears it.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.ClassifyBean;
import com.fennotix.user.widget.MyGridView;
import com.fennotix.user.widget.XImageView;

/**
 * 描述：更多分类里面的一级
 */
public class CategoryAdapter extends DataListAdapter<ClassifyBean> {


    private Context mContext = null;
    /**
     * Holds only the grid adapter built by the most recent getView call; each bind replaces it, so
     * it does not stand for any particular row.
     */
    private CategoryGridAdapter gridAdapter;

    public CategoryAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder = null;
        if (convertView == null) {
            holder = new CategoryViewHolder();
            convertView = View.inflate(context, R.layout.adapter_more_category, null);
            holder.imageView = (XImageView) convertView.findViewById(R.id.more_category_adapter_xiv);
            holder.titleView = (TextView) convertView.findViewById(R.id.more_category_adapter_tv);
            holder.gridView = (MyGridView) convertView.findViewById(R.id.more_category_adapter_mgv);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_main_classify);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        holder.imageView.setImageURL(dataList.get(position).getIcon(), XImageView.ImageMode.LARGE, R.drawable.food);
        holder.titleView.setText(dataList.get(position).getName());
        // Building a new grid adapter on each bind means a recycled row never keeps the previous
        // category's children or its expanded state, so the grid starts capped at twelve cells
        // again.
        gridAdapter = new CategoryGridAdapter(context);
        holder.gridView.setAdapter(gridAdapter);
        // Both branches keep the icon and title visible and differ only in what the grid gets, so
        // a category with a null or empty child list shows an empty grid.
        if (dataList.get(position).getChildren() != null
                && dataList.get(position).getChildren().size() > 0) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            gridAdapter.addData(dataList.get(position).getChildren());
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            gridAdapter.clearData();
        }

        return convertView;
    }

    public static class CategoryViewHolder {
        XImageView imageView;
        TextView titleView;
        MyGridView gridView;
        LinearLayout container;
    }

}
