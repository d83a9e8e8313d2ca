/*
 * Shows a paged list of evaluations, loaded either for an activity or for a shop. The choice rests
 * on the "DATA" intent extra: if it is non-empty, every load goes to the activity request;
 * otherwise it goes to the shop request with "SHOP_MDF". The first load runs from readIntent.
 * Later loads come from the list's pull-to-refresh and load-more callbacks, which pass the
 * adapter's current page number and page size. Both request paths handle the response the same
 * way: they append the returned rows, close the list's indicators, and show the loading dialog
 * until onFinish dismisses it.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.adapter.EvaluateListAdapter;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.ShopEvaluate;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.XListView;

import java.util.List;

import org.apache.http.Header;

/**
 * 评价列表
 *
 */
public class CommentListActivity extends BaseActivity {

	/**
	 * Shop key from the "SHOP_MDF" extra, used only when activityId is null or empty.
	 */
	private String shopMdf;
	/**
	 * Taken from the "DATA" extra; when non-empty it overrides shopMdf for the first load, for
	 * refresh and for load more.
	 */
	private String activityId;
	/**
	 * Raw count text from "EVALUATE_NUMS", shown in the header as given and not checked against
	 * the rows loaded.
	 */
	private String evaluateNums;
	private XListView listView;
	private EvaluateListAdapter adapter;
	private TextView countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentlist);

		initViews();

		// initViews must run first, because readIntent writes to countText and its first load
		// reads the adapter's page index and size.
		readIntent();
	}

	private void initViews() {
		countText = (TextView) findViewById(R.id.commentlist_tv_size);
		listView = (XListView) findViewById(R.id.commentlist_xlv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter = new EvaluateListAdapter(appContext);
		listView.setAdapter(adapter);

		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh empties the adapter before requesting, while load more skips this and
				// appends the next response after the rows already shown.
				adapter.clearData();
				// Same endpoint choice as readIntent, so refresh and paging stay on the source the
				// screen opened with.
				if(activityId!=null && !activityId.equals("")){
					loadActivityComments(activityId);
				} else {
					loadShopComments(shopMdf);
				}
			}

			@Override
			public void onLoadMore() {
				if(activityId!=null && !activityId.equals("")){
					loadActivityComments(activityId);
				} else {
					loadShopComments(shopMdf);
				}
			}
		});
	}

	// 加载门店评价数据
	private void loadShopComments(String shop_mdf) {
		LoadingUtils.show(activity);
		// The shop request takes page number and size as strings, while the activity request takes
		// them as ints.
		UserApi.getInstance(appContext).getShopEvaluates(shop_mdf,
				adapter.getPageNo() + "",
				adapter.getPageSize() + "",
				new ResponseCallback<ExecResult<List<ShopEvaluate>>>(appContext) {
			@Override
			public void onResult(int httpStatus, int serverStatus, String resultJson, ExecResult<List<ShopEvaluate>> result) {
				List<ShopEvaluate> evaluates = result.data;
				if(evaluates != null){
					listView.stopRefresh();
					// The end-of-list test uses a fixed 10, not the adapter's page size: a reply
					// of 9 rows shows no-more, while one of 10 rows keeps load more open.
					if(evaluates.size()<10){
						listView.showNoMore();
					} else {
						listView.stopLoadMore();
					}
					adapter.addData(evaluates);
				} else {
					// A null data list is treated as the end of the list.
					listView.stopRefresh();
					listView.showNoMore();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				LoadingUtils.dismiss();
			};
			
			@Override
			public void onFailure(int httpStatus, Header[] headers, Throwable throwable, String resultJson, ExecResult<List<ShopEvaluate>> result) {
				super.onFailure(httpStatus, headers, throwable, resultJson, result);
				// On failure both indicators are stopped, but showNoMore is not called, so the
				// user can pull again to retry.
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}
	
	// 活动评价数据
	private void loadActivityComments(String activity_id) {
		LoadingUtils.show(activity);
		UserApi.getInstance(appContext).getActivityEvaluates(activity_id,
				adapter.getPageNo(), adapter.getPageSize(), new ResponseCallback<ExecResult<List<ShopEvaluate>>>(appContext) {

					@Override
					public void onResult(int httpStatus, int serverStatus,
							String resultJson, ExecResult<List<ShopEvaluate>> result) {
						List<ShopEvaluate> evaluates = result.data;
						if(evaluates != null){
							listView.stopRefresh();
							if(evaluates.size()<10){
								listView.showNoMore();
							} else {
								listView.stopLoadMore();
							}
							adapter.addData(evaluates);
						} else {
							listView.stopRefresh();
							listView.showNoMore();
						}
					}
					
					@Override
					public void onFailure(int httpStatus, Header[] headers, Throwable throwable, String resultJson, ExecResult<List<ShopEvaluate>> result) {
						super.onFailure(httpStatus, headers, throwable, resultJson, result);
						listView.stopRefresh();
						listView.stopLoadMore();
					}

					@Override
					public void onFinish() {
						LoadingUtils.dismiss();
						super.onFinish();
					}
			
		});

	}

	@Override
	protected void onInitView() {
		setTitleText("评价");
	}

	/**
	 * Reads the three extras, fills the count header, then starts the first load.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		shopMdf = intent.getStringExtra("SHOP_MDF");
		activityId = intent.getStringExtra("DATA");
		evaluateNums = intent.getStringExtra("EVALUATE_NUMS");
		countText.setText("共"+evaluateNums+"条评价");
		if(activityId != null && !activityId.equals("")){
			loadActivityComments(activityId);
		} else {
			loadShopComments(shopMdf);
		}
	}


}
