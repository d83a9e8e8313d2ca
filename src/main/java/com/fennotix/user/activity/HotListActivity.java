/*
 * Shows one shop's activities in a paged list that supports pull-down refresh and pull-up load,
 * and opens the detail page for a tapped row. Every request sends the shop key from the "DATA"
 * extra together with the page number and page size that the adapter reports. onRefresh clears the
 * adapter before it fetches again, and onLoadMore simply fetches again. Each reply is appended to
 * the adapter, and its length decides whether the footer shows that no more items are left.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fennotix.user.R;
import com.fennotix.user.adapter.ActivityAdapter;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ActivityBean;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.XListView;

import java.util.List;

import org.apache.http.Header;

/**
 * 门店活动列表
 */
public class HotListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.XListViewListener {

	/**
	 * Shop key read from the "DATA" extra and passed unchanged to every page request.
	 */
	private String shopMdf;
	private XListView listView;
	private ActivityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot);
		setTitleText(getIntent().getStringExtra("ExtraTitle"));
		shopMdf = getIntent().getStringExtra("DATA");

		listView = (XListView) findViewById(R.id.hot_xlv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter = new ActivityAdapter(appContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		loadActivities();
	}

	/**
	 * Shows the loading dialog and asks for the page the adapter currently reports; the dialog is
	 * dismissed in onFinish.
	 */
	private void loadActivities() {
		LoadingUtils.show(activity);
		UserApi.getInstance(appContext).getShopActivities(shopMdf, adapter.getPageNo(), adapter.getPageSize(),
				new ResponseCallback<ExecResult<List<ActivityBean>>>(appContext) {
			@Override
			public void onResult(int httpStatus, int serverStatus, String resultJson, ExecResult<List<ActivityBean>> result) {
				List<ActivityBean> activities = result.data;
				listView.stopRefresh();
				// A null list, or a page shorter than the page size, is taken as the last page:
				// with a page size of 10, a reply of 7 items shows no more, while 10 items keep
				// load-more active.
				if (activities == null || activities.size() < adapter.getPageSize()) {
					listView.showNoMore();
				} else {
					listView.stopLoadMore();
				}
				adapter.addData(activities);
			}

			@Override
			public void onFailure(int httpStatus, Header[] headers, Throwable throwable, String resultJson, ExecResult<List<ActivityBean>> result) {
				// Both indicators are stopped because the failed request may have come from a
				// pull-down refresh or a pull-up load.
				super.onFailure(httpStatus, headers, throwable, resultJson, result);
				listView.stopRefresh();
				listView.stopLoadMore();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				LoadingUtils.dismiss();
			}
		});
	}

	@Override
	public void onRefresh() {
		// The old rows are cleared and the load state is reset before the request, so the new
		// first page is not appended after stale rows.
		adapter.clearData();
		listView.resetLoadState();
		loadActivities();
	}

	@Override
	public void onLoadMore() {
		loadActivities();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// XListView has a header row, so data row i is at position i + 1.
		if (position < 1 || position > adapter.getCount()) {
			return;
		}
		// With three rows, taps at positions 1 to 3 map to items 0 to 2; position 0, the header,
		// and position 4 or higher are rejected above.
		ActivityBean bean = adapter.getItemAt(position - 1);
		// The detail page gets the activity id as "DATA" and the list name as "ExtraTitle", the
		// same extra keys this page reads.
		Intent intent = new Intent(activity, BusinessActionActivity.class);
		intent.putExtra("DATA", bean.getId());
		intent.putExtra("ExtraTitle", bean.getActName());
		startActivity(intent);
	}
}
