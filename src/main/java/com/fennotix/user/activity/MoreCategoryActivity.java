/*
 * Loads the whole category list once and shows it with both pull-down refresh and pull-up load
 * turned off. The request runs from onCreate behind a loading dialog that is dismissed in
 * onFinish. A non-null reply list is handed as a whole to CategoryAdapter.
 */
package com.fennotix.user.activity;

import android.os.Bundle;

import com.fennotix.user.R;
import com.fennotix.user.adapter.CategoryAdapter;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ClassifyBean;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.XListView;

import java.util.List;

/**
 * 更多分类：一级分类及其子分类，子分类进入商家列表
 */
public class MoreCategoryActivity extends BaseActivity {
    private XListView listView;
    private CategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_category);
        listView = (XListView) findViewById(R.id.more_category_xlv);
        // Both pulls are off because the whole list arrives in a single response and there is no
        // paging.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        adapter = new CategoryAdapter(this);
        listView.setAdapter(adapter);
        loadClassify();
    }

    @Override
    protected void onInitView() {
        setTitle(R.string.more_category_title);
    }

    private void loadClassify() {
        LoadingUtils.show(appContext);
        UserApi.getInstance(appContext).getAllClassify(new ResponseCallback<ExecResult<List<ClassifyBean>>>(appContext) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<ClassifyBean>> response) {
                // A null data list leaves the list empty instead of passing null to the adapter.
                if (response.data != null) {
                    adapter.addData(response.data);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingUtils.dismiss();
            }
        });
    }
}
