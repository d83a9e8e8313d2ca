/*
 * Lists the user's payout accounts and tracks one chosen row in selectedPosition, which starts at
 * 0. Tapping a row makes it the selection, sets its check icon at once and calls onRefresh on the
 * listener so the owner can redraw the others. getSelectedAccount reads the entry at that
 * position.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.AccountBean;
import com.fennotix.user.utils.StringUtils;

/**
 * 账号列表
 */
public class AccountAdapter extends DataListAdapter<AccountBean> {
	private int selectedPosition;
	private AreaAdapter.AreaRefreshListener reflushListener;

	public AccountAdapter(Context context) {
		super(context);
	}

	public void setReflushListener(AreaAdapter.AreaRefreshListener reflushListener) {
		this.reflushListener = reflushListener;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Returns null when the list is null or empty; otherwise returns the entry at
	 * selectedPosition.
	 */
	public AccountBean getSelectedAccount() {
		if (dataList != null && dataList.size() > 0) {
			return dataList.get(selectedPosition);
		}
		return null;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		AccountHolder holder = null;
		if (view == null) {
			holder = new AccountHolder();
			view = View.inflate(context, R.layout.adapter_account, null);
			holder.nameView = (TextView) view.findViewById(R.id.account_name);
			holder.numberView = (TextView) view
					.findViewById(R.id.account_bumber);
			holder.checkView = (ImageView) view
					.findViewById(R.id.image_account);
			view.setTag(holder);
		} else {
			holder = (AccountHolder) view.getTag();
		}

		// The icon is set on every bind because recycled views carry the previous row's icon.
		if (position == selectedPosition) {
			holder.checkView.setBackgroundResource(R.drawable.account_checked);
		} else {
			holder.checkView.setBackgroundResource(R.drawable.account_uncheck);
		}
		final AccountHolder finalHolder = holder;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Other rows keep a checked icon until getView runs again, which is why the
				// listener is notified.
				setSelectedPosition(position);
				finalHolder.checkView
						.setBackgroundResource(R.drawable.account_checked);
				if (reflushListener != null) {
					reflushListener.onRefresh();
				}
			}
		});
		AccountBean accountBean = dataList.get(position);
		// The label is "支付宝账号" when cardtype equals "alipay". Otherwise it is the bank name, or
		// "银行卡" when that name is empty.
		if ("alipay".equals(accountBean.getCardtype())) {
			holder.nameView.setText("支付宝账号");
		} else {
			String bankName = accountBean.getBank_name();
			if (StringUtils.isEmpty(bankName)) {
				bankName = "银行卡";
			}
			holder.nameView.setText(bankName);
		}
		holder.numberView.setText(accountBean.getAccount_number());
		return view;
	}

	public static class AccountHolder {
		TextView nameView;
		TextView numberView;
		ImageView checkView;
	}
}
