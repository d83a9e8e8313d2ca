/*
 * Shows a paged list of the shops the user follows, with pull-to-refresh and load-more. The
 * adapter supplies the page number and page size for each request, and each response is added to
 * it. Tapping a shop opens BusinessActivity with request code 13 and remembers the shop in
 * selectedShop. If the screen returns result 14, that shop is removed from the list locally
 * without reloading.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fennotix.user.R;
import com.fennotix.user.adapter.ConcernProductAdapter;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.ShopBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.SwipeListView;
import com.fennotix.user.widget.XListView;

import java.util.List;

import org.apache.http.Header;

/**
 * "我的"-我的关注列表
 */
public class MyConcernActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SwipeListView listView;
    private ConcernProductAdapter adapter;
    /**
     * Holds only the page from the latest response; the adapter keeps the accumulated list.
     */
    private List<ShopBean> shops;
    private ShopBean selectedShop;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myconcern);
        initViews();
        // The loading dialog is shown only for this first load; refresh and load-more rely on the
        // list's own indicators.
        loadConcerns(true);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case 14:
				// selectedShop was set in onItemClick before BusinessActivity was started, so
				// result 14 removes the shop that was opened.
				adapter.getDataList().remove(selectedShop);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	private void initViews() {
        listView = (SwipeListView) findViewById(R.id.myconcern_slv);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        adapter = new ConcernProductAdapter(this, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // The adapter is cleared before reloading, so the fresh first page is not added
                // after the old rows.
                listView.resetLoadState();
				adapter.clearData();
				loadConcerns(false);
            }

            @Override
            public void onLoadMore() {
            	// The next page number comes from the adapter's state inside loadConcerns.
            	loadConcerns(false);
            }
        });
    }

    @Override
    protected void onInitView() {
        setTitle(R.string.my_concern_title);
    }

    private void loadConcerns(boolean hasDialog) {
        if (hasDialog) {
            LoadingUtils.show(appContext);
        }
        // Page number and page size are sent as strings taken from the adapter.
        UserApi.getInstance(appContext).getMyAttentionShops(adapter.getPageNo() + "",
                adapter.getPageSize() + "",new ResponseCallback<ExecResult<List<ShopBean>>>(appContext) {
                    @Override
                    public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<ShopBean>> response) {
                        shops = response.data;
                        if (shops != null) {
                        	listView.stopRefresh();
                        	// A page with fewer than 10 shops ends paging: 7 results show "no
                        	// more", while 10 results keep load-more open. The threshold is a
                        	// fixed 10, not getPageSize().
                        	if (shops.size() < 10) {
                        		listView.showNoMore();
                        	} else {
                        		listView.stopLoadMore();
                        	}
                        	adapter.addData(shops);
                        } else {
                            listView.stopRefresh();
                            listView.showNoMore();
                        }
                        
                    }

                    @Override
                    public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData, ExecResult<List<ShopBean>> errorResponse) {
                        super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
                        // A failure only stops both list indicators; the data already shown stays.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of adapter indexes, so position 1 is the first shop.
		selectedShop = adapter.getDataList().get(position - 1);
		Intent intent = new Intent(activity, BusinessActivity.class);
		intent.putExtra("DATA", adapter.getDataList().get(position - 1).getShopMdf());
		intent.putExtra("ExtraWebUrl", "http://admin.shop.example/app/shop/detail.do?id=" + adapter.getDataList().get(position - 1).getId());
		intent.putExtra("ExtraTitle", adapter.getDataList().get(position - 1).getName());
		intent.putExtra("ExtraID", adapter.getDataList().get(position - 1).getId());
		// Request code 13 is not checked in onActivityResult; only result code 14 is handled.
		startActivityForResult(intent, 13);
	}
}
