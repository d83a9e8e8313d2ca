/*
 * Lists saved Alipay withdrawal accounts in a swipe-to-delete list, with each row showing the
 * account number and the payee name. Rows are inflated once and then recycled, and each keeps an
 * AlipayHolder in its view tag. When a row is inflated, its delete button is sized to the width
 * that the SwipeListView reports. A delete tap only hands the row's bean to the
 * AlipayDeleteListener. removeAccount then drops that bean from dataList without refreshing the
 * list.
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
import com.fennotix.user.widget.SwipeListView;

public class AlipayAccountAdapter extends DataListAdapter<AccountBean> {
	

	private SwipeListView swipeListView = null;
	private AlipayDeleteListener deleteListener;

	/**
	 * swipeListView must not be null, because getView reads its delete-button width every time it
	 * inflates a new row.
	 */
	public AlipayAccountAdapter(Context context,SwipeListView swipeListView){
		super(context);
		this.swipeListView = swipeListView;
	}
	
    /**
     * Set this before any row can be tapped, because the delete click handler calls this listener
     * without a null check.
     */
    public void setDeleteListener(AlipayDeleteListener backCall){
    	deleteListener = backCall; 
    }
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		AlipayHolder holder;
		if(view==null){	
			holder = new AlipayHolder();
			view = View.inflate(context, R.layout.adapter_get_cash_account_zfb, null);
			holder.accountText = (TextView) view.findViewById(R.id.getcash_account_tv_zfb);
			holder.payeeText = (TextView) view.findViewById(R.id.getcash_account_tv_payee);
			holder.deleteButton = (TextView) view.findViewById(R.id.getcash_account_tv_delete);
			
			// This runs only on inflation, so a recycled row keeps the width that was measured
			// when the row was first created.
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(swipeListView.getDeleteButtonWidth(),LinearLayout.LayoutParams.MATCH_PARENT);
			holder.deleteButton.setLayoutParams(lp2);
			
			view.setTag(holder);
		}else{
			holder = (AlipayHolder) view.getTag();
		}
		final AccountBean bean = dataList.get(position);
		holder.accountText.setText("账号：" +bean.getAccount_number());
		holder.payeeText.setText("姓名：" +bean.getAccount_name());
		
		// A fresh listener is attached on every bind, so a tap always reports the bean now shown
		// in this row rather than the one the row held before recycling.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 deleteListener.onDelete(bean);
			}
		});
	
		return view;
	}	

	public static class AlipayHolder {
		TextView accountText;
		TextView payeeText;
		TextView deleteButton;
	}
	
/**
 * Removes the first element equal to the bean; nothing here tells the list view to redraw.
 */
public void removeAccount(AccountBean bean){
		
		dataList.remove(bean);
	}
	
	public interface AlipayDeleteListener{
		void onDelete(AccountBean bean);
	}

}
