/*
 * Builds the discovery tab: a small welfare grid at the top and a paged, pull-to-refresh message
 * list below, both filled from the same getMyMessages call. onCreateView binds the views, then
 * starts the first list page and the welfare request together. Pull refresh clears the list
 * adapter and reloads from its start, while load more requests the adapter's next page; each
 * response stops the list's refresh and load-more indicators. Tapping the add image opens
 * AddDiscoveryActivity, and tapping a list item opens ChooseAddressActivity.
 */
package com.fennotix.user.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseFragment;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.MyMsg;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.MyGridView;
import com.fennotix.user.widget.XListView;

import java.util.List;

import org.apache.http.Header;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.XListViewListener {

	private TextView ungetWelfareView;

	private TextView ungetWelfareNumberView;

	private XListView discoveryList;

	private ImageView addImage;

	private RelativeLayout nullLayout;

	private RelativeLayout newWelfareLayout;

	private MyGridView welfareGrid;

	private WelfareAdapter welfareAdapter;

	private MsgAdapter discoveryAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discovery, null);

		initViews(view);
		
		// Both requests run together; each shows the loading indicator and dismisses it in its own
		// onFinish.
		loadDiscovery(true);
		
		loadWelfare();

		return view;
	}

	private void initViews(View view) {
		addImage = (ImageView) view.findViewById(R.id.image_add);
		ungetWelfareView = (TextView) view.findViewById(R.id.unget_welfare);
		ungetWelfareNumberView = (TextView) view.findViewById(R.id.unget_welfare_number);
		welfareGrid = (MyGridView) view.findViewById(R.id.grid_welfare);
		discoveryList = (XListView) view.findViewById(R.id.discovery_xlv);
		nullLayout = (RelativeLayout) view.findViewById(R.id.discovery_rl_list_null);
		newWelfareLayout = (RelativeLayout) view.findViewById(R.id.re_discovery_new_welfare);

		welfareAdapter = new WelfareAdapter(hostActivity);
		welfareGrid.setAdapter(welfareAdapter);

		// Enables both pull gestures; they reach onRefresh and onLoadMore through the listener set
		// below.
		discoveryList.setPullLoadEnable(true);
		discoveryList.setPullRefreshEnable(true);
		discoveryAdapter = new MsgAdapter(hostActivity);
		discoveryList.setAdapter(discoveryAdapter);

		discoveryList.setOnItemClickListener(this);
		discoveryList.setXListViewListener(this);
		
		addImage.setOnClickListener(this);
		// newWelfareLayout is registered here, but onClick handles only image_add, so a click on
		// this layout ends in the default branch.
		newWelfareLayout.setOnClickListener(this);
	}
	
	private void loadWelfare() {
		LoadingUtils.show(hostActivity);
		
		// Always requests page "1" with size "3" and passes whatever list comes back straight to
		// the grid adapter.
		UserApi.getInstance(hostActivity).getMyMessages("1", "3", new ResponseCallback<ExecResult<List<MyMsg>>>(hostActivity){

			@Override
			public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<MyMsg>> response) {
				List<MyMsg> msgs = response.data;
				
				welfareAdapter.addData(msgs);
			}

			@Override
			public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
				super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
			}

			@Override
			public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData,
					ExecResult<List<MyMsg>> errorResponse) {
				super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
			}

			@Override
			public void onFinish() {
				super.onFinish();

				// Dismisses the indicator shown at the start of loadWelfare.
				LoadingUtils.dismiss();
			}
		});
	
	}
	
	/**
	 * Requests the adapter's next page for the discovery list, using the same messages call as the
	 * welfare grid. hasDialog is true for the first load and pull-to-refresh; load-more uses the
	 * list footer instead of the dialog.
	 */
	private void loadDiscovery(boolean hasDialog) {
		if (hasDialog) {
			LoadingUtils.show(hostActivity);
		}
		
		// Page number and size are read from the adapter at call time and sent as strings.
		UserApi.getInstance(hostActivity).getMyMessages(discoveryAdapter.getPageNo() + "", discoveryAdapter.getPageSize() + "", new ResponseCallback<ExecResult<List<MyMsg>>>(hostActivity){

			@Override
			public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<MyMsg>> response) {
				List<MyMsg> msgs = response.data;
				// Ends the pull-refresh indicator as soon as any page arrives, whether the request
				// came from a refresh or a load more.
				discoveryList.stopRefresh();
				
				// Appends the next page; a refresh clears the adapter first.
				discoveryAdapter.addData(msgs);
				// A null or short page means the end: with a page size of 10, a reply of 7
				// messages shows the no-more footer, while exactly 10 only stops load-more so
				// another page can be pulled.
				if (msgs == null || msgs.size() < discoveryAdapter.getPageSize()) {
					discoveryList.showNoMore();
				} else {
					discoveryList.stopLoadMore();
				}
			}

			@Override
			public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
				super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
				// Both indicators are stopped here and in onFailure so the list is not left
				// showing a spinner after an error.
				discoveryList.stopRefresh();
				discoveryList.stopLoadMore();
			}

			@Override
			public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData,
					ExecResult<List<MyMsg>> errorResponse) {
				super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
				discoveryList.stopRefresh();
				discoveryList.stopLoadMore();
			}

			@Override
			public void onFinish() {
				super.onFinish();

				// Dismisses even on load-more calls, where hasDialog was false and this request
				// showed nothing.
				LoadingUtils.dismiss();
			}
		});
	
	}
	
	/**
	 * Pull refresh resets the load state and clears the adapter, so its page number starts over;
	 * load more asks for the adapter's next page.
	 */
	@Override
	public void onRefresh() {
		discoveryList.resetLoadState();
		discoveryAdapter.clearData();
		loadDiscovery(true);
	}

	@Override
	public void onLoadMore() {
		loadDiscovery(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_add:
			ActivityUtils.startActivity(hostActivity, AddDiscoveryActivity.class);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens ChooseAddressActivity for any row; position and id are not used.
		ActivityUtils.startActivity(hostActivity, ChooseAddressActivity.class);
	}
}
