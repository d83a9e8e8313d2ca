/*
 * Lists saved bank-card withdrawal accounts in a swipe-to-delete list, with each row showing the
 * bank name and the card number. Recycled rows keep a BankCardHolder in their tag. On inflation,
 * the delete button is sized to the SwipeListView's delete-button width. A delete tap passes the
 * row's bean to the BankDeleteListener, and removeAccount drops a bean from dataList without
 * refreshing the list.
 */
package com.fennotix.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.DataListAdapter;
import com.fennotix.user.bean.AccountBean;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.widget.SwipeListView;

public class BankCardAdapter extends DataListAdapter<AccountBean> {
	
	private SwipeListView swipeListView = null;
	private BankDeleteListener deleteListener;

	/**
	 * swipeListView must not be null, because every row inflation reads its delete-button width.
	 */
	public BankCardAdapter(Context context,SwipeListView swipeListView){
		super(context);
		this.swipeListView = swipeListView; 
	}
	
    /**
     * Must be set before any delete tap, because the click handler calls it without a null check.
     */
    public void setDeleteListener(BankDeleteListener backCall){
    	deleteListener = backCall; 
    }
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		BankCardHolder holder;
		if(view==null){	
			holder = new BankCardHolder();
			view = View.inflate(context,R.layout.adapter_get_cash_account_yhk, null);
			holder.accountText = (TextView) view.findViewById(R.id.getcash_account_tv_yhk);
			holder.deleteButton = (TextView) view.findViewById(R.id.getcash_account_tv_delete);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(swipeListView.getDeleteButtonWidth(),LinearLayout.LayoutParams.MATCH_PARENT);
			holder.deleteButton.setLayoutParams(lp2);
			
			view.setTag(holder);
		}else{
			holder = (BankCardHolder) view.getTag();
		}
		final AccountBean bean = dataList.get(position);
		String bankName = bean.getBank_name();
		// A missing or empty bank name falls back to a generic bank-card label, so the row always
		// reads as a label, a full-width colon and then the account number.
		if(StringUtils.isEmpty(bankName)){
			bankName = "银行卡";
		}
		holder.accountText.setText(bankName+"：" +bean.getAccount_number());
		
		// Rebound on every call, so a recycled row reports the bean it shows now.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 deleteListener.onDelete(bean);
				
			}
		});
		return view;
	}
	
	public void removeAccount(AccountBean bean){
		dataList.remove(bean);
	}

	public static class BankCardHolder {
		TextView accountText;
		TextView deleteButton;
	}
	
	public interface BankDeleteListener{
		void onDelete(AccountBean bean);
	}
	

}
