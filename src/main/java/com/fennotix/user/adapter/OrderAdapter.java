/*
 * Lists the user's orders; each row shows the time, shop name, order code, activity, the split of
 * the total between cash and points, the total and a status label. Rows with status 30 or 0 show a
 * delete button. Tapping it opens a confirmation dialog, and confirming calls UserApi.deleteOrder
 * under a loading indicator. After that the order bean is removed from dataList and the list is
 * redrawn. The cash and points amounts come from the money field, the integral flag and the
 * integral field, as traced below.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.MyOrderBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.CustomDialog;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.NumberFormats;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.XImageView;

/**
 * 描述：我的---> 我的订单
 */
public class OrderAdapter extends DataListAdapter<MyOrderBean> {

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder = null;
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = View.inflate(context, R.layout.adapter_order, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.order_tv_time);
            holder.busNameView = (TextView) convertView.findViewById(R.id.order_tv_bus_name);
            holder.qrCodeView = (XImageView) convertView.findViewById(R.id.order_xiv_qrcode);
            holder.numView = (TextView) convertView.findViewById(R.id.order_tv_num);
            holder.actionView = (TextView) convertView.findViewById(R.id.order_tv_action);
            holder.cashView = (TextView) convertView.findViewById(R.id.order_tv_payfor_cash);
            holder.rebateView = (TextView) convertView.findViewById(R.id.order_tv_payfor_rabate);
            holder.moneyView = (TextView) convertView.findViewById(R.id.order_tv_money);
            holder.stateView = (TextView) convertView.findViewById(R.id.order_tv_pay_state);
            holder.deleteView = (TextView) convertView.findViewById(R.id.order_tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        // Kept final so the dialog's confirm handler deletes and removes this bean even if the row
        // has since been rebound to another order.
        final MyOrderBean orderBean = dataList.get(position);
        holder.timeView.setText(orderBean.getCreateTime());
        holder.busNameView.setText(orderBean.getShopName());
        holder.numView.setText(orderBean.getOrderCode());
        holder.actionView.setText(orderBean.getActivityName());
        /**
         * 消费金额、豆、总消费
         * 支付方式:
         * 1）如果使用了积分，现金部分为总计减去所用积分。
         * 2）如果没有使用积分，则消费金额都需要用现金支付。
         */
        double tatolMoney = Double.parseDouble(orderBean.getMoney());
        // The money field must hold a number, since parseDouble above throws on anything else and
        // nothing here catches it. A flag of "0" means no points were used, so the whole total is
        // shown as cash and the points as zero.
        if ("0".equals(orderBean.getIsUseIntegral())) {//没有使用积分
            holder.cashView.setText(NumberFormats.formatDecimal(tatolMoney) + "元");
            holder.rebateView.setText("0.00豆");
        } else {//使用了积分
            double integral = 0.00;
            // An empty integral field counts as zero points, which makes the cash part equal to
            // the total.
            if (!StringUtils.isEmpty(orderBean.getIntegral())) {//消费时使用的积分
                integral = Double.parseDouble(orderBean.getIntegral());
            }
            // With a total of 50 and 20 points, cash is 30, shown as formatDecimal(30.0) with 元
            // beside formatDecimal(20.0) with 豆. With a total of 20 and 20 points, cash is exactly
            // 0 and the first branch prints the fixed text 0.00元.
            double cash = tatolMoney - integral;
            if (cash == 0) {
                holder.cashView.setText("0.00元");
                holder.rebateView.setText(NumberFormats.formatDecimal(integral) + "豆");
            } else {
                holder.cashView.setText(NumberFormats.formatDecimal(cash) + "元");
                holder.rebateView.setText(NumberFormats.formatDecimal(integral) + "豆");
            }
        }
        // The total line always shows the full money value, however it was split.
        holder.moneyView.setText(NumberFormats.formatDecimal(tatolMoney) + "元");
        /**
         *订单状态，现有10-订单待确认,20-待评价,30-已完成,0-已取消
         */
        String status = orderBean.getStatus();
        // Only status 30 and status 0 show the delete button; status 10 and status 20 hide it.
        if ("10".equals(status)) {
            holder.stateView.setText("待确认");
            holder.deleteView.setVisibility(View.GONE);
        } else if ("20".equals(status)) {
            holder.stateView.setText("待评价");
            holder.deleteView.setVisibility(View.GONE);
        } else if ("30".equals(status)) {
            holder.stateView.setText("已完成");
            holder.deleteView.setVisibility(View.VISIBLE);
        } else if ("0".equals(status)) {
            holder.stateView.setText("已取消");
            holder.deleteView.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind, so it always refers to the order currently shown
        // in this row.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("您确定删除订单？");
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                // Confirming closes the dialog before the loading indicator is shown and the
                // delete request is sent with the order's getMdf value.
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingUtils.show(context);
                                UserApi.getInstance(context).deleteOrder(orderBean.getMdf(), new ResponseCallback<ExecResult<String>>(context) {
                                    @Override
                                    public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                                        // The server's own message is shown as a toast when
                                        // present; the order is removed from the list and the list
                                        // redrawn either way.
                                        if (!StringUtils.isEmpty(response.showMessage)) {
                                            ActivityUtils.showToast(response.showMessage);
                                        }
                                        dataList.remove(orderBean);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        // The loading indicator shown above is dismissed when the
                                        // request ends, whatever its outcome.
                                        LoadingUtils.dismiss();
                                    }
                                });
                            }
                        });
                CustomDialog dialog = builder.create();
                // Touching outside the dialog does not close it; the user closes it with one of
                // its buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Keeps a row's views in the row's tag so recycled rows skip their findViewById lookups.
     */
    public static class OrderViewHolder {
        TextView timeView;
        TextView busNameView;
        XImageView qrCodeView;
        TextView numView;
        TextView actionView;
        TextView cashView;
        TextView rebateView;
        TextView moneyView; //total money
        TextView stateView;//order state
        TextView deleteView;
    }

}
