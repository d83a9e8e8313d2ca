/*
 * A LinearLayout shows a contact way, its content and an arrow, and tapping it toggles a popup
 * list of MySpinnerBean entries. Picking an entry copies its two texts into the views, turns the
 * arrow back down and closes the popup. The arrow image follows the popup state: up while shown,
 * down once dismissed. setSpinnerListData replaces the list; the setters change the shown text
 * without touching it.
 */
package com.fennotix.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.MySpinnerBean;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.DensityUtil;
import com.fennotix.user.utils.PopupWindowHelper;

import java.util.List;

public class MySpinner extends LinearLayout {
    public MySpinner(Context context) {
        this(context, null);
    }

    private TextView contactWayView;
    private TextView contactContentView;
    /**向下的箭头*/
    private ImageView arrowView;
    /**自定义的popuWindow**/
    private PopupWindowHelper popupWindow;
    private SpinnerAdapter adapter;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        /**获取当前的View*/
        View contentView = View.inflate(context, R.layout.widget_my_spinner, this);
        contactWayView = (TextView) contentView.findViewById(R.id.widget_my_spiner_tv_contact_way);
        contactContentView = (TextView) findViewById(R.id.widget_my_spiner_tv_contact_content);
        arrowView = (ImageView) findViewById(R.id.widget_my_spiner_iv);
        /**获取需要弹出的PopupWindow的View**/
        View popView = View.inflate(context, R.layout.widget_my_spinner_pop, null);
        /**初始化PopupWindow中的ListView*/
        MyListView spinerList = (MyListView) popView.findViewById(R.id.widget_my_spiner_list);
        /** listview适配器，设置给listview*/
        adapter = new SpinnerAdapter(context);
        spinerList.setAdapter(adapter);
        /**初始化popuWindow*/
        popupWindow = new PopupWindowHelper(contentView, popView, AppState.screenWidth - DensityUtil.dip2px(context, 10.0F) * 2, AppState.screenHeight);

        /**设置PopuWindow的点击事件*/
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state, and the arrow is set on both paths so it matches the
                // popup.
                if (popupWindow.isShowing()) {
                    arrowView.setBackgroundResource(R.drawable.menu_down_arrow);
                    popupWindow.dismissPopup();
                }else{
                    popupWindow.showAsDropDownAtDependView();
                    arrowView.setBackgroundResource(R.drawable.menu_up_arrow);
                }
            }
        });
        /**设置listview的点击事件*/
        spinerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current data, so the list must not change
                // while the popup is open.
                MySpinnerBean spinnerBean = (MySpinnerBean) adapter.getItemAt(position);
                contactWayView.setText(spinnerBean.getContactWay());
                contactContentView.setText(spinnerBean.getContactContent());
                arrowView.setBackgroundResource(R.drawable.menu_down_arrow);
                popupWindow.dismissPopup();

            }
        });

    }

    /**
     * 设置下拉列表数据
     * @param list
     */
    public void setSpinnerListData(List<MySpinnerBean> list){
        // Clearing first makes this a replacement, not an append; the shown texts keep their old
        // values until an item is picked.
        adapter.clearData();
        adapter.addData(list);
    }
    public void setContactWay(String way)
    {
        contactWayView.setText(way);
    }
    public void setContactContent(String way)
    {
        contactContentView.setText(way);
    }
    public void setDefValue(String way, String content)
    {
        contactWayView.setText(way);
        contactContentView.setText(content);
    }
    /**
     * 下拉列表适配器
     */
    class SpinnerAdapter extends DataListAdapter<MySpinnerBean> {
        public SpinnerAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View mView, ViewGroup parent) {
            ViewHolder viewHoder;
            if (mView == null) {
                viewHoder = new ViewHolder();
                mView = View.inflate(MySpinner.this.getContext(), R.layout.widget_my_spinner_list_item, null);
                viewHoder.contactWayText = (TextView) mView.findViewById(R.id.widget_my_spiner_tv_contact_way);
                viewHoder.contactContentText = (TextView) mView.findViewById(R.id.widget_my_spiner_tv_contact_content);
                mView.setTag(viewHoder);
            } else {
                viewHoder = (ViewHolder) mView.getTag();
            }
            // Recycled rows keep their holder and only get new text here.
            MySpinnerBean spinnerBean = dataList.get(position);
            viewHoder.contactWayText.setText(spinnerBean.getContactWay());
            viewHoder.contactContentText.setText(spinnerBean.getContactContent());
            return mView;
        }
    }

    /**
     * Caches the two text views so a recycled row skips findViewById.
     */
    public static class ViewHolder {

        TextView contactWayText;
        TextView contactContentText;
    }
}
